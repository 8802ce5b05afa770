/*
 * Checks that hits are scaled by the attacker's stat points per lane, and that each scaling
 * setting takes effect. Each test sets stats and settings through console commands, lands a hit of
 * known size and reads the target's health back from the output or from the world. Settings set
 * here are static and shared with other tests. The tests restore the defaults with 'on' and
 * 'reset', and the second one does so in a finally block.
 */
package com.valdenia.jutsu;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /valdenia statscale: hits scaled by the attacker's Ninshu stats (JutsuDamageScaler on LivingHurtEvent). */
class StatScaleTest extends JutsuTestBase {

    @Test
    void rateScalesHandAndJutsuHitsByStats() {
        player("Sal", 100);
        int a = spawn("minecraft:zombie", 3002, 100);
        // The bonus is 400 Taijutsu points / 20 = 20 steps at the new rate 0.05, so the multiplier
        // is 1 + 20 * 0.05 = 2.0. The 4 point hand hit therefore deals 8, leaving 20 - 8 = 12.
        String out = act("/ninshuorigins set Sal Taijutsu 400", "/ninshuorigins set Sal Ninjutsu 200",
                "/valdenia statscale rate taijutsu 0.05", "/valdenia statscale show Sal", "hit " + a + " 4");
        assertHas(out, "Taijutsu -> hand to hand damage: +0.05000x per 20 points", "x2.0000", "hp 12/20");
        assertEquals(0.05, StatScaling.rateOf(StatScaling.Lane.TAIJUTSU), 1e-9);
        // A jutsu hit takes the Ninjutsu lane: Great Fireball 8 x (1 + 10 * 0.01) = 8.8.
        act("/jutsu ninshuorigins:great_fire_ball", "tick 8");
        // Ninjutsu was never given a new rate, so it still scales at the default 0.01 that the
        // comment above uses: 200 points give 10 steps.
        assertEquals(12 - 8.8f, hp(a), 1e-3);
        // Off: the same hand hit is left alone.
        assertHas(act("/valdenia statscale off", "hit " + a + " 2"), "stats no longer change damage", "hp 1.2/20");
        // 'reset' puts every lane back to its default rate, which the next line confirms as 0.01
        // for Taijutsu.
        act("/valdenia statscale on", "/valdenia statscale reset");
        assertEquals(0.01, StatScaling.rateOf(StatScaling.Lane.TAIJUTSU), 1e-9);
        discard(a);
        done("Sal");
    }

    @Test
    void laneCapFallbackAndPlayerTargets() {
        player("Tam", 130);
        act("join Uma", "tp 3002 64 130");
        int mob = spawn("minecraft:zombie", 3002, 132);
        try {
            // 'all' sets every lane's rate at once, so the fallback lane later scales at 0.05 as
            // well.
            act("/ninshuorigins set Tam Taijutsu 400", "/valdenia statscale all 0.05");
            // The cap clamps the multiplier: 400 Taijutsu points would give x2.0, but the cap
            // holds it at 1.5. The 4 point hit deals 6 and leaves 14. The bad lane name is
            // rejected without changing any setting.
            String out = act("/valdenia statscale rate bogus 1", "/valdenia statscale cap 1.5", "hit " + mob + " 4");
            assertHas(out, "No such lane: 'bogus'", "past 1.50x", "hp 14/20");
            // Players are exempt until 'players on'.
            out = act("entities");
            // Takes the joined player's console id from the 'entities' listing: the first token of
            // the matching line, minus its leading character.
            String id = out.lines().filter(l -> l.contains("\"Uma\"")).findFirst().orElseThrow().trim().split(" ")[0].substring(1);
            // A player target is not scaled yet, so a 2 point hit takes exactly 2.
            assertHas(act("hit " + id + " 2"), "hp 18/20");
            // Once player targets are included, the same hit is scaled by the capped 1.5 and deals
            // 3: 18 - 3 = 15.
            assertHas(act("/valdenia statscale players on", "hit " + id + " 2"), "player targets as well", "hp 15/20");
            // A plain hit counts as the fallback lane: Kenjutsu, where Tam has no points.
            assertHas(act("/valdenia statscale fallback kenjutsu", "hit " + mob + " 4"), "now counts as Kenjutsu", "hp 10/20");
            assertHas(act("/valdenia statscale fallback nolane"), "No such lane: 'nolane'");
            // The rejected 'nolane' leaves the earlier Kenjutsu fallback in place.
            assertEquals(StatScaling.Lane.KENJUTSU, StatScaling.fallback);
        } finally {
            // Runs even when an assertion fails, so the shared static settings and the extra
            // player never leak into later tests.
            act("/valdenia statscale players off", "/valdenia statscale reset", "leave Uma");
            discard(mob);
            done("Tam");
        }
        // 'reset' also returns the fallback lane to Taijutsu, not only the rates.
        assertEquals(StatScaling.Lane.TAIJUTSU, StatScaling.fallback);
    }
}
