// Stand-in for Minecraft's ItemInput: a plain host class for running the mod here, not the real one.
package net.minecraft.commands.arguments.item;

public class ItemInput {
}
