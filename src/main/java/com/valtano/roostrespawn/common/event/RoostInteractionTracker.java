/*
 * When a player right-clicks a block on the server, this looks up a structure at that exact block
 * and registers it as a roost that is due now. Unlike the chunk-load path, it applies no "roost"
 * path filter, so any structure the locator returns is recorded.
 */
package com.valtano.roostrespawn.common.event;

import com.valtano.roostrespawn.RoostRespawn;
import com.valtano.roostrespawn.common.data.RoostRespawnSavedData;
import com.valtano.roostrespawn.common.world.StructureLocator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = RoostRespawn.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RoostInteractionTracker {

    private RoostInteractionTracker() {}

    private static final long ONE_DAY_TICKS = 24000L;

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();

        if (level.m_5776_()) return;
        if (!(level instanceof ServerLevel serverLevel)) return;

        // Use the exact position of the block the player clicked.
        BlockPos clickedPos = event.getPos();

        // Look up a BoD structure at that position.
        var info = StructureLocator.findAnyBoDStructureAt(serverLevel, clickedPos);
        // A click outside any structure the locator recognises does nothing.
        if (info == null) {
            return;
        }

        long now = serverLevel.m_46467_();
        // Ready on first discovery; a roost already tracked keeps its respawn time.
        long nextRespawn = now;

        RoostRespawnSavedData data = RoostRespawnSavedData.get(serverLevel);
        // The entry is keyed by the encoded center, so clicking an already tracked roost keeps its
        // stored respawn time instead of making it due now.
        if (data.getRoosts().containsKey(info.center().m_121878_())) return;
        data.upsert(info.center(), info.archetype(), nextRespawn);

        RoostRespawn.LOGGER.info("Registered roost via interaction: archetype={}, center={}, nextRespawn={} (now={})",
                info.archetype(), info.center(), nextRespawn, now);
    }
}
