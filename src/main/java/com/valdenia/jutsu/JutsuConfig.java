package com.valdenia.jutsu;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;

/**
 * A mob's jutsu loadout: up to four jutsu slots, each with its own cooldown, plus the detection
 * range, an auto-target switch, a health override and the cast strength.
 */
public class JutsuConfig {

    /**
     * Arrays and loading are bounded by SLOTS, so extra saved entries are ignored on load.
     */
    public static final int SLOTS = 4;

    /** Jutsu id per cast slot, or null = empty. */
    public final ResourceLocation[] slot = new ResourceLocation[SLOTS];
    /** Cooldown in ticks, per slot (20 = 1s). */
    public final int[] cooldownTicks = new int[SLOTS];

    public double range = 24.0;
    /** true: with no target, aggro the nearest player in range and cast at them. */
    public boolean autoTarget = true;
    /** -1 leaves the mob's health untouched; otherwise the MAX_HEALTH base value. */
    public int health = -1;
    /** Strength passed to the jutsu when cast. */
    public float strength = 1.0F;

    public JutsuConfig() {
        // Default cooldown is 100 ticks, 5 s, per slot.
        for (int i = 0; i < SLOTS; i++) cooldownTicks[i] = 100;
    }

    /** True when no slot is set and no health override. */
    public boolean isEmpty() {
        for (ResourceLocation s : slot) if (s != null) return false;
        // A health of 0 counts as no override, matching the caster, which only applies health > 0.
        return health <= 0;
    }

    public boolean hasAnyJutsu() {
        for (ResourceLocation s : slot) if (s != null) return true;
        return false;
    }

    public JutsuConfig copy() {
        JutsuConfig c = new JutsuConfig();
        System.arraycopy(slot, 0, c.slot, 0, SLOTS);
        System.arraycopy(cooldownTicks, 0, c.cooldownTicks, 0, SLOTS);
        c.range = range;
        c.autoTarget = autoTarget;
        c.health = health;
        c.strength = strength;
        return c;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        ListTag slots = new ListTag();
        ListTag cds = new ListTag();
        for (int i = 0; i < SLOTS; i++) {
            // Empty slots are saved as "" and load reads them back as null, so slot positions stay
            // aligned.
            slots.add(StringTag.m_129297_(slot[i] == null ? "" : slot[i].toString()));
            cds.add(IntTag.m_128679_(cooldownTicks[i]));
        }
        t.m_128365_("Slots", slots);
        t.m_128365_("Cooldowns", cds);
        t.m_128347_("Range", range);
        t.m_128379_("AutoTarget", autoTarget);
        t.m_128405_("Health", health);
        t.m_128350_("Strength", strength);
        return t;
    }

    public static JutsuConfig load(CompoundTag t) {
        JutsuConfig c = new JutsuConfig();
        // 8 and 3 are the NBT list types for strings and ints, matching what save writes. A list
        // of another type reads as empty and the defaults stay.
        ListTag slots = t.m_128437_("Slots", 8);
        for (int i = 0; i < SLOTS && i < slots.size(); i++) {
            String s = slots.m_128778_(i);
            c.slot[i] = (s == null || s.isEmpty()) ? null : new ResourceLocation(s);
        }
        ListTag cds = t.m_128437_("Cooldowns", 3);
        // Loaded cooldowns are floored at 10 ticks. Missing entries keep the default of 100.
        for (int i = 0; i < SLOTS && i < cds.size(); i++) c.cooldownTicks[i] = Math.max(10, cds.m_128763_(i));
        c.range = t.m_128441_("Range") ? t.m_128459_("Range") : 24.0;
        // A missing AutoTarget key means true, the same as the field default.
        c.autoTarget = !t.m_128441_("AutoTarget") || t.m_128471_("AutoTarget");
        c.health = t.m_128441_("Health") ? t.m_128451_("Health") : -1;
        c.strength = t.m_128441_("Strength") ? t.m_128457_("Strength") : 1.0F;
        return c;
    }
}
