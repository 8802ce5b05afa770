// Stand-in for Minecraft's SavedData: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
}
