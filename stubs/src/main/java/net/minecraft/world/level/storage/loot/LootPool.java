// Stand-in for Minecraft's LootPool: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.storage.loot;

import java.util.List;
import net.minecraft.world.item.Item;

/**
 * One pool of a loot table: `rolls` picks among the entries by weight. An entry is an item with a
 * weight, a count range and a random-chance condition (1 = always when picked).
 */
public class LootPool {
    public final float rolls;
    public final List<Entry> entries;

    public LootPool(float rolls, List<Entry> entries) {
        this.rolls = rolls;
        this.entries = entries;
    }

    public record Entry(Item item, int weight, int min, int max, float chance) { }
}
