package com.valtano.roostrespawn;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Mod entrypoint.
 * <p>
 * This module:
 * - Registers config (ModConfig)
 * - Defines the roost gamerules in ModGameRules
 */
@Mod(RoostRespawn.MODID)
public class RoostRespawn {
    public static final String MODID = "roostrespawn";
    /**
     * Shared logger; the trackers and the gamerule registrar all log through it at info level.
     */
    public static final Logger LOGGER = LogManager.getLogger(MODID);

    /**
     * Runs once when Forge constructs the mod. The SERVER config registered here supplies the
     * search radius and check interval read by RoostChunkEntryTracker.
     */
    public RoostRespawn() {
        // register config
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.SERVER,
                com.valtano.roostrespawn.config.ModConfig.SERVER_SPEC
        );

        // Forge wires up the classes annotated with @EventBusSubscriber, e.g.
        // com.valtano.roostrespawn.common.event.RoostInteractionTracker.onRightClickBlock(...)
        // gets called when a player right-clicks a block.

        LOGGER.info("RoostRespawn loaded (events will register via @EventBusSubscriber)");
    }
}
