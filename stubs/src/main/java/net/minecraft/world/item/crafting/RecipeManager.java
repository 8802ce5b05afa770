// Stand-in for Minecraft's RecipeManager: a plain host class for running the mod here, not the real one.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Holds the server's recipes by id; starts with a few vanilla ones over the host's vanilla items. */
public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    /**
     * This starts with these fixed recipes, while the real manager is empty until data packs load.
     * Ingredients are a flat list with one entry per filled cell, without the shaped patterns of
     * the real recipes.
     */
    public RecipeManager() {
        sword("iron_sword", Items.IRON_INGOT, Items.IRON_SWORD);
        sword("golden_sword", Items.GOLD_INGOT, Items.GOLDEN_SWORD);
        sword("diamond_sword", Items.DIAMOND, Items.DIAMOND_SWORD);
        add(new HostRecipe(new ResourceLocation("minecraft", "bread"), RecipeType.f_44107_,
                List.of(Ingredient.m_43929_(Items.WHEAT), Ingredient.m_43929_(Items.WHEAT), Ingredient.m_43929_(Items.WHEAT)),
                new ItemStack(Items.BREAD)));
        add(new HostRecipe(new ResourceLocation("minecraft", "compass"), RecipeType.f_44107_,
                List.of(Ingredient.m_43929_(Items.IRON_INGOT), Ingredient.m_43929_(Items.IRON_INGOT), Ingredient.m_43929_(Items.REDSTONE),
                        Ingredient.m_43929_(Items.IRON_INGOT), Ingredient.m_43929_(Items.IRON_INGOT)),
                new ItemStack(Items.COMPASS)));
        add(new HostRecipe(new ResourceLocation("minecraft", "iron_ingot_from_smelting_raw_iron"), RecipeType.f_44108_,
                List.of(Ingredient.m_43929_(Items.RAW_IRON)), new ItemStack(Items.IRON_INGOT)));
    }

    private void sword(String name, Item material, Item result) {
        add(new HostRecipe(new ResourceLocation("minecraft", name), RecipeType.f_44107_,
                List.of(Ingredient.m_43929_(material), Ingredient.m_43929_(material), Ingredient.m_43929_(Items.STICK)),
                new ItemStack(result)));
    }

    /** Host: adds (or replaces) a recipe. */
    public void add(Recipe<?> recipe) { recipes.put(recipe.m_6423_(), recipe); }

    public Collection<Recipe<?>> m_44051_() { return Collections.unmodifiableCollection(recipes.values()); }
}
