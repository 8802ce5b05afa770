// Stand-in for Brigadier's SuggestionProvider: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.suggestion;

public interface SuggestionProvider<S> {
}
