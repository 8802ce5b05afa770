// Stand-in for Minecraft's ListTag: a plain host class for running the mod here, not the real one.
package net.minecraft.nbt;

public class ListTag implements Tag {
}
