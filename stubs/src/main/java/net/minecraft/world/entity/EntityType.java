// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: creates entities of one type, registered in ForgeRegistries.ENTITY_TYPES.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.BiFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    /**
     * Always calls the factory, where the game returns null when the type's feature flag is off.
     */
    public T m_20615_(Level level) {
        return factory.apply(this, level);
    }

    public static ResourceLocation m_20613_(EntityType<?> type) {
        return ForgeRegistries.ENTITY_TYPES.m_7981_(type);
    }

    public static Optional<EntityType<?>> m_20632_(String id) {
        return Optional.ofNullable(ResourceLocation.m_135820_(id)).map(ForgeRegistries.ENTITY_TYPES::getValue);
    }
}
