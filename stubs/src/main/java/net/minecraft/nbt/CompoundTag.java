// Stand-in for Minecraft's CompoundTag: a plain host class for running the mod here, not the real one.
package net.minecraft.nbt;

public class CompoundTag implements Tag {
}
