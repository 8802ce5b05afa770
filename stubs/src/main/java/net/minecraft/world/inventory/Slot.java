// Stand-in for Minecraft's Slot: a plain host class for running the mod here, not the real one.
package net.minecraft.world.inventory;

public class Slot {
}
