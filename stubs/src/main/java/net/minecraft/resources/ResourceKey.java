// Stand-in for Minecraft's ResourceKey: a plain host class for running the mod here, not the real one.
package net.minecraft.resources;

public class ResourceKey<T> {
}
