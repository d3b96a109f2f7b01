// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: one saved data per name, in files under a level's data folder.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dir) {
        this.dir = dir;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> Files.exists(file(n)) ? load.apply(NbtIo.read(file(n))) : create.get());
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            // The bare tag is written and read here; Minecraft wraps it under "data" with a
            // DataVersion.
            NbtIo.write(data.m_7176_(new CompoundTag()), file(name));
            data.setDirty(false);
        });
    }

    public Path file(String name) {
        return dir.resolve(name + ".dat");
    }
}
