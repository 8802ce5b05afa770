// Stand-in for Minecraft's Minecraft: a plain host class for running the mod here, not the real one.
package net.minecraft.client;

public class Minecraft {
}
