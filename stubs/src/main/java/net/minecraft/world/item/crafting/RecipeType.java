// Stand-in for Minecraft's RecipeType: a plain host class for running the mod here, not the real one.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
}
