// Stand-in for Minecraft's Commands: a plain host class for running the mod here, not the real one.
package net.minecraft.commands;

public class Commands {
}
