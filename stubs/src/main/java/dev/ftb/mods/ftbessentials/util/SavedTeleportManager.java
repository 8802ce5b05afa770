// Stand-in for the FTB Essentials mod: a named set of teleport destinations (the warps), not the real one.
package dev.ftb.mods.ftbessentials.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;

public class SavedTeleportManager {
    private final Map<String, TeleportPos> destinations = new LinkedHashMap<>();
    private final Runnable onChange;

    public SavedTeleportManager(Runnable onChange) {
        this.onChange = onChange;
    }

    public record DestinationEntry(String name, TeleportPos destination) {}

    public Stream<DestinationEntry> destinations() {
        List<DestinationEntry> out = new ArrayList<>();
        destinations.forEach((k, v) -> out.add(new DestinationEntry(k, v)));
        return out.stream();
    }

    public TeleportPos get(String name) {
        return destinations.get(name.toLowerCase(Locale.ROOT));
    }

    public void addDestination(String name, TeleportPos pos) {
        destinations.put(name.toLowerCase(Locale.ROOT), pos);
        onChange.run();
    }

    public boolean deleteDestination(String name) {
        boolean had = destinations.remove(name.toLowerCase(Locale.ROOT)) != null;
        if (had) onChange.run();
        return had;
    }

    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        destinations.forEach((k, v) -> tag.m_128365_(k, v.write()));
        return tag;
    }

    public void read(CompoundTag tag) {
        destinations.clear();
        for (String k : tag.m_128431_()) destinations.put(k, TeleportPos.read(tag.m_128469_(k)));
    }
}
