/*
 * Resolves the dragon entity type from ModConstants, then either checks a cube around a roost for
 * a matching entity or spawns one on the surface above it. Both methods validate the id the same
 * way and return false when it can't be resolved, so a false result alone doesn't say why.
 */
package com.valtano.roostrespawn.common.world;

import java.util.List;

import com.valtano.roostrespawn.util.ModConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public final class DragonSpawner {

    private DragonSpawner() {}

    public static boolean hasDragonNearby(ServerLevel level, BlockPos roostPos) {
        ResourceLocation id = ResourceLocation.m_135820_(ModConstants.DRAGON_ENTITY_ID);
        // The entity registry answers an unknown id with its default type, so check the id first.
        if (id == null || !ForgeRegistries.ENTITY_TYPES.containsKey(id)) return false;

        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
        if (type == null) return false;

        double r = ModConstants.EXISTING_DRAGON_CHECK_RADIUS;

        // A cube of side 2r, not a sphere: with r = 48 and a roost at (100, 64, -20) it spans (52,
        // 16, -68) to (148, 112, 28).
        AABB box = new AABB(
                roostPos.m_123341_() - r, roostPos.m_123342_() - r, roostPos.m_123343_() - r,
                roostPos.m_123341_() + r, roostPos.m_123342_() + r, roostPos.m_123343_() + r
        );

        // One entity of this type that passes the predicate is enough to report a dragon nearby.
        List<? extends Entity> existing = level.m_142425_(type, box, e -> e.m_6084_());
        return !existing.isEmpty();
    }
    public static boolean spawnDragon(ServerLevel level, BlockPos roostPos) {
        ResourceLocation id = ResourceLocation.m_135820_(ModConstants.DRAGON_ENTITY_ID);
        // The entity registry answers an unknown id with its default type, so check the id first.
        if (id == null || !ForgeRegistries.ENTITY_TYPES.containsKey(id)) return false;

        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
        if (type == null) return false;

        // Snap to the top solid surface at that location.
        BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, roostPos);

        Entity e = type.m_20615_(level);
        if (e == null) return false;

        // The 0.5 offsets centre the dragon in the block column, +1.0 lifts it one block above the
        // surface position, and the yaw is random over a full turn.
        e.m_7678_(
                surface.m_123341_() + 0.5,
                surface.m_123342_() + 1.0,
                surface.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0f,
                0.0f
        );

        return level.m_7967_(e);
    }
}
