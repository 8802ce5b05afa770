package com.valdenia.jutsu;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;

/**
 * Global jutsu tuning: a cooldown multiplier, a damage multiplier, a per-jutsu cooldown override, and a per-jutsu
 * damage multiplier. This is pure state plus save/load, read through
 * {@link #cooldownActive}/{@link #damageActive}/{@link #resolveCooldown}/{@link #resolveDamage}.
 *
 * <p>Cooldown precedence (highest first): an explicit override for that exact tag &gt; the global
 * {@code cooldownMult} applied to the jutsu's own computed cooldown. Damage likewise: a per-tag override, else
 * the global {@code damageMult}.
 */
public final class JutsuTuning {
    private JutsuTuning() {}

    // ---- active values ----
    public static volatile double cooldownMult = 1.0;
    public static volatile double damageMult   = 1.0;

    /** tag -> fixed cooldown ticks (wins over {@link #cooldownMult} for that jutsu). */
    public static final Map<String, Integer> cdOverride = new ConcurrentHashMap<>();
    /** tag -> damage multiplier (entries at 1.0 are dropped on load; the global {@link #damageMult} is the fallback). */
    public static final Map<String, Double> dmgOverride = new ConcurrentHashMap<>();

    public static boolean cooldownActive() {
        // The 1e-4 tolerance treats a multiplier within 0.0001 of 1.0 as neutral, the same test
        // resolveCooldown and load use.
        return Math.abs(cooldownMult - 1.0) > 1e-4 || !cdOverride.isEmpty();
    }

    public static boolean damageActive() {
        return Math.abs(damageMult - 1.0) > 1e-4 || !dmgOverride.isEmpty();
    }

    /** Damage scale for an outgoing jutsu hit: per-tag override if present, else the global multiplier. */
    public static double resolveDamage(String tag) {
        if (tag != null) {
            Double own = dmgOverride.get(tag);
            if (own != null) return own;
        }
        return damageMult;
    }

    /**
     * Cooldown about to be written, after tuning. Per-jutsu override wins; otherwise the global multiplier
     * scales {@code justWritten}. The result is never below 1 once tuning applies.
     */
    public static int resolveCooldown(String tag, int justWritten) {
        Integer forced = cdOverride.get(tag);
        // A forced value below 1 is raised to 1; load only keeps positive overrides anyway.
        if (forced != null) return Math.max(1, forced);
        // At a neutral multiplier the written value passes through unchanged, even if it is 0 or
        // negative.
        if (Math.abs(cooldownMult - 1.0) <= 1e-4) return justWritten;
        // Example: 100 ticks at 0.33 gives 33. 2 ticks at 0.2 rounds to 0 and is raised to 1.
        return Math.max(1, (int) Math.round(justWritten * cooldownMult));
    }

    public static void reset() {
        cooldownMult = 1.0;
        damageMult = 1.0;
        cdOverride.clear();
        dmgOverride.clear();
    }

    // ---- persistence ----

    public static CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128347_("CooldownMult", cooldownMult);
        t.m_128347_("DamageMult", damageMult);
        CompoundTag ov = new CompoundTag();
        for (Map.Entry<String, Integer> e : cdOverride.entrySet()) ov.m_128405_(e.getKey(), e.getValue());
        t.m_128365_("CdOverride", ov);
        CompoundTag dv = new CompoundTag();
        for (Map.Entry<String, Double> e : dmgOverride.entrySet()) dv.m_128347_(e.getKey(), e.getValue());
        t.m_128365_("DmgOverride", dv);
        return t;
    }

    public static void load(CompoundTag t) {
        // A missing key means 1.0. A present value is clamped, so NaN or a non-positive value also
        // becomes 1.0.
        cooldownMult = t.m_128441_("CooldownMult") ? clampMult(t.m_128459_("CooldownMult")) : 1.0;
        damageMult   = t.m_128441_("DamageMult")  ? clampMult(t.m_128459_("DamageMult"))  : 1.0;

        // Load replaces rather than merges: earlier overrides are cleared first.
        cdOverride.clear();
        CompoundTag ov = t.m_128469_("CdOverride");
        for (String key : ov.m_128431_()) {
            int v = ov.m_128451_(key);
            if (v > 0) cdOverride.put(key, v);
        }
        dmgOverride.clear();
        CompoundTag dv = t.m_128469_("DmgOverride");
        for (String key : dv.m_128431_()) {
            double v = clampMult(dv.m_128459_(key));
            // Entries that clamp to neutral are not kept, so damageActive() stays false unless
            // something actually differs.
            if (Math.abs(v - 1.0) > 1e-4) dmgOverride.put(key, v);
        }
    }

    public static double clampMult(double v) {
        // NaN, zero and negatives fall back to neutral, not to the 0.05 floor. Other values are
        // held to [0.05, 20], e.g. 50 becomes 20.
        if (Double.isNaN(v) || v <= 0) return 1.0;
        return Math.max(0.05, Math.min(20.0, v));
    }

    /** Snapshot copy of the cooldown overrides. */
    public static Map<String, Integer> overrideSnapshot() {
        // Later changes to cdOverride do not show through this copy.
        return new LinkedHashMap<>(cdOverride);
    }
}
