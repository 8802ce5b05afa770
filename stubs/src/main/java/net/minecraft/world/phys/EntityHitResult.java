// Stand-in for Minecraft's EntityHitResult: a plain host class for running the mod here, not the real one.
package net.minecraft.world.phys;

public class EntityHitResult extends HitResult {
}
