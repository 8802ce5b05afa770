// Stand-in for Minecraft's LootTable: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.storage.loot;

import java.util.List;

/** A loot table: its pools (a List, as Forge patches it; not public in the game). */
public class LootTable {
    public static final LootTable f_79105_ = new LootTable(List.of());

    private final List<LootPool> f_79109_;

    LootTable(List<LootPool> pools) { this.f_79109_ = pools; }
}
