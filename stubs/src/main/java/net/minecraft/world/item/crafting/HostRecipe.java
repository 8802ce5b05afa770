// Stand-in for a Minecraft recipe (host only): a plain host class for running the mod here, not the real one.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A plain recipe: id, type, ingredients (one per filled grid cell) and result. */
public record HostRecipe(ResourceLocation id, RecipeType<?> type, List<Ingredient> ingredients, ItemStack result)
        implements Recipe<Container> {
    @Override public ResourceLocation m_6423_() { return id; }

    @Override public RecipeType<?> m_6671_() { return type; }

    @Override public List<Ingredient> m_7527_() { return ingredients; }

    @Override public ItemStack m_8043_(RegistryAccess access) { return result.m_41777_(); }
}
