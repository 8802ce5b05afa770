// Stand-in for Brigadier's ArgumentType: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
}
