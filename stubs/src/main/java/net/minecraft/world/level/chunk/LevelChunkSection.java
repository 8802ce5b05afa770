// Stand-in for Minecraft's LevelChunkSection: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.chunk;

public class LevelChunkSection {
}
