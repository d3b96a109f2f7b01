/*
 * Tests the mod's periodic roost check on one server with several separately named levels, each
 * holding one placed roost and a player at (20, 20). It covers postponing a due roost instead of
 * spawning, where the dragon stands, which roost config forms name which dragon, broken, rewritten
 * and deleted configs, the one-time reset and how far discovery reaches, judged by each roost's
 * nextRespawnGameTime and the entity ids in its level.
 */
package com.valtano.roostrespawn.common.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtano.roostrespawn.TestWorld;
import com.valtano.roostrespawn.common.ModGameRules;
import com.valtano.roostrespawn.common.data.RoostRespawnSavedData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RoostRespawnTickerTest {

    // A surface roost at chunk 0 whose centre is (8, 67, 8), with a player 17 blocks away.
    private static final BlockPos CLIFF = new BlockPos(8, 67, 8);

    /**
     * Levels are added to the server of the last start(); the player always stands at (20, 20).
     */
    private static ServerLevel levelWithRoost(TestWorld world, String name, String path, BoundingBox box) {
        ServerLevel level = world.level(name);
        TestWorld.place(level, path, box);
        TestWorld.player(level, 20, 20);
        return level;
    }

    private static ServerLevel cliffLevel(TestWorld world, String name) {
        return levelWithRoost(world, name, "roost_cliff", new BoundingBox(0, 64, 0, 16, 70, 16));
    }

    // Job 8: the rules that postpone a roost, and where its dragon stands.

    @Test
    void noPlayerWithinGameruleRadiusOrDragonInsideGameruleCubePostponesTheRoost(@TempDir Path dir) throws IOException {
        // A postponement of 500 ticks, checked on the no-player level below.
        TestWorld world = new TestWorld(dir).serverConfig("postponeIfPlayerNearTicks = 500").roostConfig("{\"cliff\": \"gronckle\"}");
        world.start();
        ServerLevel noPlayer = cliffLevel(world, "no_player");
        // A radius of 10 is less than the 17 blocks to the player, so no one counts as near.
        noPlayer.m_46469_().set(ModGameRules.ROOST_RESPAWN_PLAYER_RADIUS, 10);
        ServerLevel dragonNear = cliffLevel(world, "dragon_near");
        Entity dragon = EntityType.m_20632_("bookofdragons:skrill").orElseThrow().m_20615_(dragonNear);
        // 120 blocks from CLIFF on each axis: inside a cube of the default radius 128, though
        // about 208 blocks away in a straight line.
        dragon.m_7678_(8 + 120, 67 - 120, 8 - 120, 0, 0);
        dragonNear.m_7967_(dragon);

        TestWorld.tickTo(noPlayer, 200);
        TestWorld.tickTo(dragonNear, 200);

        // The check at 200 plus the configured 500.
        assertEquals(700, TestWorld.roost(noPlayer, CLIFF).nextRespawnGameTime);
        assertEquals(List.of(), TestWorld.dragons(noPlayer));
        // 200 plus 6000: this postponement is not the configured 500.
        assertEquals(6200, TestWorld.roost(dragonNear, CLIFF).nextRespawnGameTime);
        assertEquals(List.of("bookofdragons:skrill"), TestWorld.dragons(dragonNear));
    }

    @Test
    void dragonStandsAboveCentreWhenFreeElseOnNearestRingSpotAndCaveNeedsHeadroom(@TempDir Path dir) throws IOException {
        TestWorld world = new TestWorld(dir).roostConfig("{\"cliff\": \"gronckle\", \"cave\": \"gronckle\"}");
        world.start();
        BoundingBox box = new BoundingBox(0, 60, 0, 16, 68, 16); // centre (8, 64, 8), just above the ground
        ServerLevel pillar = levelWithRoost(world, "pillar", "roost_cliff", box);
        // Stone at the centre itself; the dragon is expected one block up, on top of it, at (8,
        // 65, 8).
        pillar.setBlock(new BlockPos(8, 64, 8), BlockState.STONE);
        ServerLevel open = levelWithRoost(world, "open", "roost_cliff", box);
        // The cave has stone at the centre and two blocks above, so standing on the centre block
        // leaves no headroom; (7, 64, 7) is expected instead.
        ServerLevel cave = levelWithRoost(world, "cave", "roost_cave", box);
        cave.setBlock(new BlockPos(8, 64, 8), BlockState.STONE);
        cave.setBlock(new BlockPos(8, 66, 8), BlockState.STONE);

        for (ServerLevel level : List.of(pillar, open, cave)) TestWorld.tickTo(level, 200);

        assertEquals(new BlockPos(8, 65, 8), pillar.getEntities().get(0).m_20183_());
        assertEquals(new BlockPos(8, 64, 8), open.getEntities().get(0).m_20183_());
        assertEquals(new BlockPos(7, 64, 7), cave.getEntities().get(0).m_20183_());
    }

    // Job 9: the dragon mod's roost config.

    @Test
    void eachAcceptedConfigFormSpawnsItsDragonAndAnIdOutsideTheSevenPostponesByOneInterval(@TempDir Path dir) throws IOException {
        // One archetype per form: a padded mixed-case string, a one-item list, a dragons list, a
        // namespaced dragon with weight, and an id outside the dragon mod.
        TestWorld world = new TestWorld(dir).roostConfig("""
                {"cliff": " Night-Fury ",
                 "cave": ["Gronckle"],
                 "glade": {"dragons": ["deadly nadder"]},
                 "wetland": {"dragon": "bookofdragons:Whispering-Death", "weight": 2},
                 "barrens": ["minecraft:pig"]}""");
        world.start();
        BoundingBox box = new BoundingBox(0, 64, 0, 16, 70, 16);
        List<String> paths = List.of("roost_cliff", "roost_cave", "roost_glade", "roost_wetland", "roost_barrens");
        // The registered ids the four valid entries should resolve to, so Night-Fury becomes
        // nightfury and bookofdragons:Whispering-Death becomes whispering_death.
        List<String> expected = List.of("nightfury", "gronckle", "deadlynadder", "whispering_death");
        for (int i = 0; i < paths.size(); i++) {
            // Each level is named after its structure path and uses the same box, so every roost
            // centre is CLIFF, barrens included.
            ServerLevel level = levelWithRoost(world, paths.get(i), paths.get(i), box);
            TestWorld.tickTo(level, 200);
            if (i < expected.size()) {
                assertEquals(List.of("bookofdragons:" + expected.get(i)), TestWorld.dragons(level), paths.get(i));
            } else {
                assertEquals(List.of(), TestWorld.dragons(level));
                // The barrens roost is pushed back from the check at 200 to 400.
                assertEquals(400, TestWorld.roost(level, CLIFF).nextRespawnGameTime);
            }
        }
    }

    @Test
    void brokenConfigSpawnsNothingRewriteIsPickedUpAndDeletionStopsSpawns(@TempDir Path dir) throws IOException {
        // Truncated JSON: the list and the object are never closed.
        TestWorld world = new TestWorld(dir).roostConfig("{\"cliff\": [\"nightfury\"");
        world.start();
        ServerLevel level = cliffLevel(world, "overworld_roosts");

        TestWorld.tickTo(level, 200);
        assertEquals(List.of(), TestWorld.dragons(level));
        assertEquals(200, TestWorld.roost(level, CLIFF).nextRespawnGameTime);

        // roostConfig stamps the file 2000 ms later, so the rewrite is newer than the broken file.
        world.roostConfig("{\"cliff\": [\"nightfury\"]}");
        TestWorld.tickTo(level, 400);
        assertEquals(List.of("bookofdragons:nightfury"), TestWorld.dragons(level));

        Files.delete(world.roostConfigFile());
        level.getEntities().get(0).discard();
        TestWorld.tickTo(level, 600);
        assertEquals(List.of(), TestWorld.dragons(level));
        assertEquals(600, TestWorld.roost(level, CLIFF).nextRespawnGameTime);
    }

    // Job 10: the one-time reset.

    @Test
    void oneTimeResetClearsKnownRoostsOnceAndRoostsFoundLaterSurviveRestart(@TempDir Path dir) throws IOException {
        TestWorld world = new TestWorld(dir).serverConfig("resetTrackedRoostsOnce = true");
        ServerLevel level = world.start();
        // Centre (208, 67, 208), about 294 blocks from the player at the origin.
        TestWorld.place(level, "roost_cliff", new BoundingBox(200, 64, 200, 216, 70, 216));
        var player = TestWorld.player(level, 0, 0);
        BlockPos far = new BlockPos(208, 67, 208);
        player.rightClickBlock(new BlockPos(210, 66, 210));
        TestWorld.tickTo(level, 199);
        // Recorded by the click and kept until the reset at game time 200.
        assertTrue(RoostRespawnSavedData.get(level).getRoosts().containsKey(far.m_121878_()));

        TestWorld.tickTo(level, 200);
        assertTrue(RoostRespawnSavedData.get(level).getRoosts().isEmpty());
        assertTrue(RoostRespawnSavedData.get(level).hasDoneOneTimeReset());

        // Clicked again after the reset; the test expects this record to outlast a save, a restart
        // and ticking to 600.
        player.rightClickBlock(new BlockPos(210, 66, 210));
        TestWorld.tickTo(level, 400);
        world.server.save();
        ServerLevel restarted = world.start();
        TestWorld.tickTo(restarted, 600);
        assertEquals("cliff", TestWorld.roost(restarted, far).archetype);
    }

    // Job 6: discovery near players.

    @Test
    void checkRecordsRoostsWithinChunkRadiusDueAfterInitialDelay(@TempDir Path dir) throws IOException {
        TestWorld world = new TestWorld(dir).serverConfig("autoDiscoverInitialDelayTicks = 100").roostConfig("{\"cliff\": \"skrill\"}");
        world.start();
        ServerLevel level = cliffLevel(world, "discovery");
        // Centre (104, 67, 8) in chunk x 6, five chunks from the player's chunk (1, 1); the test
        // expects it unrecorded.
        TestWorld.place(level, "roost_cliff", new BoundingBox(96, 64, 0, 112, 70, 16));

        TestWorld.tickTo(level, 200);

        // The check at 200 plus the 100-tick initial delay, so no dragon yet.
        assertEquals(300, TestWorld.roost(level, CLIFF).nextRespawnGameTime);
        assertNull(TestWorld.roost(level, new BlockPos(104, 67, 8)));
        assertEquals(List.of(), TestWorld.dragons(level));
    }
}
