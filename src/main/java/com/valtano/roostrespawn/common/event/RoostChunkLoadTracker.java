/*
 * When a server chunk loads, this probes five points in it for a structure and registers a roost
 * only if the structure path contains "roost". New roosts are stored as due immediately, and
 * roosts that are already tracked are left alone.
 */
package com.valtano.roostrespawn.common.event;

import com.valtano.roostrespawn.RoostRespawn;
import com.valtano.roostrespawn.common.data.RoostRespawnSavedData;
import com.valtano.roostrespawn.common.world.StructureLocator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = RoostRespawn.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RoostChunkLoadTracker {

    private RoostChunkLoadTracker() {}

    private static final long ONE_DAY_TICKS = 24000L;

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (event.getChunk() == null) return;

        ChunkPos cp = event.getChunk().m_7697_();

        // All points are at y 0 and are tried in array order; the first point that returns
        // structure info wins, and later points are not checked.
        BlockPos[] samples = new BlockPos[] {
                new BlockPos(cp.m_45604_() + 8, 0, cp.m_45605_() + 8),
                new BlockPos(cp.m_45604_() + 2, 0, cp.m_45605_() + 2),
                new BlockPos(cp.m_45604_() + 2, 0, cp.m_45609_() - 2),
                new BlockPos(cp.m_45608_() - 2, 0, cp.m_45605_() + 2),
                new BlockPos(cp.m_45608_() - 2, 0, cp.m_45609_() - 2),
        };

        StructureLocator.StructureInfo info = null;
        for (BlockPos sample : samples) {
            info = StructureLocator.findAnyBoDStructureAt(level, sample);
            if (info != null) break;
        }

        if (info == null) return;

        String structurePath = info.structurePath();
        if (structurePath == null) return;
        // The match ignores case, so any path containing "Roost" or "ROOST" passes too.
        if (!structurePath.toLowerCase().contains("roost")) return;

        String archetype = info.archetype();
        if (archetype == null) return;

        long now = level.m_46467_();
        // Ready on first discovery.
        long nextRespawn = now;

        RoostRespawnSavedData data = RoostRespawnSavedData.get(level);
        // A roost already tracked keeps its respawn time when its chunk loads again.
        if (data.getRoosts().containsKey(info.center().m_121878_())) return;
        data.upsert(info.center(), archetype, nextRespawn);

        RoostRespawn.LOGGER.info("Registered roost via chunk load: archetype={}, structurePath={}, center={}, nextRespawn={} (now={})",
                archetype, structurePath, info.center(), nextRespawn, now);
    }
}
