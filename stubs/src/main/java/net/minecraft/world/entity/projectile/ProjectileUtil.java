// Stand-in for Minecraft's ProjectileUtil: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.projectile;

public class ProjectileUtil {
}
