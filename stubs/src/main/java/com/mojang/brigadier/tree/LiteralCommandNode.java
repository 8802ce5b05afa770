// Stand-in for Brigadier's LiteralCommandNode: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override public String getName() { return literal; }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException {
        int start = reader.getCursor();
        String s = reader.getString();
        int end = start + literal.length();
        if (s.startsWith(literal, start) && (end == s.length() || s.charAt(end) == ' ')) {
            // On a match Brigadier also records the node with withNode; this stub only moves the
            // cursor.
            reader.setCursor(end);
            return;
        }
        throw reader.error("Expected literal " + literal);
    }
}
