// Stand-in for Forge's IForgeMenuType: a plain host class for running the mod here, not the real one.
package net.minecraftforge.common.extensions;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface IForgeMenuType<T extends AbstractContainerMenu> {
}
