// Stand-in for Minecraft's HitResult: a plain host class for running the mod here, not the real one.
package net.minecraft.world.phys;

public abstract class HitResult {
}
