/*
 * Tests DragonSpawner and StructureLocator directly, without ticking: spawning at a roost and
 * seeing the dragon within a cube around it, and finding the dragon-mod structure at a position
 * with its truncated centre and archetype.
 */
package com.valtano.roostrespawn.common.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtano.roostrespawn.TestWorld;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldLookupsTest {

    @Test
    void dragonSpawnerPlacesMonstrousNightmareAboveSurfaceAndSeesItWithinItsCube(@TempDir Path dir) {
        ServerLevel level = new TestWorld(dir).start();
        BlockPos roost = new BlockPos(0, 70, 0);
        assertFalse(DragonSpawner.hasDragonNearby(level, roost));

        assertTrue(DragonSpawner.spawnDragon(level, roost));

        assertEquals(List.of("bookofdragons:monstrousnightmare"), TestWorld.dragons(level));
        var dragon = level.getEntities().get(0);
        // Expected at the block centre in x and z, and at y 65 for a roost at y 70 over the stone
        // floor at 63.
        assertEquals(List.of(0.5, 65.0, 0.5), List.of(dragon.getX(), dragon.getY(), dragon.getZ()));
        assertTrue(DragonSpawner.hasDragonNearby(level, roost));
        // 49 blocks off on every axis, which the test expects to be outside the cube.
        assertFalse(DragonSpawner.hasDragonNearby(level, new BlockPos(49, 119, 49)));
    }

    @Test
    void structureLocatorMapsPathWordsInOrderAndTruncatesTheMidpoint(@TempDir Path dir) {
        ServerLevel level = new TestWorld(dir).start();
        // Midpoint (-2.5, 67, 5) truncates to (-2, 67, 5); cliff comes before cave in the path and
        // wins.
        TestWorld.place(level, "cliff_cave_roost", new BoundingBox(-5, 64, 0, 0, 70, 10));
        // No archetype word in the path; cave is expected.
        TestWorld.place(level, "old_lair", new BoundingBox(20, 64, 0, 30, 70, 10));

        var cliff = StructureLocator.findAnyBoDStructureAt(level, new BlockPos(-5, 64, 0));
        var unknown = StructureLocator.findAnyBoDStructureAt(level, new BlockPos(25, 64, 5));

        assertEquals(new StructureLocator.StructureInfo(new BlockPos(-2, 67, 5), "cliff", "cliff_cave_roost"), cliff);
        assertEquals("cave", unknown.archetype());
        // x 10 lies between the two boxes.
        assertNull(StructureLocator.findAnyBoDStructureAt(level, new BlockPos(10, 64, 5)));
    }
}
