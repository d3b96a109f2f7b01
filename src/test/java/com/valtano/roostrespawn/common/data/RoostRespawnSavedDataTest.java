/*
 * Checks that each level's roost records and the overworld's one-time-reset flag survive
 * server.save() followed by a fresh start() over the same folder, and that an entry written by
 * hand without an urgent field loads with that field at 0.
 */
package com.valtano.roostrespawn.common.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtano.roostrespawn.TestWorld;

import java.nio.file.Path;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RoostRespawnSavedDataTest {

    @Test
    void roostsAndResetFlagComeBackAfterSavePerLevel(@TempDir Path dir) {
        TestWorld world = new TestWorld(dir);
        ServerLevel overworld = world.start();
        ServerLevel nether = world.level("the_nether");
        TestWorld.place(overworld, "roost_cliff", new BoundingBox(0, 64, 0, 16, 70, 16));
        TestWorld.place(nether, "roost_cave", new BoundingBox(0, 40, 0, 16, 50, 16));
        RoostRespawnSavedData.get(overworld).doOneTimeReset();
        // Clicks inside each box record the roost of that level only.
        TestWorld.player(overworld, 20, 20).rightClickBlock(new BlockPos(5, 65, 5));
        TestWorld.player(nether, 20, 20).rightClickBlock(new BlockPos(5, 45, 5));
        // Only the overworld is ticked, to 50, before saving.
        TestWorld.tickTo(overworld, 50);
        world.server.save();

        // A new server over the same world folder reads back what save() wrote.
        ServerLevel overworldAgain = world.start();
        ServerLevel netherAgain = world.level("the_nether");

        RoostRespawnSavedData data = RoostRespawnSavedData.get(overworldAgain);
        assertTrue(data.hasDoneOneTimeReset());
        // Exactly one roost, at the box midpoint (8, 67, 8).
        assertEquals(Set.of(new BlockPos(8, 67, 8).m_121878_()), data.getRoosts().keySet());
        RoostRespawnSavedData.RoostEntry cliff = TestWorld.roost(overworldAgain, new BlockPos(8, 67, 8));
        assertEquals("cliff", cliff.archetype);
        assertEquals(0, cliff.nextRespawnGameTime);
        assertEquals(401, cliff.urgentUntilGameTime);
        // The nether box spans y 40 to 50, so its centre is (8, 45, 8).
        assertEquals(Set.of(new BlockPos(8, 45, 8).m_121878_()), RoostRespawnSavedData.get(netherAgain).getRoosts().keySet());
        assertEquals("cave", TestWorld.roost(netherAgain, new BlockPos(8, 45, 8)).archetype);
    }

    @Test
    void entrySavedWithoutUrgentUntilLoadsNotUrgent(@TempDir Path dir) {
        TestWorld world = new TestWorld(dir);
        world.start();
        CompoundTag entry = new CompoundTag();
        // The entry carries only center, archetype and next.
        entry.m_128356_("center", new BlockPos(-3, 70, 12).m_121878_());
        entry.m_128359_("archetype", "glade");
        entry.m_128356_("next", 900);
        ListTag list = new ListTag();
        list.add(entry);
        CompoundTag saved = new CompoundTag();
        saved.m_128365_("roosts", list);
        // Written under world/<level name>/data, where the level named old created below loads it.
        NbtIo.write(saved, dir.resolve("world/old/data/roostrespawn_roost_data.dat"));

        RoostRespawnSavedData.RoostEntry loaded = TestWorld.roost(world.level("old"), new BlockPos(-3, 70, 12));

        assertEquals("glade", loaded.archetype);
        assertEquals(900, loaded.nextRespawnGameTime);
        // The absent field comes back as 0.
        assertEquals(0, loaded.urgentUntilGameTime);
    }
}
