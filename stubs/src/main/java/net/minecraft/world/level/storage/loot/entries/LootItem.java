// Stand-in for Minecraft's LootItem: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** An entry that yields one item. */
public class LootItem extends LootPoolSingletonContainer {
    final Item f_79564_;

    public LootItem(Item item, int weight, LootItemCondition... conditions) {
        super(weight, conditions);
        this.f_79564_ = item;
    }
}
