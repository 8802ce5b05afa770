// Stand-in for Minecraft's CompoundTagArgument: a plain host class for running the mod here, not the real one.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import net.minecraft.nbt.CompoundTag;

public class CompoundTagArgument implements ArgumentType<CompoundTag> {
}
