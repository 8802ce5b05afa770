// Stand-in for Minecraft's LootPoolEntryContainer: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** An entry of a loot pool, with the conditions it must pass. */
public abstract class LootPoolEntryContainer {
    protected final LootItemCondition[] f_79636_;

    protected LootPoolEntryContainer(LootItemCondition[] conditions) { this.f_79636_ = conditions; }
}
