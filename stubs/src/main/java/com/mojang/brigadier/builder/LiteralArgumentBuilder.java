// Stand-in for Brigadier's LiteralArgumentBuilder: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
}
