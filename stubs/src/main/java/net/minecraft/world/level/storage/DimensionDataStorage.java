// Stand-in for Minecraft's DimensionDataStorage: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** Keeps SavedData by name; dirty ones are written to <dir>/<name>.dat on save. */
public class DimensionDataStorage {
    private final Path dir;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dir) { this.dir = dir; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        SavedData have = cache.get(name);
        if (have != null) return (T) have;
        T data = null;
        Path file = dir.resolve(name + ".dat");
        if (Files.isRegularFile(file)) {
            try {
                data = load.apply(NbtIo.read(file).m_128469_("data"));
            } catch (IOException | RuntimeException e) {
                System.err.println("[host] could not read saved data " + file + ": " + e);
            }
        }
        if (data == null) data = factory.get();
        cache.put(name, data);
        return data;
    }

    public void m_78151_() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            if (!data.m_77764_()) continue;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            // A fixed DataVersion is written here, where the game writes its own current data
            // version.
            root.m_128405_("DataVersion", 3465);
            try {
                Files.createDirectories(dir);
                NbtIo.write(root, dir.resolve(e.getKey() + ".dat"));
                data.m_77760_(false);
            } catch (IOException ex) {
                System.err.println("[host] could not save saved data " + e.getKey() + ": " + ex);
            }
        }
    }
}
