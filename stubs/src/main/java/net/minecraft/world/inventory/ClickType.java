// Stand-in for Minecraft's ClickType: a plain host class for running the mod here, not the real one.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL
}
