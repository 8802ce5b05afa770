// Stand-in for Minecraft's ItemArgument: a plain host class for running the mod here, not the real one.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;


import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.SnbtParser;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/** An item id from the item registry, optionally followed by its NBT: {@code valdenia:loot_wand{Damage:3}}. */
public class ItemArgument implements ArgumentType<ItemInput> {
    private ItemArgument() { }

    /** item(buildContext) */
    public static ItemArgument m_235279_(CommandBuildContext context) { return new ItemArgument(); }

    /** getItem */
    public static ItemInput m_120963_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ItemInput.class);
    }

    @Override
    public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocationArgument.read(reader);
        // The item is looked up in Forge's item registry and the build context given to item() is
        // ignored, whereas Minecraft reads items from that context's registry lookup.
        if (!ForgeRegistries.ITEMS.containsKey(id)) {
            reader.setCursor(start);
            throw reader.error("Unknown item '" + id + "'");
        }
        Item item = ForgeRegistries.ITEMS.getValue(id);
        CompoundTag tag = reader.canRead() && reader.peek() == '{' ? SnbtParser.readCompound(reader) : null;
        return new ItemInput(item, tag);
    }
}
