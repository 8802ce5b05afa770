/*
 * Checks the /valdenia jutsu admin commands against real casts by an op player: a per-jutsu
 * cooldown override and a global damage multiplier, the bounds and refusals of set, clear and the
 * multipliers, and bans that pin a jutsu's cooldown. Each test resets tuning or lifts the ban in a
 * finally block, and the first also checks afterward that no tuning stays active.
 */
package com.valdenia.jutsu;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Jutsu tuning (cooldowns rewritten by JutsuCooldownScaler, damage scaled) and jutsu bans. */
class JutsuTuningTest extends JutsuTestBase {

    @Test
    void overrideRewritesCooldownAndDamageMultScalesHits() {
        player("Jay", 200);
        int mob = spawn("minecraft:zombie", 3006, 200);
        try {
            String out = act("/valdenia jutsu set great_fire_ball 40", "/valdenia jutsu damagemult 1.5", "/valdenia jutsu list",
                    "/jutsu ninshuorigins:great_fire_ball", "tick 10", "/jutsu ninshuorigins:great_fire_ball");
            assertHas(out, "Great Fire Ball cooldown forced to 40 ticks (2s).", "All jutsu damage x 1.5",
                    "Great Fire Ball = 40 ticks", "Great Fireball is on cooldown (2 s)");
            // Overrides are keyed by the cooldown tag, GreatFireBallCooldown, not by the command's
            // jutsu id.
            assertEquals(40, JutsuTuning.cdOverride.get("GreatFireBallCooldown"));
            assertEquals(20 - 12f, hp(mob), 1e-3); // 8 x 1.5
            // 40 ticks, not Ninshu's own 200: free again.
            assertHas(act("tick 32", "/jutsu ninshuorigins:great_fire_ball"), "[Jay actionbar] Great Fireball!");
        } finally {
            assertHas(act("/valdenia jutsu reset"), "Jutsu tuning reset to defaults.");
            done("Jay");
        }
        assertFalse(JutsuTuning.cooldownActive() || JutsuTuning.damageActive());
    }

    @Test
    void multiplierBoundsAndRefusals() {
        player("Kit", 230);
        try {
            String out = act("/valdenia jutsu set no_such_art 40", "/valdenia jutsu clear wind_blade", "/valdenia jutsu list",
                    "/valdenia jutsu damagemult 50", "/valdenia jutsu cooldownmult 0.5",
                    "/jutsu ninshuorigins:wind_blade", "tick 4", "/jutsu ninshuorigins:wind_blade");
            // A damage multiplier of 50 is reported as 20, so the value is capped there; the
            // failed set leaves the override map empty.
            assertHas(out, "Unknown jutsu. Try the tab-completed name.", "No override set for that jutsu.",
                    "No per-jutsu cooldown overrides.", "All jutsu damage x 20",
                    // Wind Blade's 120 ticks halved to 60; 4 have passed.
                    "Wind Blade is on cooldown (3 s)");
            assertTrue(JutsuTuning.cdOverride.isEmpty());
        } finally {
            act("/valdenia jutsu reset");
            done("Kit");
        }
    }

    @Test
    void banPinsCooldownAndUnbanFreesIt() {
        player("Bea", 260);
        try {
            // A ban shows as 50000 s, which is 1,000,000 ticks at 20 a second, the mark the loop
            // below waits on.
            String out = act("/valdenia jutsu ban water dragon", "/valdenia jutsu bans", "tick 12", "/jutsu ninshuorigins:water_dragon");
            assertHas(out, "Water Dragon is banned.", "Water Dragon   (WaterDragonCooldown)", "Water Dragon is on cooldown (50000 s)");
            assertTrue(JutsuBans.isBanned("WaterDragonCooldown"));
            // Let the pin count down below its mark, as it does between sweeps.
            while (console().player("Bea").getPersistentData().m_128451_("WaterDragonCooldown") >= 1_000_000) act("tick");
            // Unbanning frees the jutsu at once, so the very next cast fires.
            out = act("/valdenia jutsu unban water dragon", "/jutsu ninshuorigins:water_dragon");
            assertHas(out, "Water Dragon is usable again", "[Bea actionbar] Water Dragon!");
            assertFalse(JutsuBans.isBanned("WaterDragonCooldown"));
            out = act("/valdenia jutsu ban nothing like this", "/valdenia jutsu unban water dragon",
                    "/valdenia jutsu ban multi size");
            // Each refusal is reported on its own: an unknown name, a second unban, and a ban on
            // Multi Size, already banned before this call.
            assertHas(out, "No jutsu called 'nothing like this'.", "Water Dragon was not banned.", "Multi Size was already banned.");
        } finally {
            act("/valdenia jutsu unban water dragon");
            done("Bea");
        }
    }
}
