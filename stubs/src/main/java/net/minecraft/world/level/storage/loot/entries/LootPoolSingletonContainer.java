// Stand-in for Minecraft's LootPoolSingletonContainer: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** A weighted single entry. */
public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    protected final int f_79675_;

    protected LootPoolSingletonContainer(int weight, LootItemCondition[] conditions) {
        super(conditions);
        this.f_79675_ = weight;
    }
}
