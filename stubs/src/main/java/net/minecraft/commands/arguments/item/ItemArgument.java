// Stand-in for Minecraft's ItemArgument: a plain host class for running the mod here, not the real one.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.arguments.ArgumentType;

public class ItemArgument implements ArgumentType<ItemInput> {
}
