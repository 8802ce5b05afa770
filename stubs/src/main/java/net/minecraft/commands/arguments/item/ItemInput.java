// Stand-in for Minecraft's ItemInput: a plain host class for running the mod here, not the real one.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** A parsed item argument: the item and the NBT typed with it (or null). */
public class ItemInput {
    private final Item item;
    private final CompoundTag tag;

    public ItemInput(Item item, CompoundTag tag) {
        this.item = item;
        this.tag = tag;
    }

    /** createItemStack(count, checkStackSize) */
    public ItemStack m_120980_(int count, boolean checkStackSize) throws CommandSyntaxException {
        ItemStack stack = new ItemStack(item);
        stack.m_41764_(count);
        if (tag != null) stack.m_41784_().m_128391_(tag.m_6426_());
        if (checkStackSize && count > stack.m_41741_()) {
            throw new CommandSyntaxException("Can't give more than " + stack.m_41741_() + " of "
                    + ForgeRegistries.ITEMS.getKey(item));
        }
        return stack;
    }
}
