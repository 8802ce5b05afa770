// Stand-in for Minecraft's ChatFormatting: a plain host class for running the mod here, not the real one.
package net.minecraft;

public enum ChatFormatting {
}
