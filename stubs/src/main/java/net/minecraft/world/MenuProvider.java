// Stand-in for Minecraft's MenuProvider: a plain host class for running the mod here, not the real one.
package net.minecraft.world;

public interface MenuProvider {
}
