// Stand-in for Minecraft's BlockState: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.block.state;

public class BlockState {
}
