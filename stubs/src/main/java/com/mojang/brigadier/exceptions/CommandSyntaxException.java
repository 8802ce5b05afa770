// Stand-in for Brigadier's CommandSyntaxException: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() { return rawMessage; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }

    /** The game's "...text<--[HERE]" line, or null when the error has no position in an input. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(input.length(), cursor);
        StringBuilder b = new StringBuilder();
        if (c > CONTEXT_AMOUNT) b.append("...");
        b.append(input, Math.max(0, c - CONTEXT_AMOUNT), c);
        b.append("<--[HERE]");
        return b.toString();
    }

    @Override
    public String getMessage() {
        String ctx = getContext();
        return ctx == null ? rawMessage : rawMessage + " at position " + cursor + ": " + ctx;
    }
}
