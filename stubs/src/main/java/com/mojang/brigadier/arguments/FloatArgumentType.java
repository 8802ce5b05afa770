// Stand-in for Brigadier's FloatArgumentType: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.arguments;

public class FloatArgumentType implements ArgumentType<Float> {
}
