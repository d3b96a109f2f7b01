// Stand-in for Minecraft's net.minecraft.server.Main: plays the host for one small world and runs the mod in it.
package net.minecraft.server;

import bookofdragons.BookOfDragons;
import com.valtano.roostrespawn.common.data.RoostRespawnSavedData;
import com.valtano.roostrespawn.config.ModConfig;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

public class Main {
    public static void main(String[] args) {
        // Only the first argument is read, as the game directory; Minecraft's Main parses named
        // command-line options instead.
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        FMLPaths.loadAbsolutePaths(gameDir);
        ModLoader.load();
        BookOfDragons.register();

        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"));
        ServerLevel level = server.createLevel("overworld", 1L);
        System.out.println("Roosts known at start: " + RoostRespawnSavedData.get(level).getRoosts().size());

        // Ground at Y 60..63; a cliff roost on a rock on the surface; a cave roost through Y 0 in rock, with a pocket at its centre.
        level.fill(new BlockPos(-32, 60, -32), new BlockPos(32, 63, 32), BlockState.STONE);
        level.fill(new BlockPos(-24, -16, -24), new BlockPos(-8, 59, -8), BlockState.STONE);
        level.fill(new BlockPos(-17, 13, -17), new BlockPos(-15, 14, -15), BlockState.AIR);
        level.fill(new BlockPos(8, 64, 8), new BlockPos(24, 72, 24), BlockState.STONE);
        level.m_215010_().place(BookOfDragons.structure("roost_cliff"), new BoundingBox(8, 64, 8, 24, 80, 24));
        level.m_215010_().place(BookOfDragons.structure("roost_cave"), new BoundingBox(-24, -16, -24, -8, 40, -8));
        ServerPlayer player = new ServerPlayer(level, 0.5, 64, 0.5);
        level.addPlayer(player);

        int interval = ModConfig.CHECK_INTERVAL_TICKS.get();
        // A fixed count of ticks runs and the world then saves once, unlike a real server, which
        // keeps ticking until it is stopped.
        for (int tick = 1; tick <= 2 * interval + 20; tick++) {
            level.tick();
            if (tick == interval + 10) player.rightClickBlock(new BlockPos(16, 70, 16));
        }

        System.out.println("Known roosts at game time " + level.m_46467_() + ":");
        RoostRespawnSavedData.get(level).getRoosts().values().forEach(r ->
                System.out.println("  " + r.archetype + " at " + r.center + ", next respawn " + r.nextRespawnGameTime));
        System.out.println("Dragons in the level:");
        level.getEntities().forEach(e -> System.out.printf("  %s at (%.1f, %.1f, %.1f)%n", EntityType.m_20613_(e.m_6095_()), e.getX(), e.getY(), e.getZ()));
        server.save();
    }
}
