// Stand-in for the FTB Essentials mod: its per-world data (the warps), not the real one.
package dev.ftb.mods.ftbessentials.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class FTBEWorldData extends SavedData {
    public static final String NAME = "ftbessentials";

    /** The running server's data; null while no server runs. */
    public static FTBEWorldData instance;

    private final SavedTeleportManager warps = new SavedTeleportManager(this::m_77762_);

    public SavedTeleportManager warpManager() {
        return warps;
    }

    public static void load(MinecraftServer server) {
        instance = server.m_129783_().m_8895_().m_164861_(FTBEWorldData::read, FTBEWorldData::new, NAME);
    }

    private static FTBEWorldData read(CompoundTag tag) {
        FTBEWorldData data = new FTBEWorldData();
        data.warps.read(tag.m_128469_("warps"));
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("warps", warps.write());
        return tag;
    }
}
