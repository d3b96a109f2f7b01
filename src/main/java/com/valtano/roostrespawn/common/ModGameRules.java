package com.valtano.roostrespawn.common;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;

/**
 * Central place to register and expose custom game rules for RoostRespawn.
 *
 * Defines three gamerules:
 *
 * 1. roostRespawnDelaySeconds (default 10)
 *    Number of SECONDS before a roost becomes eligible to respawn.
 *    We read ServerLevel.getGameRules().getInt(ROOST_RESPAWN_DELAY_SECONDS)
 *    and multiply by 20 to convert to game ticks.
 *
 * 2. roostRespawnPlayerRadius (default 128)
 *    Player proximity radius in blocks around the roost center.
 *    Negative values are read as 0.
 *
 * 3. roostRespawnSpawnAttempts (default 48)
 *    How many spawn attempts Roost Respawn tries per roost.
 */
public final class ModGameRules {
    private ModGameRules() {
        // Prevent instantiation
    }

    // -----------------------------------------
    // GameRule KEYS
    // -----------------------------------------

    /**
     * Seconds to wait before a roost is eligible to respawn.
     * NOTE: we multiply this by 20 in getRespawnDelayTicks() to convert to ticks.
     */
    public static final GameRules.Key<GameRules.IntegerValue> ROOST_RESPAWN_DELAY_SECONDS =
            GameRules.m_46189_(
                    "roostRespawnDelaySeconds",
                    GameRules.Category.SPAWNING,
                    GameRules.IntegerValue.m_46312_(10)
            );

    /**
     * Player proximity radius in blocks (horizontal distance in X/Z) around the roost center.
     */
    public static final GameRules.Key<GameRules.IntegerValue> ROOST_RESPAWN_PLAYER_RADIUS =
            GameRules.m_46189_(
                    "roostRespawnPlayerRadius",
                    GameRules.Category.SPAWNING,
                    GameRules.IntegerValue.m_46312_(128)
            );

    /**
     * How many spawn attempts Roost Respawn will try per roost respawn pulse.
     */
    public static final GameRules.Key<GameRules.IntegerValue> ROOST_RESPAWN_SPAWN_ATTEMPTS =
            GameRules.m_46189_(
                    "roostRespawnSpawnAttempts",
                    GameRules.Category.SPAWNING,
                    GameRules.IntegerValue.m_46312_(48)
            );

    // -----------------------------------------
    // PUBLIC HELPERS
    // -----------------------------------------

    /**
     * Returns the configured respawn delay in ticks.
     * GameRule is in seconds; we multiply by 20 for tick conversion.
     */
    public static int getRespawnDelayTicks(ServerLevel level) {
        // The gamerule is in seconds. Values below 1, including negatives, are raised to 1, so the
        // result is never below 20 ticks. For example, the default 10 gives 200 ticks.
        int seconds = level.m_46469_().m_46215_(ROOST_RESPAWN_DELAY_SECONDS);
        if (seconds < 1) {
            // Never allow a delay below 1 second
            seconds = 1;
        }
        return seconds * 20;
    }

    /**
     * Returns the configured player radius (in blocks), never negative.
     */
    public static int getPlayerRadius(ServerLevel level) {
        // Negative values clamp to 0, and 0 itself passes through unchanged. The default is 128
        // blocks.
        int r = level.m_46469_().m_46215_(ROOST_RESPAWN_PLAYER_RADIUS);
        if (r < 0) {
            // treat negative as zero
            r = 0;
        }
        return r;
    }

    /**
     * Returns how many spawn attempts we're allowed to make per roost.
     * If the gamerule is <1 we use the fallback, but at least 1.
     */
    public static int getSpawnAttempts(ServerLevel level, int fallback) {
        // A gamerule of 1 or more is used as is and the fallback is ignored. With a gamerule of 0
        // and fallback 16 the result is 16. With gamerule 0 and fallback 0 the result is 1.
        int attempts = level.m_46469_().m_46215_(ROOST_RESPAWN_SPAWN_ATTEMPTS);
        if (attempts < 1) {
            attempts = Math.max(1, fallback);
        }
        return attempts;
    }

    // -----------------------------------------
    // INIT HOOK
    // -----------------------------------------

    /**
     * Called during common setup from GameRuleRegistrar to make sure static
     * gamerule keys are definitely instantiated and registered.
     */
    public static void init() {
        // Calling this method is enough: it runs the static initializers that create the keys.
    }
}
