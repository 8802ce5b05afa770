// Stand-in for Brigadier's Suggestions: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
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

    public int getStart() { return start; }
    public List<String> getList() { return list; }
    public boolean isEmpty() { return list.isEmpty(); }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }

    public static Suggestions merge(String command, Collection<Suggestions> input) {
        LinkedHashSet<String> texts = new LinkedHashSet<>();
        int start = command.length();
        for (Suggestions s : input) {
            if (s.isEmpty()) continue;
            start = Math.min(start, s.start);
            texts.addAll(s.list);
        }
        List<String> sorted = new ArrayList<>(texts);
        sorted.sort(String::compareToIgnoreCase);
        return new Suggestions(start, sorted);
    }

    @Override
    public String toString() { return list.toString(); }
}
