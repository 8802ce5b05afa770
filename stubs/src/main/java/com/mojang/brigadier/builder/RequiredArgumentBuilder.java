// Stand-in for Brigadier's RequiredArgumentBuilder: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.builder;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
}
