// Stand-in for Minecraft's AbstractContainerMenu: a plain host class for running the mod here, not the real one.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
}
