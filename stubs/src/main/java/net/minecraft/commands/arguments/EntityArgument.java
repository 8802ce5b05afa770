// Stand-in for Minecraft's EntityArgument: a plain host class for running the mod here, not the real one.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;

public class EntityArgument implements ArgumentType<Object> {
}
