// Stand-in for Minecraft's Commands: a plain host class for running the mod here, not the real one.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;

/** The server's command dispatcher and the game's way of running a command line and reporting its errors. */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** performPrefixedCommand: runs a command line (a leading '/' is dropped) as the source. */
    public int m_230957_(CommandSourceStack source, String command) {
        if (command.startsWith("/")) command = command.substring(1);
        return performCommand(dispatcher.parse(command, source), command);
    }

    /** performCommand as Forge has it: posts CommandEvent (a cancel stops the command), then runs the parse. */
    public int performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandEvent event = new CommandEvent(parse);
        if (MinecraftForge.EVENT_BUS.post(event)) return 1;
        return runParsed(event.getParseResults());
    }

    /** Runs a parse without the event; errors go to the source like the game shows them. */
    public int runParsed(ParseResults<CommandSourceStack> parse) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                String input = e.getInput();
                int cursor = Math.min(input.length(), e.getCursor());
                String near = (cursor > 10 ? "..." : "") + input.substring(Math.max(0, cursor - 10), cursor);
                source.m_81352_(Component.m_237113_(near + input.substring(cursor) + "<--[HERE]"));
            }
            return 0;
        } catch (RuntimeException e) {
            System.err.println("Command exception: /" + parse.getReader().getString());
            e.printStackTrace();
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }
}
