// Stand-in for Minecraft's ResourceLocationArgument: a plain host class for running the mod here, not the real one.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    /** id() */
    public static ResourceLocationArgument m_106984_() { return new ResourceLocationArgument(); }

    /** getId */
    public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException { return read(reader); }

    /** Reads namespace:path (namespace "minecraft" when left out) from the allowed id characters. */
    public static ResourceLocation read(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && allowed(reader.peek())) reader.skip();
        String id = reader.getString().substring(start, reader.getCursor());
        int colon = id.indexOf(':');
        // A leading colon such as ":stone" fails here with "Invalid ID", while Minecraft reads it
        // as minecraft:stone.
        if (id.isEmpty() || colon == 0 || colon == id.length() - 1 || id.indexOf(':', colon + 1) >= 0
                || id.substring(0, Math.max(colon, 0)).contains("/")) {
            reader.setCursor(start);
            throw reader.error("Invalid ID");
        }
        return new ResourceLocation(id);
    }

    private static boolean allowed(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
    }
}
