// Stand-in for Minecraft's BlockEntity: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
