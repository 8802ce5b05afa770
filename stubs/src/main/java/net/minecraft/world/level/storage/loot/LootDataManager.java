// Stand-in for Minecraft's LootDataManager: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

/** The server's loot tables: a few vanilla ones, written as item ids; items not registered are left out. */
public class LootDataManager {
    private record EntrySpec(String item, int weight, float chance) { }

    private record PoolSpec(float rolls, List<EntrySpec> entries) { }

    private final Map<ResourceLocation, List<PoolSpec>> tables = new LinkedHashMap<>();

    public LootDataManager() {
        // Tables are built in code from this short fixed list, not read from data packs. Each pool
        // holds only item entries with a constant roll count, plus a random-chance condition when
        // the chance is below 1.
        pool("blocks/stone", 1, entry("cobblestone", 1, 1f));
        pool("blocks/cobblestone", 1, entry("cobblestone", 1, 1f));
        pool("blocks/grass_block", 1, entry("dirt", 1, 1f));
        pool("blocks/dirt", 1, entry("dirt", 1, 1f));
        pool("entities/zombie", 1, entry("rotten_flesh", 1, 1f));
        pool("entities/zombie", 1, entry("iron_ingot", 1, 0.025f));
        pool("entities/skeleton", 1, entry("bone", 1, 1f));
        pool("entities/skeleton", 1, entry("arrow", 1, 1f));
        pool("entities/spider", 1, entry("string", 1, 1f));
        pool(BuiltInLootTables.SIMPLE_DUNGEON.m_135815_(), 3, entry("bread", 20, 1f), entry("wheat", 20, 1f),
                entry("iron_ingot", 10, 1f), entry("gold_ingot", 5, 1f), entry("redstone", 15, 1f),
                entry("bone", 10, 1f), entry("rotten_flesh", 10, 1f), entry("string", 10, 1f));
        pool(BuiltInLootTables.VILLAGE_WEAPONSMITH.m_135815_(), 3, entry("diamond", 3, 1f), entry("iron_ingot", 10, 1f),
                entry("gold_ingot", 5, 1f), entry("bread", 15, 1f), entry("apple", 15, 1f), entry("iron_sword", 5, 1f));
        pool(BuiltInLootTables.ABANDONED_MINESHAFT.m_135815_(), 2, entry("raw_iron", 10, 1f), entry("gold_ingot", 5, 1f),
                entry("redstone", 5, 1f), entry("diamond", 3, 1f), entry("bread", 15, 1f));
    }

    private static EntrySpec entry(String item, int weight, float chance) { return new EntrySpec(item, weight, chance); }

    private void pool(String path, float rolls, EntrySpec... entries) {
        tables.computeIfAbsent(new ResourceLocation("minecraft", path), k -> new ArrayList<>()).add(new PoolSpec(rolls, List.of(entries)));
    }

    /** getLootTable: the table by id, or the empty table when there is none. */
    public LootTable m_278676_(ResourceLocation id) {
        // A new LootTable is built on each call here, so looking up the same id twice gives two
        // distinct objects, while the game hands back the one table it loaded.
        List<PoolSpec> spec = tables.get(id);
        if (spec == null) return LootTable.f_79105_;
        List<LootPool> pools = new ArrayList<>();
        for (PoolSpec p : spec) {
            List<LootPoolEntryContainer> entries = new ArrayList<>();
            for (EntrySpec s : p.entries()) {
                Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", s.item()));
                LootItemCondition[] conditions = s.chance() < 1f
                        ? new LootItemCondition[] {new LootItemRandomChanceCondition(s.chance())} : new LootItemCondition[0];
                if (item != null) entries.add(new LootItem(item, s.weight(), conditions));
            }
            if (!entries.isEmpty()) pools.add(new LootPool(entries.toArray(new LootPoolEntryContainer[0]), new ConstantValue(p.rolls())));
        }
        return pools.isEmpty() ? LootTable.f_79105_ : new LootTable(pools);
    }
}
