package com.valdenia.helper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Reads which items a loot table can yield and how likely each is per roll of the whole table.
 * Runs on the index worker thread, so it only reads.
 */
public final class LootTableScanner {

    private LootTableScanner() {}

    /** An item a table can drop, with the chance that one opening yields it at least once. */
    public record Yield(Item item, float chance) {}

    /** Every item of {@code table}; empty for a missing or unreadable table, never throws. */
    public static List<Yield> scan(MinecraftServer server, ResourceLocation table) {
        try {
            LootTable loot = server.m_278653_().m_278676_(table);
            // Chance of never getting the item, multiplied over every pool and roll.
            Map<Item, Double> miss = new LinkedHashMap<>();
            for (LootPool pool : loot.pools) {
                int total = 0;
                for (LootPool.Entry e : pool.entries) total += e.weight();
                if (total <= 0) continue;
                for (LootPool.Entry e : pool.entries) {
                    double perRoll = (double) e.weight() / total * e.chance();
                    double none = Math.pow(1 - perRoll, Math.max(1f, pool.rolls));
                    miss.merge(e.item(), none, (a, b) -> a * b);
                }
            }
            List<Yield> out = new ArrayList<>();
            for (Map.Entry<Item, Double> m : miss.entrySet()) {
                float chance = (float) (1 - m.getValue());
                if (chance > 0) out.add(new Yield(m.getKey(), chance));
            }
            return out;
        } catch (Throwable t) {
            return List.of();
        }
    }
}
