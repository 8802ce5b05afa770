// Stand-in for Minecraft's ResourceLocationArgument: a plain host class for running the mod here, not the real one.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
}
