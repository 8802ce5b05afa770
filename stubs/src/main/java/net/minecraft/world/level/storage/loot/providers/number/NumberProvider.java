// Stand-in for Minecraft's NumberProvider: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.storage.loot.providers.number;

/** A number a loot table reads, such as a pool's rolls. */
public interface NumberProvider {
}
