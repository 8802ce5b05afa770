// Stand-in for Minecraft's LootItemCondition: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.storage.loot.predicates;

/** A condition a loot entry must pass. */
public interface LootItemCondition {
}
