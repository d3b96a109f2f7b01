package com.valtano.roostrespawn.common.data;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * SavedData persisted per dimension ("overworld", etc.).
 * <p>
 * Stores known roosts with their center, archetype and the
 * "nextRespawnGameTime" at or after which they may respawn.
 * <p>
 * Also stores a one-time reset flag (did_reset_once); doOneTimeReset()
 * wipes all known roosts and sets it.
 */
public class RoostRespawnSavedData extends SavedData {

    /**
     * Name of this SavedData for each level; changing it makes existing worlds start with no known
     * roosts.
     */
    private static final String DATA_NAME = "roostrespawn_roost_data";

    /**
     * A single stored roost entry.
     * <p>
     * center: Block position of the roost's structure center.
     * archetype: structure archetype string.
     * nextRespawnGameTime: absolute world game time (total ticks since world start)
     * at or after which this roost is allowed to spawn critters again.
     */
    public static class RoostEntry {
        /**
         * Entry fields are mutable and are updated in place by upsert and upsertUrgent, so any
         * caller holding an entry sees those changes.
         */
        public BlockPos center;
        public String archetype;
        /**
         * When this roost should next respawn (absolute game time).
         * 0 (or <= now) means "ready now".
         */
        public long nextRespawnGameTime;

        /**
         * If non-zero and currently in the future, this roost should be checked at high frequency
         * (e.g., because a player recently entered its chunk area) even if it's far away.
         *
         * When <= now, it behaves normally.
         */
        public long urgentUntilGameTime;

        public RoostEntry(BlockPos center, String archetype, long nextRespawnGameTime, long urgentUntilGameTime) {
            this.center = center;
            this.archetype = archetype;
            this.nextRespawnGameTime = nextRespawnGameTime;
            this.urgentUntilGameTime = urgentUntilGameTime;
        }
    }

    /**
     * All known roosts keyed by encoded BlockPos.
     */
    private final Map<Long, RoostEntry> roosts = new Object2ObjectOpenHashMap<>();

    /**
     * One-time reset guard; set once doOneTimeReset() has run.
     */
    private boolean didOneTimeReset = false;

    /**
     * Load or create the saved data of the given level.
     */
    public static RoostRespawnSavedData get(ServerLevel level) {
        // Each ServerLevel has its own instance under DATA_NAME, so roosts known in one dimension
        // are not visible from another.
        return level.m_8895_().m_164861_(
                RoostRespawnSavedData::load,
                RoostRespawnSavedData::new,
                DATA_NAME
        );
    }

    /**
     * Returns the live map, not a copy. Callers that change it or its entries directly must mark
     * the data dirty themselves, or the change may not be saved.
     */
    public Map<Long, RoostEntry> getRoosts() {
        return roosts;
    }

    public boolean hasDoneOneTimeReset() {
        return didOneTimeReset;
    }

    /**
     * Removes every known roost. Chunk loads and block interactions add them again when they find
     * them.
     */
    public void doOneTimeReset() {
        roosts.clear();
        didOneTimeReset = true;
        this.m_77762_(); // mark dirty so it persists later
    }

    /**
     * Register (or update) a roost entry with its next eligible respawn time.
     * <p>
     * If we already know this roost at this exact position, we overwrite
     * its archetype and nextRespawnGameTime.
     */
    public void upsert(BlockPos center, String archetype, long nextRespawnGameTime) {
        // Entries are keyed by the packed center position, so two calls with an equal center share
        // one entry. This overwrites nextRespawnGameTime even with a later time and leaves
        // urgentUntilGameTime unchanged. New entries start with urgency 0.
        long key = center.m_121878_();
        RoostEntry existing = roosts.get(key);
        if (existing == null) {
            roosts.put(key, new RoostEntry(center, archetype, nextRespawnGameTime, 0L));
        } else {
            existing.center = center;
            existing.archetype = archetype;
            existing.nextRespawnGameTime = nextRespawnGameTime;
        }
        this.m_77762_();
    }

    /**
     * Register/update a roost as "urgent until" a given game time.
     *
     * While (now < urgentUntilGameTime) and now >= nextRespawnGameTime,
     * the scheduler may scan this roost at a higher frequency.
     */
    public void upsertUrgent(BlockPos center, String archetype, long nextRespawnGameTime, long urgentUntilGameTime) {
        // Unlike upsert, an existing entry's times only move sooner and stay urgent longer. With
        // an existing next of 5000, a requested 3000 gives 3000 and a requested 7000 keeps 5000. A
        // new entry takes both values as given.
        long key = center.m_121878_();
        RoostEntry existing = roosts.get(key);
        if (existing == null) {
            roosts.put(key, new RoostEntry(center, archetype, nextRespawnGameTime, urgentUntilGameTime));
        } else {
            existing.center = center;
            existing.archetype = archetype;
            // Only pull the next respawn time earlier (never push it later).
            existing.nextRespawnGameTime = Math.min(existing.nextRespawnGameTime, nextRespawnGameTime);
            // Extend urgency window if needed.
            existing.urgentUntilGameTime = Math.max(existing.urgentUntilGameTime, urgentUntilGameTime);
        }
        this.m_77762_();
    }

    // ---- NBT serialization ----

    @Override
    public CompoundTag m_7176_(CompoundTag compound) {
        // The map key is not written; load rebuilds it from center.
        ListTag list = new ListTag();
        for (RoostEntry e : roosts.values()) {
            CompoundTag ct = new CompoundTag();
            ct.m_128356_("center", e.center.m_121878_());
            // A null archetype is written as an empty string, so null never reaches the saved
            // list.
            ct.m_128359_("archetype", e.archetype == null ? "" : e.archetype);
            ct.m_128356_("next", e.nextRespawnGameTime);
            ct.m_128356_("urgent_until", e.urgentUntilGameTime);
            list.add(ct);
        }
        compound.m_128365_("roosts", list);
        compound.m_128379_("did_reset_once", didOneTimeReset);
        return compound;
    }

    public static RoostRespawnSavedData load(CompoundTag nbt) {
        RoostRespawnSavedData data = new RoostRespawnSavedData();
        data.didOneTimeReset = nbt.m_128471_("did_reset_once");

        // 9 = list tag, 10 = compound tag
        if (nbt.m_128425_("roosts", 9)) {
            ListTag list = nbt.m_128437_("roosts", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag ct = list.m_128728_(i);
                BlockPos center = BlockPos.m_122022_(ct.m_128454_("center"));
                String arch = ct.m_128461_("archetype");

                long next = ct.m_128454_("next");

                // Entries saved without urgent_until load with 0, meaning not urgent.
                long urgentUntil = 0L;
                if (ct.m_128441_("urgent_until")) {
                    urgentUntil = ct.m_128454_("urgent_until");
                }

                // The key is recomputed from center the same way upsert does it, so loaded entries
                // and later upserts land on the same key.
                data.roosts.put(center.m_121878_(), new RoostEntry(center, arch, next, urgentUntil));
            }
        }

        return data;
    }
}
