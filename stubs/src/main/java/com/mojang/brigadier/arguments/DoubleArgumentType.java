// Stand-in for Brigadier's DoubleArgumentType: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.arguments;

public class DoubleArgumentType implements ArgumentType<Double> {
}
