// Stand-in for Forge's IContainerFactory: a plain host class for running the mod here, not the real one.
package net.minecraftforge.network;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Builds a client menu from (window id, inventory, the extra data the server wrote on open). */
@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.BufferFactory<T> {
}
