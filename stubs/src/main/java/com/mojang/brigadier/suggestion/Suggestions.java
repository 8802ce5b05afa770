// Stand-in for Brigadier's Suggestions: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/** The texts offered to replace the input from {@code start} on. */
public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(0, List.of());
    private final int start;
    private final List<String> list;

    public Suggestions(int start, List<String> list) {
        this.start = start;
        this.list = list;
    }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }

    @Override
    public String toString() { return list.toString(); }
}
