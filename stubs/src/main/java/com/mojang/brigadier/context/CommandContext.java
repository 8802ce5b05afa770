// Stand-in for Brigadier's CommandContext: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.context;

public class CommandContext<S> {
}
