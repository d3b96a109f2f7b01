/*
 * Respawns dragons at tracked roost locations on the server side. At the end of a level tick, on
 * the configured interval, it reloads the roost JSON if its modification time has changed and can
 * discover structures near players, recording them in the level's saved data. It then walks each
 * tracked roost. A roost is skipped while cooling down, and postponed when no player is near or an
 * allowed dragon is already present. Otherwise a dragon is picked by weight from the archetype's
 * list, resolved to an allowed entity type and added at a free standing spot. Every outcome writes
 * the roost's next time back through upsert.
 */
package com.valtano.roostrespawn.common.event;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valtano.roostrespawn.RoostRespawn;
import com.valtano.roostrespawn.common.ModGameRules;
import com.valtano.roostrespawn.common.data.RoostRespawnSavedData;
import com.valtano.roostrespawn.common.world.StructureLocator;
import com.valtano.roostrespawn.config.ModConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Registered on the Forge bus, so onLevelTick fires for every level. All state is static, so the
 * config cache and its mtime are shared by all levels.
 */
@Mod.EventBusSubscriber(modid = RoostRespawn.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RoostRespawnTicker {

    // -----------------------
    // Constants / caches
    // -----------------------

    private static final String BOD_NAMESPACE = "bookofdragons";
    /**
     * Used both to read the whole config tree and to map single JSON objects onto WeightedDragon.
     */
    private static final Gson GSON = new Gson();

    /**
     * Millisecond mtime of the config file last read. It is -1 when no file was found, so a file
     * that appears later is always read, since any real mtime differs from -1.
     */
    private static long lastConfigMTime = -1L;
    /**
     * Archetype name to its weighted options. A reload swaps in a new map rather than editing this
     * one, so a tick sees one consistent snapshot.
     */
    private static Map<String, List<WeightedDragon>> roostConfig = Collections.emptyMap();

    // All BoD dragon entity IDs we care about
    private static final Set<String> BOD_DRAGON_ENTITY_IDS = Set.of(
            BOD_NAMESPACE + ":nightfury",
            BOD_NAMESPACE + ":gronckle",
            BOD_NAMESPACE + ":deadlynadder",
            BOD_NAMESPACE + ":monstrousnightmare",
            BOD_NAMESPACE + ":skrill",
            BOD_NAMESPACE + ":whispering_death",
            BOD_NAMESPACE + ":hiddeous_zippleback"
    );

    // Alias -> EXACT path (no guessing)
    private static final Map<String, String> DRAGON_ALIASES_TO_EXACT_PATH;
    static {
        // Keys are in the lowercase, underscore-separated form that resolveDragonEntityTypeExact
        // produces. Each value, prefixed with the namespace, is an entry of BOD_DRAGON_ENTITY_IDS.
        Map<String, String> m = new HashMap<>();
        m.put("night_fury", "nightfury");
        m.put("nightfury", "nightfury");
        m.put("gronkle", "gronckle");
        m.put("gronckle", "gronckle");
        m.put("deadly_nadder", "deadlynadder");
        m.put("deadlynadder", "deadlynadder");
        m.put("monstrous_nightmare", "monstrousnightmare");
        m.put("monstrousnightmare", "monstrousnightmare");
        m.put("skrill", "skrill");
        m.put("whisperingdeath", "whispering_death");
        m.put("whispering_death", "whispering_death");
        m.put("hideous_zippleback", "hiddeous_zippleback");
        m.put("hideouszippleback", "hiddeous_zippleback");
        m.put("hiddeous_zippleback", "hiddeous_zippleback");
        DRAGON_ALIASES_TO_EXACT_PATH = Collections.unmodifiableMap(m);
    }

    // -----------------------
    // Model for roost_config.json entries
    // -----------------------

    private static class WeightedDragon {
        // Minimal fields; Gson will ignore extras
        String dragon;
        Integer weight;     // primary
        Integer chance;     // synonyms accepted
        Integer rarity;
        Double probability; // 0..1 -> convert to weight

        /**
         * The first positive field wins, in the order weight, chance, rarity, probability. For
         * example, weight 0 with chance 5 gives 5, and probability 0.25 gives 250. Probability
         * 0.0004 rounds to 0 and is raised to 1. An entry with no positive field counts as 1.
         */
        int resolvedWeight() {
            if (weight != null && weight > 0) return weight;
            if (chance != null && chance > 0) return chance;
            if (rarity != null && rarity > 0) return rarity;
            if (probability != null && probability > 0.0) return (int) Math.max(1, Math.round(probability * 1000));
            return 1;
        }
    }

    // -----------------------
    // Tick
    // -----------------------

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase runs, so each level checks at most once per tick. Client levels fail
        // the ServerLevel test.
        if (event.phase != TickEvent.Phase.END) return;
        Level level = event.level;
        if (!(level instanceof ServerLevel serverLevel)) return;

        int interval = ModConfig.CHECK_INTERVAL_TICKS.get();
        // A non-positive interval switches the ticker off. Interval 100 runs only at game times 0,
        // 100, 200 and so on.
        if (interval <= 0 || serverLevel.m_46467_() % interval != 0) return;

        // Reload config lazily (by mtime)
        loadRoostConfigIfNeeded();

        // Load saved data
        RoostRespawnSavedData data = RoostRespawnSavedData.get(serverLevel);

        // One-time reset if requested
        if (ModConfig.RESET_TRACKED_ROOSTS_ONCE.get() && !data.hasDoneOneTimeReset()) {
            RoostRespawn.LOGGER.warn("[RoostRespawn] resetTrackedRoostsOnce=true -> clearing tracked roost data (one-time for this world)");
            // hasDoneOneTimeReset keeps the reset from repeating in this world, even while the
            // config flag stays true.
            data.doOneTimeReset();
        }

        // Auto-discovery of roosts near players
        if (ModConfig.AUTO_DISCOVER_ROOSTS.get()) {
            // Runs before the empty check below, so a world with no tracked roosts can gain some
            // and use them in this same pass.
            discoverRoostsNearPlayers(serverLevel, data, serverLevel.m_46467_());
        }

        if (data.getRoosts().isEmpty()) return;

        long now = serverLevel.m_46467_();
        int searchRadius = ModGameRules.getPlayerRadius(serverLevel);           // dragon proximity blocker
        long respawnCooldown = ModGameRules.getRespawnDelayTicks(serverLevel);  // base cooldown
        long postponeDragonNear = ModConfig.POSTPONE_IF_DRAGON_NEAR_TICKS.get();
        long postponePlayerNear = ModConfig.POSTPONE_IF_PLAYER_NEAR_TICKS.get();
        int requirePlayerWithin = ModGameRules.getPlayerRadius(serverLevel);    // player proximity requirement
        // Squared so it can be compared directly with each player's squared distance without
        // taking a root.
        double requirePlayerWithinSq = (double) requirePlayerWithin * requirePlayerWithin;

        // Copy entries to avoid concurrent modification in case we upsert during the loop
        List<RoostRespawnSavedData.RoostEntry> entries = new ArrayList<>(data.getRoosts().values());

        for (RoostRespawnSavedData.RoostEntry entry : entries) {
            if (entry == null) continue;

            // Must have configured dragons for this archetype
            List<WeightedDragon> options = roostConfig.get(entry.archetype);
            // A roost whose archetype has no options keeps its stored time unchanged, so it
            // becomes eligible as soon as a config list for that archetype appears.
            if (options == null || options.isEmpty()) continue;

            // Cooldown gate
            if (now < entry.nextRespawnGameTime) continue;

            BlockPos center = entry.center;

            // Require at least one player near
            boolean hasNearbyPlayer = false;
            for (Player p : serverLevel.m_6907_()) {
                if (p == null) continue;
                // Measured to the middle of the center block. A roost at 10,64,10 is measured from
                // 10.5,64.5,10.5.
                if (p.m_20275_(center.m_123341_() + 0.5, center.m_123342_() + 0.5, center.m_123343_() + 0.5) <= requirePlayerWithinSq) {
                    hasNearbyPlayer = true;
                    break;
                }
            }
            if (!hasNearbyPlayer) {
                // With no player in range, the roost waits the configured player postponement
                // instead of retrying on the next interval.
                bumpCooldown(data, entry, now, postponePlayerNear);
                continue;
            }

            // If a BoD dragon is already near, postpone
            if (searchRadius > 0) {
                // The cube spans searchRadius on every axis from the block's corner, not its
                // middle. The filter keeps only mobs whose registry ID is in the allowed set, so
                // other mobs never delay a respawn.
                AABB box = new AABB(
                        center.m_123341_() - searchRadius, center.m_123342_() - searchRadius, center.m_123343_() - searchRadius,
                        center.m_123341_() + searchRadius, center.m_123342_() + searchRadius, center.m_123343_() + searchRadius
                );
                List<Mob> mobs = serverLevel.m_6443_(Mob.class, box, candidate -> {
                    ResourceLocation key = EntityType.m_20613_(candidate.m_6095_());
                    if (key == null) return false;
                    return BOD_DRAGON_ENTITY_IDS.contains(key.toString());
                });
                if (!mobs.isEmpty()) {
                    bumpCooldown(data, entry, now, postponeDragonNear);
                    continue;
                }
            }

            // Choose dragon (weighted)
            String rawId = pickWeighted(options, serverLevel.m_213780_());
            // pickWeighted returns null only when the total weight is not positive. The retry
            // waits one interval, with a minimum of 20 ticks.
            if (rawId == null || rawId.isBlank()) {
                bumpCooldown(data, entry, now, Math.max(20, interval));
                continue;
            }

            // Resolve to an EntityType (strictly to known BoD IDs)
            Optional<EntityType<?>> opt = resolveDragonEntityTypeExact(rawId);
            // A config value that does not resolve is logged and retried after one interval, so a
            // bad entry keeps warning at that rate until the config changes.
            if (opt.isEmpty()) {
                RoostRespawn.LOGGER.warn("[RoostRespawn] Could not resolve BoD dragon entity from config value '{}' (archetype '{}')", rawId, entry.archetype);
                bumpCooldown(data, entry, now, Math.max(20, interval));
                continue;
            }

            EntityType<?> type = opt.get();
            ResourceLocation typeKey = EntityType.m_20613_(type);
            String typeId = (typeKey == null) ? "<unknown>" : typeKey.toString();

            // The resolved registry key is checked again against the allowed set. Only a
            // registered ID in that set gets past this point.
            if (typeKey == null || !BOD_DRAGON_ENTITY_IDS.contains(typeId)) {
                RoostRespawn.LOGGER.warn("[RoostRespawn] Resolved '{}' -> '{}' but it's NOT an allowed BoD dragon ID. Skipping.", rawId, typeId);
                bumpCooldown(data, entry, now, Math.max(20, interval));
                continue;
            }

            // Create entity
            Entity e = type.m_20615_(serverLevel);
            // A null from creating the entity is treated like any other failure: a short retry
            // with no spawn.
            if (e == null) {
                bumpCooldown(data, entry, now, Math.max(20, interval));
                continue;
            }

            // Spawn near center w/ safe fallback if exact spot is invalid
            if (!(e instanceof LivingEntity living)) {
                RoostRespawn.LOGGER.warn("[RoostRespawn] Entity '{}' resolved to {} but is not a LivingEntity", rawId, EntityType.m_20613_(type));
                bumpCooldown(data, entry, now, Math.max(20, interval));
                continue;
            }

            // Basic safe-spawn search
            BlockPos spawnPos = findSafeSpawnPos(serverLevel, center, entry.archetype);
            // Centered horizontally on the block, with feet on its floor height, a random yaw and
            // zero pitch.
            living.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                    serverLevel.m_213780_().m_188501_() * 360F, 0);

            // Try to finalize spawn conditions for Mob subclasses
            if (living instanceof Mob mob) {
                try {
                    // Any error while finalizing is swallowed, so the entity is still added. The
                    // level argument here is taken at the roost center, not at spawnPos.
                    mob.m_6518_(serverLevel, serverLevel.m_6436_(center), MobSpawnType.EVENT, null, null);
                } catch (Throwable ignored) {}
            }

            // Add to world
            try {
                // If the add throws, the roost retries after one interval rather than entering its
                // full respawn delay.
                serverLevel.m_7967_(living);
            } catch (Throwable t) {
                RoostRespawn.LOGGER.warn("[RoostRespawn] Failed to add entity '{}' ({}) to world: {}", rawId, EntityType.m_20613_(type), t.toString());
                bumpCooldown(data, entry, now, Math.max(20, interval));
                continue;
            }

            // Set next respawn time
            long next = now + Math.max(20L, respawnCooldown);
            // Only a successful add starts the full respawn delay, with a minimum of 20 ticks.
            // upsert by center replaces the entry that was read.
            data.upsert(center, entry.archetype, next);
        }
    }

    /**
     * Never moves a roost earlier. With a stored time of 5000, now 4000 and a bump of 100, the
     * time stays 5000. With now 6000 it becomes 6100. Bumps under 20 are raised to 20.
     */
    private static void bumpCooldown(RoostRespawnSavedData data, RoostRespawnSavedData.RoostEntry entry, long now, long bumpTicks) {
        long bump = Math.max(20L, bumpTicks); // minimum 1s
        long next = Math.max(entry.nextRespawnGameTime, now + bump);
        data.upsert(entry.center, entry.archetype, next);
    }

    // -----------------------
    // Discovery
    // -----------------------

    private static void discoverRoostsNearPlayers(ServerLevel level, RoostRespawnSavedData data, long now) {
        if (level.m_6907_().isEmpty()) return;

        int chunkRadius = ModConfig.AUTO_DISCOVER_CHUNK_RADIUS.get();
        long initialDelay = ModConfig.AUTO_DISCOVER_INITIAL_DELAY_TICKS.get();

        // Collect chunk centers near players; probe a few Y-levels to catch raised/overhang structures
        for (Player player : level.m_6907_()) {
            if (player == null) continue;

            BlockPos ppos = player.m_20183_();

            // The shift by 4 floors negatives, so x = -5 lands in chunk -1 and x = 17 in chunk 1.
            int pcx = ppos.m_123341_() >> 4;
            int pcz = ppos.m_123343_() >> 4;

            // Probe around player’s Y and some common hints
            int[] ys = new int[] {
                    clampY(ppos.m_123342_()),
                    64,
                    120
            };

            // Scans a (2r+1) by (2r+1) square of chunks per player. Radius 2 gives 25 chunks and
            // up to 75 structure lookups. Chunks shared by several players are probed again for
            // each of them.
            for (int dx = -chunkRadius; dx <= chunkRadius; dx++) {
                for (int dz = -chunkRadius; dz <= chunkRadius; dz++) {
                    int cx = pcx + dx;
                    int cz = pcz + dz;

                    // Sample at a fixed spot per chunk (center) to reduce noise;
                    // Try multiple Y’s to hit structure start heights
                    int x = (cx << 4) + 8;
                    // The sample point is the middle of the chunk. Chunk -1 samples at x = -16 + 8
                    // = -8.
                    int z = (cz << 4) + 8;

                    StructureLocator.StructureInfo info = null;
                    // The player's own height is tried first, then 64, then 120. The first height
                    // that finds a structure wins.
                    for (int y : ys) {
                        BlockPos probe = new BlockPos(x, clampY(y), z);
                        info = StructureLocator.findAnyBoDStructureAt(level, probe);
                        if (info != null) break;
                    }
                    if (info == null) continue;

                    // Already tracked? Skip.
                    long key = info.center().m_121878_();
                    // The key is the structure center packed as a long, the same key the saved
                    // roost map uses. A tracked roost keeps its existing time.
                    if (data.getRoosts().containsKey(key)) continue;

                    // Track, with first spawn delay if configured
                    long next = now + Math.max(0, initialDelay);
                    // A negative initial delay counts as 0, which makes a new roost eligible on
                    // the same pass.
                    data.upsert(info.center(), info.archetype(), next);
                }
            }
        }
    }

    /**
     * Keeps probe and spawn heights within -64 to 319, both inclusive.
     */
    private static int clampY(int y) {
        if (y < -64) return -64;
        if (y > 319) return 319;
        return y;
    }

    // -----------------------
    // Weighted pick
    // -----------------------

    private static String pickWeighted(List<WeightedDragon> options, RandomSource rng) {
        int total = 0;
        // Negative weights would count as 0. Options [a weight 3, b weight 1] give a total of 4.
        for (WeightedDragon w : options) total += Math.max(0, w.resolvedWeight());
        if (total <= 0) return null;

        // Continuing that example, rolls 0, 1 and 2 return a, and roll 3 returns b, since running
        // becomes 3 and then 4.
        int roll = rng.m_188503_(total); // 0..total-1
        int running = 0;
        for (WeightedDragon w : options) {
            running += Math.max(0, w.resolvedWeight());
            if (roll < running) return w.dragon;
        }
        // Reached only if no cumulative sum exceeds the roll.
        return options.get(options.size() - 1).dragon; // safety
    }

    // -----------------------
    // Config Loader (BoD path only)
    // -----------------------

    private static void loadRoostConfigIfNeeded() {
        Path configDir = FMLPaths.CONFIGDIR.get(); // <instance>/config
        // The file path is the config directory, then the namespace folder, then
        // roost_config.json.
        Path bodConfig = configDir.resolve(BOD_NAMESPACE).resolve("roost_config.json");

        try {
            // A missing file clears the cache and resets the mtime to -1, so recreating the file
            // triggers a fresh read.
            if (!Files.exists(bodConfig)) {
                roostConfig = Collections.emptyMap();
                lastConfigMTime = -1L;
                return;
            }

            long mtime = Files.getLastModifiedTime(bodConfig).toMillis();
            // An unchanged mtime skips all file I/O. Only an edit that changes the timestamp is
            // picked up.
            if (mtime == lastConfigMTime && roostConfig != null) {
                return; // unchanged
            }

            Map<String, List<WeightedDragon>> out = new HashMap<>();
            try (BufferedReader reader = Files.newBufferedReader(bodConfig, StandardCharsets.UTF_8)) {
                JsonElement rootEl = GSON.fromJson(reader, JsonElement.class);
                // An empty file or a JSON null root gives an empty config. Its mtime is still
                // recorded, so it is not read again until it changes.
                if (rootEl == null || rootEl.isJsonNull()) {
                    roostConfig = Collections.emptyMap();
                    lastConfigMTime = mtime;
                    return;
                }
                // A root that is not an object, such as an array, also loads as empty.
                if (!rootEl.isJsonObject()) {
                    // Non-object root: treat as empty.
                    out = Collections.emptyMap();
                } else {
                    JsonObject rootObj = rootEl.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : rootObj.entrySet()) {
                        String archetype = e.getKey();
                        if (archetype == null) continue;

                        // Archetypes whose value parses to no usable entries are left out of the
                        // map entirely.
                        List<WeightedDragon> parsed = parseDragonListFlexible(e.getValue());
                        if (parsed != null && !parsed.isEmpty()) {
                            out.put(archetype, parsed);
                        }
                    }
                }
            }

            // The map is installed only after the whole file parsed, so a failure partway through
            // never leaves a partial map.
            roostConfig = out;
            lastConfigMTime = mtime;
        } catch (JsonParseException ex) {
            // Parse error: clear config and remember this mtime so the broken file is not re-read every check
            roostConfig = Collections.emptyMap();
            try {
                // Recording the broken file's mtime stops it from being parsed and failing again
                // on every check until it is edited.
                lastConfigMTime = Files.exists(bodConfig) ? Files.getLastModifiedTime(bodConfig).toMillis() : -1L;
            } catch (IOException ignored) {
                // If the mtime cannot be read, -1 forces a retry on the next check.
                lastConfigMTime = -1L;
            }
        } catch (IOException ex) {
            // If we had a previous config, keep it; else empty
            if (roostConfig == null) roostConfig = Collections.emptyMap();
        }
    }

    /**
     * Accepts an array, a bare ID string, an object wrapping an array, or one object with a dragon
     * field. Anything else yields an empty list.
     */
    private static List<WeightedDragon> parseDragonListFlexible(JsonElement el) {
        if (el == null || el.isJsonNull()) return Collections.emptyList();

        // Array of entries
        if (el.isJsonArray()) {
            return parseWeightedArray(el.getAsJsonArray());
        }

        // String -> single-entry list with weight 1
        if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isString()) {
            String id = el.getAsString();
            if (id == null || id.isBlank()) return Collections.emptyList();
            WeightedDragon wd = new WeightedDragon();
            wd.dragon = id;
            wd.weight = 1;
            return List.of(wd);
        }

        // Object forms:
        if (el.isJsonObject()) {
            JsonObject obj = el.getAsJsonObject();

            // { "dragons": [ ... ] } / { "entries": [...] } / { "list": [...] } / { "options": [...] }
            String[] keys = new String[]{ "dragons", "entries", "list", "options" };
            // Keys are tried in this order, and the first one holding an array is the only one
            // used.
            for (String k : keys) {
                JsonElement inner = obj.get(k);
                if (inner != null && inner.isJsonArray()) {
                    return parseWeightedArray(inner.getAsJsonArray());
                }
            }

            // Single object with fields
            if (obj.has("dragon")) {
                // Extra fields are ignored. A missing or non-positive weight is set to 1 here.
                WeightedDragon one = GSON.fromJson(obj, WeightedDragon.class);
                if (one != null && one.dragon != null && !one.dragon.isBlank()) {
                    if (one.weight == null || one.weight <= 0) one.weight = 1;
                    return List.of(one);
                }
            }
        }

        return Collections.emptyList();
    }

    private static List<WeightedDragon> parseWeightedArray(JsonArray arr) {
        if (arr == null || arr.size() == 0) return Collections.emptyList();
        List<WeightedDragon> out = new ArrayList<>();

        for (JsonElement item : arr) {
            if (item == null || item.isJsonNull()) continue;

            // Item might be a bare string ID
            if (item.isJsonPrimitive() && item.getAsJsonPrimitive().isString()) {
                String id = item.getAsString();
                if (id != null && !id.isBlank()) {
                    WeightedDragon wd = new WeightedDragon();
                    wd.dragon = id;
                    wd.weight = 1;
                    out.add(wd);
                }
                continue;
            }

            // Otherwise expect object; tolerate extra fields and common weight keys
            if (item.isJsonObject()) {
                // An object's weight fields are resolved later by resolvedWeight. Objects without
                // a non-blank dragon, and items of any other kind, are skipped.
                WeightedDragon wd = GSON.fromJson(item, WeightedDragon.class);
                if (wd != null && wd.dragon != null && !wd.dragon.isBlank()) {
                    out.add(wd);
                }
            }
        }

        return out;
    }

    // -----------------------
    // Resolve dragon ID EXACTLY
    // -----------------------

    private static Optional<EntityType<?>> resolveDragonEntityTypeExact(String rawId) {
        if (rawId == null) return Optional.empty();

        // Normalizes case, surrounding spaces and separators. " Night-Fury " becomes "night_fury".
        String s = rawId.trim().toLowerCase(Locale.ROOT);
        if (s.isEmpty()) return Optional.empty();

        // If user already gave full id with spaces or casing, normalize common separators
        s = s.replace(' ', '_').replace('-', '_');

        // If it contains a colon, treat as full resource id
        if (s.contains(":")) {
            // A value with a colon is looked up as a full ID, but it must still be in the allowed
            // set. IDs from other namespaces resolve to empty.
            Optional<EntityType<?>> t = EntityType.m_20632_(s);
            if (t.isEmpty()) return Optional.empty();
            ResourceLocation k = EntityType.m_20613_(t.get());
            if (k == null) return Optional.empty();
            if (!BOD_DRAGON_ENTITY_IDS.contains(k.toString())) return Optional.empty();
            return t;
        }

        // Otherwise, try exact alias mapping
        String path = DRAGON_ALIASES_TO_EXACT_PATH.getOrDefault(s, s);
        // Continuing the example, "night_fury" maps to "nightfury", giving
        // "bookofdragons:nightfury". A value with no alias is used unchanged as the path.
        String fullId = BOD_NAMESPACE + ":" + path;

        Optional<EntityType<?>> t = EntityType.m_20632_(fullId);
        if (t.isEmpty()) return Optional.empty();
        ResourceLocation k = EntityType.m_20613_(t.get());
        if (k == null) return Optional.empty();
        if (!BOD_DRAGON_ENTITY_IDS.contains(k.toString())) return Optional.empty();
        return t;
    }

    // -----------------------
    // Safe spawn search
    // -----------------------

    private static BlockPos findSafeSpawnPos(ServerLevel level, BlockPos center, String archetype) {
        // Try center first
        BlockPos direct = new BlockPos(center.m_123341_(), clampY(center.m_123342_() + 1), center.m_123343_());
        // The block just above the center is tried first, which suits a center that sits on a
        // floor.
        if (isSpawnableSpace(level, direct, archetype)) return direct;

        // Ring search around center in a small volume
        int horiz = 8;                         // horizontal radius
        // Search extent: 8 blocks out in a square, and 10 blocks up and down for caves or 6 for
        // others.
        int vert = "cave".equals(archetype) ? 10 : 6; // extend search vertically for caves

        BlockPos.MutableBlockPos mut = new BlockPos.MutableBlockPos();
        // Heights are visited by distance from the center: dy 0 twice, then +1, -1, +2, -2. A
        // nearer height always wins over a farther one.
        for (int dy = 0; dy <= vert; dy++) {
            for (int sign = 0; sign < 2; sign++) {
                int yOff = (sign == 0) ? dy : -dy;
                int y = clampY(center.m_123342_() + yOff);

                // Growing square rings
                for (int r = 0; r <= horiz; r++) {
                    // z edges
                    for (int dx = -r; dx <= r; dx++) {
                        // For each height the rings grow outward from r = 0. Ring r covers its
                        // perimeter, so ring 1 holds 8 cells and ring 2 holds 16. The nearest ring
                        // containing space wins.
                        mut.m_122178_(center.m_123341_() + dx, y, center.m_123343_() - r);
                        if (isSpawnableSpace(level, mut, archetype)) return mut.m_7949_();

                        mut.m_122178_(center.m_123341_() + dx, y, center.m_123343_() + r);
                        if (isSpawnableSpace(level, mut, archetype)) return mut.m_7949_();
                    }
                    // x edges (avoid double-check corners)
                    for (int dz = -r + 1; dz <= r - 1; dz++) {
                        mut.m_122178_(center.m_123341_() - r, y, center.m_123343_() + dz);
                        if (isSpawnableSpace(level, mut, archetype)) return mut.m_7949_();

                        mut.m_122178_(center.m_123341_() + r, y, center.m_123343_() + dz);
                        if (isSpawnableSpace(level, mut, archetype)) return mut.m_7949_();
                    }
                }
            }
        }

        // Fallback: one block above the top surface
        BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                new BlockPos(center.m_123341_(), clampY(center.m_123342_()), center.m_123343_()));
        // If nothing in the volume fits, the block above the top motion-blocking, non-leaf surface
        // at the center column is tried.
        BlockPos above = new BlockPos(surface.m_123341_(), clampY(surface.m_123342_() + 1), surface.m_123343_());
        if (isSpawnableSpace(level, above, archetype)) return above;

        // Absolute fallback: return direct (will likely fail, but we tried)
        return direct;
    }

    private static boolean isSpawnableSpace(ServerLevel level, BlockPos pos, String archetype) {
        BlockState here = level.m_8055_(pos);
        BlockState above = level.m_8055_(pos.m_7494_());

        // The feet block and the head block must both have empty collision shapes and hold no
        // fluid.
        if (!here.m_60812_(level, pos).m_83281_()) return false;
        if (!above.m_60812_(level, pos.m_7494_()).m_83281_()) return false;

        FluidState fHere = level.m_6425_(pos);
        FluidState fAbove = level.m_6425_(pos.m_7494_());
        if (!fHere.m_76178_() || !fAbove.m_76178_()) return false;

        // Require solid ground under feet
        BlockPos belowPos = pos.m_7495_();
        BlockState below = level.m_8055_(belowPos);
        // The block underneath must have a collision shape, so open air or a plain fluid below is
        // refused.
        if (below.m_60812_(level, belowPos).m_83281_()) return false;

        // For caves, ensure a little headroom (check a narrow 2-high column is free)
        if ("cave".equals(archetype)) {
            // For caves, a 0.6-wide, 2-high column at the block's middle must also be free of
            // collisions.
            AABB box = new AABB(
                    pos.m_123341_() + 0.2, pos.m_123342_(), pos.m_123343_() + 0.2,
                    pos.m_123341_() + 0.8, pos.m_123342_() + 2.0, pos.m_123343_() + 0.8
            );
            if (!level.m_45772_(box)) return false;
        }

        return true;
    }
}
