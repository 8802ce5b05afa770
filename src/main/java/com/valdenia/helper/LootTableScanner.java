package com.valdenia.helper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

/**
 * Reads which items a loot table can yield and how likely each is per opening of the table.
 * The game keeps a table's pools, entries, weights and conditions private, so they are read by
 * their field names. Runs on the index worker thread, so it only reads.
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
            for (Object pool : (List<?>) read(LootTable.class, "f_79109_", loot)) {
                double rolls = rolls(read(LootPool.class, "f_79028_", pool));
                LootPoolEntryContainer[] entries = (LootPoolEntryContainer[]) read(LootPool.class, "f_79023_", pool);
                int total = 0;
                for (LootPoolEntryContainer e : entries) if (e instanceof LootPoolSingletonContainer) total += weight(e);
                if (total <= 0) continue;
                for (LootPoolEntryContainer e : entries) {
                    if (!(e instanceof LootItem)) continue;
                    double perRoll = (double) weight(e) / total * chance(e);
                    double none = Math.pow(1 - perRoll, Math.max(1.0, rolls));
                    miss.merge((Item) read(LootItem.class, "f_79564_", e), none, (a, b) -> a * b);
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

    /** A constant roll count as it is; any other number provider counts as one roll. */
    private static double rolls(Object provider) throws ReflectiveOperationException {
        return provider instanceof ConstantValue ? (float) read(ConstantValue.class, "f_165688_", provider) : 1.0;
    }

    private static int weight(LootPoolEntryContainer entry) throws ReflectiveOperationException {
        return (int) read(LootPoolSingletonContainer.class, "f_79675_", entry);
    }

    /** The product of the entry's random-chance conditions; 1 when it has none. */
    private static double chance(LootPoolEntryContainer entry) throws ReflectiveOperationException {
        double p = 1.0;
        for (LootItemCondition c : (LootItemCondition[]) read(LootPoolEntryContainer.class, "f_79636_", entry)) {
            if (c instanceof LootItemRandomChanceCondition) p *= (float) read(LootItemRandomChanceCondition.class, "f_81921_", c);
        }
        return p;
    }

    private static Object read(Class<?> owner, String name, Object target) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
