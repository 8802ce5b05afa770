// Stand-in for Minecraft's NbtUtils: a plain host class for running the mod here, not the real one.
package net.minecraft.nbt;

public class NbtUtils {
}
