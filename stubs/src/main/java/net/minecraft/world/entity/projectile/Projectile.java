// Stand-in for Minecraft's Projectile: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;

public class Projectile extends Entity {
}
