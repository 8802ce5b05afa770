// Stand-in for Minecraft's AABB: a plain host class for running the mod here, not the real one.
package net.minecraft.world.phys;

public class AABB {
}
