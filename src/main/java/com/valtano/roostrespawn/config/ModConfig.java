/*
 * Builds the mod's Forge config spec once, in a static initializer, and exposes each setting as a
 * typed handle that other code reads at run time. Every key is declared between push and pop, so
 * it lives in the roost_respawn section, for example roost_respawn.checkIntervalTicks. The
 * settings cover how often roosts are checked, cooldowns, postponements when a dragon or player is
 * near, search distances, automatic discovery around players, and a one-time reset of tracked
 * roosts.
 */
package com.valtano.roostrespawn.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {

    public static final ForgeConfigSpec SERVER_SPEC;

    public static final ForgeConfigSpec.IntValue CHECK_INTERVAL_TICKS;
    public static final ForgeConfigSpec.IntValue RESPAWN_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue POSTPONE_IF_DRAGON_NEAR_TICKS;
    public static final ForgeConfigSpec.IntValue POSTPONE_IF_PLAYER_NEAR_TICKS;
    public static final ForgeConfigSpec.IntValue SEARCH_RADIUS_BLOCKS;
    public static final ForgeConfigSpec.IntValue MIN_PLAYER_DISTANCE_BLOCKS;

    public static final ForgeConfigSpec.BooleanValue AUTO_DISCOVER_ROOSTS;
    public static final ForgeConfigSpec.IntValue AUTO_DISCOVER_CHUNK_RADIUS;
    public static final ForgeConfigSpec.IntValue AUTO_DISCOVER_INITIAL_DELAY_TICKS;

    // One-time reset option for old worlds
    public static final ForgeConfigSpec.BooleanValue RESET_TRACKED_ROOSTS_ONCE;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Each define between this push and the pop below is nested under roost_respawn.
        b.push("roost_respawn");

        // defineInRange takes the key, the default, the minimum and the maximum. Here the default
        // of 200 ticks sits inside 20..20000, so the scan runs at most once a second and at least
        // once every 1000 seconds.
        CHECK_INTERVAL_TICKS = b
                .comment("How often (in ticks) to scan roosts. 200 = 10 seconds.",
                        "Lower = more responsive, higher = less CPU.")
                .defineInRange("checkIntervalTicks", 200, 20, 20000);

        RESPAWN_COOLDOWN_TICKS = b
                .comment("How long after a successful respawn before this roost can respawn again.",
                        "24000 = 1 Minecraft day, 48000 = 2 days, 72000 = 3 days.")
                .defineInRange("respawnCooldownTicks", 24000, 20, 2000000);

        POSTPONE_IF_DRAGON_NEAR_TICKS = b
                .comment("If a living Book of Dragons dragon is found within searchRadiusBlocks,",
                        "the roost won't respawn and will try again after this many ticks.")
                .defineInRange("postponeIfDragonNearTicks", 6000, 20, 2000000);

        POSTPONE_IF_PLAYER_NEAR_TICKS = b
                .comment("If a player is closer than minPlayerDistanceBlocks, the roost won't respawn",
                        "and will try again after this many ticks.")
                .defineInRange("postponeIfPlayerNearTicks", 200, 20, 2000000);

        SEARCH_RADIUS_BLOCKS = b
                .comment(
                        "Radius (blocks) to search for an existing wild roost dragon.",
                        "Set this to the same range dragons can fly from the roost to avoid false respawns.",
                        "Recommended: 256"
                )
                .defineInRange("searchRadiusBlocks", 256, 16, 512);

        // Unlike the tick settings, whose floor is 20, this one and the initial delay accept 0,
        // which their comments define as disabling the check or as no delay.
        MIN_PLAYER_DISTANCE_BLOCKS = b
                .comment("If any player is closer than this distance, skip spawning. 0 disables.")
                .defineInRange("minPlayerDistanceBlocks", 48, 0, 512);

        AUTO_DISCOVER_ROOSTS = b
                .comment("Existing-world support: automatically register Book of Dragons structures near players.",
                        "Turn ON if you installed the mod after clearing roosts.")
                .define("autoDiscoverRoosts", true);

        // The scanned square is 2r+1 chunks per side, so the maximum of 8 covers 17x17 chunks, 289
        // in all, around each player.
        AUTO_DISCOVER_CHUNK_RADIUS = b
                .comment("How many chunks around each player to scan for roost structures.",
                        "2 = 5x5 chunks (~80 blocks), 4 = 9x9 chunks (~144 blocks).")
                .defineInRange("autoDiscoverChunkRadius", 2, 1, 8);

        AUTO_DISCOVER_INITIAL_DELAY_TICKS = b
                .comment("When a roost is first discovered/registered automatically, delay its first possible respawn by this many ticks.",
                        "0 = it can respawn immediately (if empty), 24000 = 1 day.")
                .defineInRange("autoDiscoverInitialDelayTicks", 0, 0, 2000000);

        // Defaults to false, so no reset happens unless a server owner switches it on.
        RESET_TRACKED_ROOSTS_ONCE = b
                .comment("If true, the mod will clear its tracked roost list ONCE per world (then remember it did so).",
                        "Use this if you installed/updated the mod and your existing world has roosts that won't respawn.",
                        "After the first successful reset, you can leave this true or turn it off; it will not repeat for that world.")
                .define("resetTrackedRoostsOnce", false);

        b.pop();
        // Must come after pop and after every field is assigned, since each static final field has
        // to be set exactly once in this block.
        SERVER_SPEC = b.build();
    }
}
