// Stand-in for Minecraft's DimensionDataStorage: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.storage;

public class DimensionDataStorage {
}
