// Stand-in for Minecraft's Mob: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity;

public class Mob extends LivingEntity {
}
