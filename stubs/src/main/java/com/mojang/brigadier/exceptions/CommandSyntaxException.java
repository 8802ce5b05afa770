// Stand-in for Brigadier's CommandSyntaxException: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
}
