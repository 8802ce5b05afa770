// Stand-in for Forge's CommandEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.event;

import com.mojang.brigadier.ParseResults;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.eventbus.api.Cancelable;

/** Fired before a parsed command runs; cancelling skips it, a set exception is reported instead. */
@Cancelable
public class CommandEvent extends net.minecraftforge.eventbus.api.Event {
    private ParseResults<CommandSourceStack> parse;
    private Throwable exception;

    public CommandEvent(ParseResults<CommandSourceStack> parse) { this.parse = parse; }

    public ParseResults<CommandSourceStack> getParseResults() { return parse; }
}
