// Stand-in for Minecraft's CreativeModeTab: a plain host class for running the mod here, not the real one.
package net.minecraft.world.item;

public class CreativeModeTab {
}
