// Stand-in for Brigadier's IntegerArgumentType: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.arguments;

public class IntegerArgumentType implements ArgumentType<Integer> {
}
