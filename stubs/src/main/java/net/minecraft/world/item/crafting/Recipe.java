// Stand-in for Minecraft's Recipe: a plain host class for running the mod here, not the real one.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface Recipe<C extends Container> {
}
