// Stand-in for Minecraft's BlockPos: a plain host class for running the mod here, not the real one.
package net.minecraft.core;

public class BlockPos {
}
