// Stand-in for Minecraft's ServerScoreboard: a plain host class for running the mod here, not the real one.
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {
    public final MinecraftServer server;

    public ServerScoreboard(MinecraftServer server) { this.server = server; }
}
