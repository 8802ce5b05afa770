// Stand-in for the FTB Ranks mod: its API entry point, not the real one.
package dev.ftb.mods.ftbranks.api;

import net.minecraft.server.MinecraftServer;

public final class FTBRanksAPI {
    private FTBRanksAPI() {}

    private static RankManager manager;

    /** Loads the server's ranks (host: on server start), or drops them when server is null. */
    public static void load(MinecraftServer server) {
        manager = server == null ? null
                : server.m_129783_().m_8895_().m_164861_(RankManager::read, RankManager::new, RankManager.NAME);
    }

    /** The running server's rank manager; null while no server runs. */
    public static RankManager manager() {
        return manager;
    }
}
