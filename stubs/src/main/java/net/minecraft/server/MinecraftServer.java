// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: starts a world dir, reading the SERVER configs, and saves its levels' data and game time.
package net.minecraft.server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class MinecraftServer {
    private final Path worldDir;
    private final List<ServerLevel> levels = new ArrayList<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (config.getType() == ModConfig.Type.SERVER) config.getSpec().load(worldDir.resolve("serverconfig").resolve(config.getFileName()));
        }
    }

    public ServerLevel createLevel(String name, long seed) {
        DimensionDataStorage storage = new DimensionDataStorage(worldDir.resolve(name).resolve("data"));
        ServerLevel level = new ServerLevel(storage, seed);
        // Game time is kept per level in data/level.dat under "Time" here; Minecraft keeps it in
        // the world's own level.dat.
        if (Files.exists(storage.file("level"))) level.setGameTime(NbtIo.read(storage.file("level")).m_128454_("Time"));
        levels.add(level);
        return level;
    }

    public void save() {
        for (ServerLevel level : levels) {
            level.m_8895_().save();
            CompoundTag tag = new CompoundTag();
            tag.m_128356_("Time", level.m_46467_());
            NbtIo.write(tag, level.m_8895_().file("level"));
        }
    }
}
