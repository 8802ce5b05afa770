// Stand-in for Brigadier's SuggestionsBuilder: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.suggestion;

public class SuggestionsBuilder {
}
