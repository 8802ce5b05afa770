// Stand-in for Minecraft's SpawnGroupData: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
