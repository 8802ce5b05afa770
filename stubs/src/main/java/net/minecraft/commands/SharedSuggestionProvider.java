// Stand-in for Minecraft's SharedSuggestionProvider: a plain host class for running the mod here, not the real one.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    /** suggest(Iterable, builder): the candidates that the typed text starts (a word of). */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String c : candidates) if (matches(typed, c.toLowerCase(Locale.ROOT))) builder.suggest(c);
        return builder.buildFuture();
    }

    /** suggest(String[], builder) */
    static CompletableFuture<Suggestions> m_82967_(String[] candidates, SuggestionsBuilder builder) {
        return m_82970_(Arrays.asList(candidates), builder);
    }

    private static boolean matches(String typed, String candidate) {
        for (int i = 0; !candidate.startsWith(typed, i); i++) {
            int next = -1;
            for (char sep : new char[] {'_', ':', '/', '.'}) {
                int at = candidate.indexOf(sep, i);
                if (at >= 0 && (next < 0 || at < next)) next = at;
            }
            if (next < 0) return false;
            i = next;
        }
        return true;
    }
}
