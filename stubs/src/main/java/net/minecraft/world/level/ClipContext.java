// Stand-in for Minecraft's ClipContext: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level;

public class ClipContext {
}
