// Stand-in for Minecraft's Registry: a plain host class for running the mod here, not the real one.
package net.minecraft.core;

public interface Registry<T> extends Iterable<T> {
}
