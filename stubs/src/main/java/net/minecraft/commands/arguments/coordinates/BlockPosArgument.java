// Stand-in for Minecraft's BlockPosArgument: a plain host class for running the mod here, not the real one.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.arguments.ArgumentType;
import net.minecraft.core.BlockPos;

public class BlockPosArgument implements ArgumentType<BlockPos> {
}
