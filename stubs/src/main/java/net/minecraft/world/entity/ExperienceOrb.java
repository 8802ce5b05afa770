// Stand-in for Minecraft's ExperienceOrb: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity;

public class ExperienceOrb extends Entity {
}
