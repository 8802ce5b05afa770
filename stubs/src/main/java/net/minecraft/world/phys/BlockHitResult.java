// Stand-in for Minecraft's BlockHitResult: a plain host class for running the mod here, not the real one.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
}
