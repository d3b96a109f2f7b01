// Stand-in for the dragon mod (namespace bookofdragons): its seven dragon entity types, as mobs, and its structures by id.
package bookofdragons;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.registries.ForgeRegistries;

public class BookOfDragons {
    public static final String NAMESPACE = "bookofdragons";
    private static final List<String> DRAGONS = List.of("nightfury", "gronckle", "deadlynadder", "monstrousnightmare",
            "skrill", "whispering_death", "hiddeous_zippleback");

    public static void register() {
        for (String dragon : DRAGONS) {
            ResourceLocation id = new ResourceLocation(NAMESPACE, dragon);
            if (ForgeRegistries.ENTITY_TYPES.getValue(id) == null) ForgeRegistries.ENTITY_TYPES.register(id, new EntityType<Mob>(Mob::new));
        }
    }

    public static Structure structure(String path) {
        ResourceLocation id = new ResourceLocation(NAMESPACE, path);
        Registry<Structure> registry = RegistryAccess.BUILTIN.m_175515_(Registries.f_256944_);
        Structure structure = registry.getValue(id);
        return structure != null ? structure : registry.register(id, new Structure());
    }
}
