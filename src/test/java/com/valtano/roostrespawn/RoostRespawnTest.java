/*
 * End-to-end tests that boot a TestWorld in a temporary game dir, place a roost and a player, tick
 * to an absolute game time and check what the loaded mod produced: its server config file, the
 * recorded roost, the spawned dragon and where it stands, and its gamerule and config values.
 */
package com.valtano.roostrespawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtano.roostrespawn.common.ModGameRules;
import com.valtano.roostrespawn.config.ModConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RoostRespawnTest {

    @Test
    void loadedModFindsRoostNearPlayerAndSpawnsConfiguredDragonOnGround(@TempDir Path dir) throws IOException {
        ServerLevel level = new TestWorld(dir).roostConfig("{\"cliff\": \"gronckle\"}").start();
        // The box midpoint is (8, 67, 8), the key looked up below.
        TestWorld.place(level, "roost_cliff", new BoundingBox(0, 64, 0, 16, 70, 16));
        // About 17 blocks from the centre column, inside the default player radius of 128.
        TestWorld.player(level, 20, 20);

        // 200 ticks is the default 10-second delay at 20 ticks per second.
        TestWorld.tickTo(level, 200);

        assertTrue(Files.exists(dir.resolve("world/serverconfig/roostrespawn-server.toml")));
        assertEquals("cliff", TestWorld.roost(level, new BlockPos(8, 67, 8)).archetype);
        assertEquals(List.of("bookofdragons:gronckle"), TestWorld.dragons(level));
        Entity dragon = level.getEntities().get(0);
        // (8, 64, 8) is the centre column one block above the stone floor that TestWorld.level
        // lays at y 63.
        assertEquals(new BlockPos(8, 64, 8), dragon.m_20183_());
        assertEquals(BlockState.STONE, level.m_8055_(dragon.m_20183_().m_7495_()));
    }

    @Test
    void gamerulesExistInEachLevelAndHelpersClampThem(@TempDir Path dir) {
        ServerLevel level = new TestWorld(dir).start();
        GameRules rules = level.m_46469_();
        assertEquals(10, rules.m_46215_(ModGameRules.ROOST_RESPAWN_DELAY_SECONDS));
        assertEquals(128, rules.m_46215_(ModGameRules.ROOST_RESPAWN_PLAYER_RADIUS));
        assertEquals(48, rules.m_46215_(ModGameRules.ROOST_RESPAWN_SPAWN_ATTEMPTS));
        assertEquals(200, ModGameRules.getRespawnDelayTicks(level));
        assertEquals(128, ModGameRules.getPlayerRadius(level));
        assertEquals(48, ModGameRules.getSpawnAttempts(level, 16));

        rules.set(ModGameRules.ROOST_RESPAWN_DELAY_SECONDS, 0);
        rules.set(ModGameRules.ROOST_RESPAWN_PLAYER_RADIUS, -5);
        rules.set(ModGameRules.ROOST_RESPAWN_SPAWN_ATTEMPTS, 0);
        // A delay of 0 seconds is raised to 20 ticks, one second.
        assertEquals(20, ModGameRules.getRespawnDelayTicks(level));
        assertEquals(0, ModGameRules.getPlayerRadius(level));
        // Zero attempts falls back to the second argument, 16; a fallback of 0 still gives 1.
        assertEquals(16, ModGameRules.getSpawnAttempts(level, 16));
        assertEquals(1, ModGameRules.getSpawnAttempts(level, 0));
    }

    @Test
    void serverConfigOfTheWorldSetsCheckIntervalAndOutOfRangeReadsAsDefault(@TempDir Path dir) throws IOException {
        // searchRadiusBlocks = 5 is out of range, so the default 256 is read instead.
        ServerLevel level = new TestWorld(dir).serverConfig("checkIntervalTicks = 40\nsearchRadiusBlocks = 5")
                .roostConfig("{\"cliff\": \"skrill\"}").start();
        TestWorld.place(level, "roost_cliff", new BoundingBox(0, 64, 0, 16, 70, 16));
        TestWorld.player(level, 20, 20);

        assertEquals(40, ModConfig.CHECK_INTERVAL_TICKS.get());
        assertEquals(256, ModConfig.SEARCH_RADIUS_BLOCKS.get());
        // The first check falls at the configured interval of 40: nothing at 39, a skrill at 40.
        TestWorld.tickTo(level, 39);
        assertEquals(List.of(), TestWorld.dragons(level));
        TestWorld.tickTo(level, 40);
        assertEquals(List.of("bookofdragons:skrill"), TestWorld.dragons(level));
    }
}
