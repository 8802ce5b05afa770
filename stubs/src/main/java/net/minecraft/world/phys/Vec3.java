// Stand-in for Minecraft's Vec3: a plain host class for running the mod here, not the real one.
package net.minecraft.world.phys;

public class Vec3 {
}
