// Stand-in for Brigadier's StringArgumentType: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.arguments;

public class StringArgumentType implements ArgumentType<String> {
}
