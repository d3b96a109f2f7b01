/*
 * Tests chain serverConfig and roostConfig to write files before start(), which makes a new server
 * over the world folder and returns its overworld; level adds more levels to that server. The
 * static helpers place structures, add players, tick to a game time and read back roosts and
 * entity ids. Calling start() again swaps in a fresh server over the same folder, as after a
 * restart.
 */
package com.valtano.roostrespawn;

import bookofdragons.BookOfDragons;
import com.valtano.roostrespawn.common.data.RoostRespawnSavedData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Plays the host for the tests: a game dir with the mod loaded, files where a user puts them, and levels to tick.
 */
public final class TestWorld {
    /**
     * Static, so stamps keep rising across every TestWorld in the run; each write adds 2000 ms,
     * giving distinct, later modification times even for writes within the same millisecond.
     */
    private static long configStamp = System.currentTimeMillis();

    public final Path gameDir;
    public MinecraftServer server;

    public TestWorld(Path gameDir) {
        this.gameDir = gameDir;
        FMLPaths.loadAbsolutePaths(gameDir);
        ModLoader.load();
        BookOfDragons.register();
    }

    public TestWorld serverConfig(String toml) throws IOException {
        Path file = gameDir.resolve("world/serverconfig/roostrespawn-server.toml");
        Files.createDirectories(file.getParent());
        // The [roost_respawn] header is prepended, so callers pass bare key = value lines.
        Files.writeString(file, "[roost_respawn]\n" + toml + "\n");
        return this;
    }

    /** Writes the dragon mod's roost config with a new time stamp, as an edit by hand would. */
    public TestWorld roostConfig(String json) throws IOException {
        Path file = roostConfigFile();
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        configStamp += 2000;
        Files.setLastModifiedTime(file, FileTime.fromMillis(configStamp));
        return this;
    }

    public Path roostConfigFile() {
        return FMLPaths.CONFIGDIR.get().resolve("bookofdragons/roost_config.json");
    }

    public ServerLevel start() {
        server = new MinecraftServer(gameDir.resolve("world"));
        return level("overworld");
    }

    public ServerLevel level(String name) {
        ServerLevel level = server.createLevel(name, 42L);
        // Stone floor at y 63 over x and z -48 to 48; entities standing on it have y 64.
        level.fill(new BlockPos(-48, 63, -48), new BlockPos(48, 63, 48), BlockState.STONE);
        return level;
    }

    public static void place(ServerLevel level, String path, BoundingBox box) {
        level.m_215010_().place(BookOfDragons.structure(path), box);
    }

    public static ServerPlayer player(ServerLevel level, double x, double z) {
        ServerPlayer player = new ServerPlayer(level, x, 64, z);
        level.addPlayer(player);
        return player;
    }

    /**
     * Stops as soon as game time reaches the target; a target already passed ticks nothing.
     */
    public static void tickTo(ServerLevel level, long gameTime) {
        while (level.m_46467_() < gameTime) level.tick();
    }

    public static RoostRespawnSavedData.RoostEntry roost(ServerLevel level, BlockPos center) {
        // Roosts are keyed by the packed long of their centre, so center must be the exact
        // midpoint.
        return RoostRespawnSavedData.get(level).getRoosts().get(center.m_121878_());
    }

    public static List<String> dragons(ServerLevel level) {
        return level.getEntities().stream().map(Entity::m_6095_).map(t -> EntityType.m_20613_(t).toString()).toList();
    }
}
