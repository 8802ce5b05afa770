// Stand-in for Brigadier's CommandDispatcher: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier;

public class CommandDispatcher<S> {
}
