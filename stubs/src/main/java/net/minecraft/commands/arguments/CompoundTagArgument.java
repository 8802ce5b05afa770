// Stand-in for Minecraft's CompoundTagArgument: a plain host class for running the mod here, not the real one.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;

/** An SNBT compound such as {Health:40f,Tags:["boss"]}. */
public class CompoundTagArgument implements ArgumentType<CompoundTag> {
    /** compoundTag() */
    public static CompoundTagArgument m_87657_() { return new CompoundTagArgument(); }

    /** getCompoundTag */
    public static CompoundTag m_87660_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, CompoundTag.class);
    }

    @Override
    public CompoundTag parse(StringReader reader) throws CommandSyntaxException { return SnbtParser.readCompound(reader); }
}
