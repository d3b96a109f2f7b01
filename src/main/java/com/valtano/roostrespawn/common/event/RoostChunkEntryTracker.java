/*
 * Each time a player's chunk changes, this makes every stored roost within the configured
 * horizontal radius due 200 ticks later at the latest, and marks it urgent for one extra check
 * interval. A static map keyed by player UUID, shared across all levels, records each player's
 * last chunk key. Roost entries are changed in place through RoostRespawnSavedData.upsertUrgent.
 */
package com.valtano.roostrespawn.common.event;

import com.valtano.roostrespawn.RoostRespawn;
import com.valtano.roostrespawn.common.data.RoostRespawnSavedData;
import com.valtano.roostrespawn.config.ModConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Marks nearby roosts "urgent" when a player enters a new chunk.
 */
@Mod.EventBusSubscriber(modid = RoostRespawn.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RoostChunkEntryTracker {
    private RoostChunkEntryTracker() {
    }

    // Delay before a nearby roost becomes due after a player enters a new chunk.
    private static final long ENTER_CHUNK_SPAWN_DELAY_TICKS = 200L;

    // Track last seen chunk per player UUID.
    private static final Map<UUID, Long> LAST_CHUNK = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player == null) return;
        Level level = player.m_9236_();
        if (level.m_5776_()) return;
        if (!(level instanceof ServerLevel serverLevel)) return;

        BlockPos ppos = player.m_20183_();

        // The arithmetic shift floors to a 16-block column index, so negative positions round
        // down; for example, x = -1 gives cx = -1.
        int cx = ppos.m_123341_() >> 4;
        int cz = ppos.m_123343_() >> 4;

        // cx fills the high 32 bits and cz, masked, fills the low 32 bits, so the XOR acts as an
        // OR; for example, cx = 1 and cz = -1 give 0x00000001_FFFFFFFF.
        long chunkKey = (((long) cx) << 32) ^ (cz & 0xFFFF_FFFFL);

        UUID id = player.m_20148_();
        // put both stores the new key and returns the previous one, so the first tick for a player
        // (null) always scans, and staying in the same chunk returns early.
        Long last = LAST_CHUNK.put(id, chunkKey);
        if (last != null && last == chunkKey) return;

        RoostRespawnSavedData data = RoostRespawnSavedData.get(serverLevel);

        int radius = ModConfig.SEARCH_RADIUS_BLOCKS.get();
        int radiusSq = radius * radius;

        long now = serverLevel.m_46467_();
        long due = now + ENTER_CHUNK_SPAWN_DELAY_TICKS;
        // For example, now = 1000 and an interval of 20 give due = 1200 and urgentUntil = 1220;
        // the clamp keeps the window at least 1 tick past due.
        long urgentUntil = due + Math.max(1L, ModConfig.CHECK_INTERVAL_TICKS.get());

        for (var entry : data.getRoosts().values()) {
            if (entry == null || entry.center == null) continue;
            int dx = entry.center.m_123341_() - ppos.m_123341_();
            int dz = entry.center.m_123343_() - ppos.m_123343_();
            // Only X and Z count, and the squares are taken in long, so large offsets cannot
            // overflow the sum.
            if ((long) dx * dx + (long) dz * dz > radiusSq) continue;

            // Make sure it becomes due soon, and urgent for a few scan ticks.
            long next = Math.min(entry.nextRespawnGameTime, due);
            // A roost that is already due earlier keeps its earlier time, because both this min
            // and upsertUrgent only move the time earlier.
            data.upsertUrgent(entry.center, entry.archetype, next, urgentUntil);

            RoostRespawn.LOGGER.info(
                    "Chunk-entry urgent scheduled: archetype={}, center={}, due={}, urgentUntil={}, playerChunk=({}, {})",
                    entry.archetype, entry.center, due, urgentUntil, cx, cz
            );
        }
    }
}
