// Stand-in for Brigadier's ArgumentBuilder: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.builder;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
}
