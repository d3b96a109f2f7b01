package com.valtano.roostrespawn.common.event;

import com.valtano.roostrespawn.RoostRespawn;
import com.valtano.roostrespawn.common.ModGameRules;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Handles early-phase registrations such as custom gamerules.
 * It hooks the MOD event bus (FMLCommonSetupEvent) through
 * @EventBusSubscriber(bus = Bus.MOD).
 *
 * Forge will discover this class automatically because of the annotation.
 */
@Mod.EventBusSubscriber(modid = RoostRespawn.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class GameRuleRegistrar {

    private GameRuleRegistrar() {
        // no instances
    }

    /**
     * Called during Forge's common setup phase to call ModGameRules.init()
     * so the custom gamerules are registered.
     */
    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the lambda on the main thread after parallel setup. This way the static
        // initializers that create the gamerule keys do not run concurrently with other mods'
        // setup.
        event.enqueueWork(() -> {
            // Make sure ModGameRules is "touched" so its static fields get instantiated
            ModGameRules.init();
            RoostRespawn.LOGGER.info(
                    "[RoostRespawn] Gamerules registered: roostRespawnDelaySeconds, roostRespawnPlayerRadius, roostRespawnSpawnAttempts"
            );
        });
    }
}
