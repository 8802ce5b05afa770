// Stand-in for Brigadier's ArgumentType: a plain host class for running the mod here, not the real one.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;


public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
