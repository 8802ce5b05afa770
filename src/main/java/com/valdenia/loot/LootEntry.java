package com.valdenia.loot;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * One row of a loot list: an item, the chance it drops on a kill, and how many to give when it does.
 */
public class LootEntry {
    public ItemStack stack = ItemStack.f_41583_;
    /** Drop chance, stored as a float. */
    public float chance = 1.0F;
    /** Minimum items to give when this entry rolls (clamped to ≥1). */
    public int min = 1;
    /** Maximum items to give when this entry rolls (clamped to ≥ min). */
    public int max = 1;
    /** When true this entry is meant only for player kills. Persisted per entry; absent loads as false. */
    public boolean playerKillOnly = false;

    public LootEntry() {}

    public LootEntry(ItemStack stack, float chance, int min, int max, boolean playerKillOnly) {
        // No clamping here; min and max are only clamped in save and load.
        this.stack = stack;
        this.chance = chance;
        this.min = min;
        this.max = max;
        this.playerKillOnly = playerKillOnly;
    }

    public boolean isValid() {
        // min is not checked. With min 5 and max 1 an entry is still valid, and it reloads as
        // 5..5.
        return stack != null && !stack.m_41619_() && chance > 0 && max >= 1;
    }

    public LootEntry copy() { return new LootEntry(stack.m_41777_(), chance, min, max, playerKillOnly); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Item", stack.m_41739_(new CompoundTag()));
        tag.m_128350_("Chance", chance);
        // Each bound is only raised to 1 on save; max ≥ min is enforced in load. Min 0 and Max 0
        // are saved as 1 and 1.
        tag.m_128405_("Min", Math.max(1, min));
        tag.m_128405_("Max", Math.max(1, max));
        tag.m_128379_("PlayerKillOnly", playerKillOnly);
        return tag;
    }

    public static LootEntry load(CompoundTag tag) {
        LootEntry e = new LootEntry();
        e.stack = ItemStack.m_41712_(tag.m_128469_("Item"));
        // A missing chance means 1.0. The value is not clamped, so stored values above 1 load
        // unchanged.
        e.chance = tag.m_128441_("Chance") ? tag.m_128457_("Chance") : 1.0F;
        e.min = tag.m_128441_("Min") ? Math.max(1, tag.m_128451_("Min")) : 1;
        e.max = tag.m_128441_("Max") ? Math.max(1, tag.m_128451_("Max")) : 1;
        // Min 4 with Max 2 loads as 4..4.
        if (e.max < e.min) e.max = e.min;
        e.playerKillOnly = tag.m_128471_("PlayerKillOnly"); // absent ⇒ false
        return e;
    }
}
