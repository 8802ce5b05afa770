// Stand-in for Minecraft's LootTable: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.storage.loot;

import java.util.List;

/** A loot table as plain data: its pools, each rolled `rolls` times over weighted entries. */
public class LootTable {
    public static final LootTable f_79105_ = new LootTable(List.of());

    public final List<LootPool> pools;

    public LootTable(List<LootPool> pools) { this.pools = pools; }
}
