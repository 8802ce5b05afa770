// Stand-in for Minecraft's DimensionArgument: a plain host class for running the mod here, not the real one.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public class DimensionArgument implements ArgumentType<ResourceLocation> {
    /** dimension() */
    public static DimensionArgument m_88805_() { return new DimensionArgument(); }

    /** getDimension: the server's level with that id. */
    public static ServerLevel m_88808_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ResourceLocation id = context.getArgument(name, ResourceLocation.class);
        ServerLevel level = context.getSource().m_81377_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
        if (level == null) throw new CommandSyntaxException("Unknown dimension '" + id + "'");
        return level;
    }

    /**
     * No listSuggestions here, so this argument offers no dimension ids as the player types,
     * unlike Minecraft, which suggests the server's levels.
     */
    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException { return ResourceLocationArgument.read(reader); }
}
