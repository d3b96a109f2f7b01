/*
 * Tests the ways roosts get recorded on chunk load, on a right-click inside a structure, and when
 * a player moves into a new chunk. Each test uses a fresh level, drives one tracker by ticking,
 * clicking or calling the chunk-load handler directly, and the first two check that a repeat event
 * leaves an existing record unchanged.
 */
package com.valtano.roostrespawn.common.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtano.roostrespawn.TestWorld;
import com.valtano.roostrespawn.common.data.RoostRespawnSavedData;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.event.level.ChunkEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RoostTrackersTest {

    @Test
    void chunkLoadRecordsOnlyBookOfDragonsRoostsAtTheirTruncatedMidpoint(@TempDir Path dir) {
        ServerLevel level = new TestWorld(dir).start();
        // Midpoint (-2.5, 5.5, 7) truncates toward zero to (-2, 5, 7); flooring would give x -3.
        TestWorld.place(level, "roost_wetland", new BoundingBox(-5, -10, 0, 0, 21, 14));
        // In the dragon namespace but not roost-named: expected skipped here, yet a click records
        // it in the next test.
        TestWorld.place(level, "dragon_ruins", new BoundingBox(16, -10, 0, 31, 20, 15));
        // A roost-named structure in the minecraft namespace, also expected to be skipped.
        Structure village = RegistryAccess.BUILTIN.m_175515_(Registries.f_256944_).register(new ResourceLocation("minecraft", "roost_village"), new Structure());
        level.m_215010_().place(village, new BoundingBox(0, -10, 16, 15, 20, 31));
        TestWorld.player(level, 8, 8);

        level.tick();

        var roosts = RoostRespawnSavedData.get(level).getRoosts();
        assertEquals(1, roosts.size());
        assertEquals("wetland", TestWorld.roost(level, new BlockPos(-2, 5, 7)).archetype);
        // Due at 1, the game time after the single tick.
        assertEquals(1, TestWorld.roost(level, new BlockPos(-2, 5, 7)).nextRespawnGameTime);

        RoostRespawnSavedData.get(level).upsert(new BlockPos(-2, 5, 7), "wetland", 5000);
        // A repeat load of chunk (-1, 0), which holds x -16 to -1 and so the centre, keeps the
        // upserted 5000.
        RoostChunkLoadTracker.onChunkLoad(new ChunkEvent.Load(level, new ChunkAccess(new ChunkPos(-1, 0))));
        assertEquals(5000, TestWorld.roost(level, new BlockPos(-2, 5, 7)).nextRespawnGameTime);
    }

    @Test
    void rightClickRecordsAnyBookOfDragonsStructureAndNothingOutside(@TempDir Path dir) {
        ServerLevel level = new TestWorld(dir).start();
        TestWorld.place(level, "dragon_ruins", new BoundingBox(0, 64, 0, 16, 70, 16));
        ServerPlayer player = TestWorld.player(level, 20, 20);
        TestWorld.tickTo(level, 5);

        player.rightClickBlock(new BlockPos(30, 64, 30));
        assertTrue(RoostRespawnSavedData.get(level).getRoosts().isEmpty());
        // Inside the box; ruins has no archetype word in its path, and cave is expected.
        player.rightClickBlock(new BlockPos(3, 65, 14));
        assertEquals("cave", TestWorld.roost(level, new BlockPos(8, 67, 8)).archetype);
        // 5 is the game time when clicked.
        assertEquals(5, TestWorld.roost(level, new BlockPos(8, 67, 8)).nextRespawnGameTime);

        RoostRespawnSavedData.get(level).upsert(new BlockPos(8, 67, 8), "cave", 5000);
        player.rightClickBlock(new BlockPos(3, 65, 14));
        assertEquals(5000, TestWorld.roost(level, new BlockPos(8, 67, 8)).nextRespawnGameTime);
    }

    @Test
    void enteringNewChunkMakesRoostsWithinSearchRadiusDueSoonAndUrgent(@TempDir Path dir) {
        ServerLevel level = new TestWorld(dir).start();
        ServerPlayer player = TestWorld.player(level, 8, 8);
        level.tick();
        RoostRespawnSavedData data = RoostRespawnSavedData.get(level);
        // From the player's new x 24, near is 226 blocks away, inside the default search radius of
        // 256, and far is about 292.
        BlockPos near = new BlockPos(250, 70, 8);
        BlockPos far = new BlockPos(8, 70, 300);
        data.upsert(near, "cliff", 100_000);
        data.upsert(far, "cliff", 100_000);

        // x 24 is chunk x 1, a new chunk after chunk 0.
        player.m_7678_(24, 64, 8, 0, 0);
        level.tick();

        // Game time 2 plus 200 and plus 400.
        assertEquals(202, TestWorld.roost(level, near).nextRespawnGameTime);
        assertEquals(402, TestWorld.roost(level, near).urgentUntilGameTime);
        assertEquals(100_000, TestWorld.roost(level, far).nextRespawnGameTime);
    }
}
