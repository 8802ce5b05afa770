// Stand-in for Brigadier's ParsedArgument: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.context;

public record ParsedArgument<S, T>(int start, int end, T result) {
    public T getResult() { return result; }
}
