package com.valdenia.helper;

import java.util.Locale;

/**
 * One way a thing can be obtained.
 */
public record Source(
        Kind kind,
        String subject,      // block / mob / recipe name
        String detail,       // tool requirement, condition, or nothing
        float chance,        // 0..1
        boolean exact,       // real data vs. derived guess
        int order) {

    public enum Kind {
        BOSS_CONTROL_LOOT,   // Boss Control's own loot
        MOB_DROP,            // killing a creature
        BLOCK,               // mining or breaking a block
        RECIPE,              // craft, smelt, brew
        CHEST                // found loose in a structure
    }

    /** Human label for how likely it is. */
    public String rarity(boolean german) {
        // "always" is reserved for blocks; a mob drop at 0.95 reads as common.
        if (chance >= 0.95f && kind == Kind.BLOCK) return german ? "immer" : "always";
        // Each bound is inclusive: 0.5 is common, 0.15 uncommon, 0.03 rare.
        if (chance >= 0.5f) return german ? "haeufig" : "common";
        if (chance >= 0.15f) return german ? "gelegentlich" : "uncommon";
        if (chance >= 0.03f) return german ? "selten" : "rare";
        return german ? "sehr selten" : "very rare";
    }

    /** "45%" or "2.5%" for exact figures, otherwise a rarity label such as "uncommon". */
    public String odds(boolean german) {
        // Derived guesses never show a number, only a rarity label.
        if (!exact) return rarity(german);
        float pct = chance * 100f;
        // From 10% up the figure is rounded to a whole number, so 0.447 prints "45%". Below that
        // one decimal is kept, so 0.025 prints "2.5%".
        String p = pct >= 10f || pct == Math.round(pct)
                ? String.valueOf(Math.round(pct))
                : String.format(Locale.ROOT, "%.1f", pct);
        return p + "%";
    }

    public static Source exact(Kind kind, String subject, String detail, float chance, int order) {
        return new Source(kind, subject, detail, chance, true, order);
    }

    public static Source approx(Kind kind, String subject, String detail, float chance, int order) {
        return new Source(kind, subject, detail, chance, false, order);
    }
}
