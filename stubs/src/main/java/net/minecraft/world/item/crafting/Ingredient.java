// Stand-in for Minecraft's Ingredient: a plain host class for running the mod here, not the real one.
package net.minecraft.world.item.crafting;

public class Ingredient {
}
