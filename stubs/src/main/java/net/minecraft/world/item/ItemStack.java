// Stand-in for Minecraft's ItemStack: a plain host class for running the mod here, not the real one.
package net.minecraft.world.item;

public class ItemStack {
}
