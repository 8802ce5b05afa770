// Stand-in for Minecraft's Level: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level;

public abstract class Level {
}
