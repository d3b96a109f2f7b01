package com.valtano.roostrespawn.util;

import java.util.Set;

public final class ModConstants {

    public static final String MODID = "roostrespawn";

    private ModConstants() {
        // Utility class.
    }

    // Exact roost structure IDs
    public static final Set<String> ROOST_STRUCTURE_IDS = Set.of(
            "bookofdragons:roost"
    );

    // What entity counts as "already exists"
    public static final String DRAGON_ENTITY_ID = "bookofdragons:monstrousnightmare";

    // "Live dragon in area" check range (blocks)
    public static final double EXISTING_DRAGON_CHECK_RADIUS = 48.0;

    // Respawn interval (days)
    public static final long RESPAWN_EVERY_DAYS = 1;
}
