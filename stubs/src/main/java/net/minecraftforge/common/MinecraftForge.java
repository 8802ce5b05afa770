// Stand-in for Forge's MinecraftForge: a plain host class for running the mod here, not the real one.
package net.minecraftforge.common;

public class MinecraftForge {
}
