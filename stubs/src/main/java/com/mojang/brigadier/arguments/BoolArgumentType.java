// Stand-in for Brigadier's BoolArgumentType: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.arguments;

public class BoolArgumentType implements ArgumentType<Boolean> {
}
