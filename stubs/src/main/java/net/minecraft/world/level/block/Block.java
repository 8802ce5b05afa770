// Stand-in for Minecraft's Block: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.block;

public class Block {
}
