// Stand-in for Minecraft's Registries: a plain host class for running the mod here, not the real one.
package net.minecraft.core.registries;

public class Registries {
}
