// Stand-in for Minecraft's StringTag: a plain host class for running the mod here, not the real one.
package net.minecraft.nbt;

public class StringTag implements Tag {
}
