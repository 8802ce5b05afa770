// Stand-in for Minecraft's SimpleContainer: a plain host class for running the mod here, not the real one.
package net.minecraft.world;

public class SimpleContainer implements Container {
}
