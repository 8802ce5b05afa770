// Stand-in for Minecraft's LootPool: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.storage.loot;

import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/** One pool of a loot table: its entries and how many times it rolls (fields not public in the game). */
public class LootPool {
    final LootPoolEntryContainer[] f_79023_;
    final NumberProvider f_79028_;

    LootPool(LootPoolEntryContainer[] entries, NumberProvider rolls) {
        this.f_79023_ = entries;
        this.f_79028_ = rolls;
    }
}
