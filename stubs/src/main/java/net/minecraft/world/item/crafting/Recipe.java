// Stand-in for Minecraft's Recipe: a plain host class for running the mod here, not the real one.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface Recipe<C extends Container> {
    ResourceLocation m_6423_();

    RecipeType<?> m_6671_();

    List<Ingredient> m_7527_();

    ItemStack m_8043_(RegistryAccess access);
}
