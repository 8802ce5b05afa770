// Stand-in for Minecraft's MobSpawnType: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, SPAWNER, SPAWN_EGG, COMMAND
}
