// Stand-in for Minecraft's MinecraftServer: a plain host class for running the mod here, not the real one.
package net.minecraft.server;

public class MinecraftServer {
}
