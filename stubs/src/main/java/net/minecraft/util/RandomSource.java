// Stand-in for Minecraft's RandomSource: a plain host class for running the mod here, not the real one.
package net.minecraft.util;

public interface RandomSource {
}
