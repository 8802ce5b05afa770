package com.valdenia.jutsu;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** The Jutsu Tuner screen: search, global multipliers, per-jutsu overrides, reset. */
class JutsuTunerTest extends JutsuTestBase {

    @Test
    void tunerSetsOverridesThatCastsFollow() {
        player("Eli", 500);
        int mob = spawn("minecraft:zombie", 3010, 500);
        try {
            // Search, open the one row; the window is resized (the game re-inits the screen) while
            // it is open; 60 ticks and x2.5 damage, back to the list.
            String out = act("give valdenia:jutsu_tuner", "use", "type 0 fire ball", "screen", "click 190 96");
            Minecraft mc = Minecraft.m_91087_();
            mc.f_91080_.m_6575_(mc, 640, 300);
            out += act("type 3 60", "key enter", "type 4 2.5", "key enter", "click 6", "screen", "tick");
            assertHas(out, "JutsuTunerScreen opened", "Great Fire Ball", "1 tuned", "60t", "x2.5");
            assertEquals(60, JutsuTuning.cdOverride.get("GreatFireBallCooldown"));
            assertEquals(2.5, JutsuTuning.dmgOverride.get("GreatFireBallCooldown"));
            // The cast's own tag picks the x2.5: 8 x 2.5 = 20 kills the zombie.
            act("/jutsu ninshuorigins:great_fire_ball", "tick 10");
            assertEquals(0f, hp(mob));
            assertHas(act("type 1 0.5", "key enter", "tick", "/valdenia jutsu"), "all cooldowns x 0.5");
            act("click 5", "tick");
            assertFalse(JutsuTuning.cooldownActive() || JutsuTuning.damageActive());
            assertHas(act("screen"), "none tuned");
        } finally {
            act("close", "/valdenia jutsu reset");
            done("Eli");
        }
    }

    @Test
    void searchMissAndNonOp() {
        player("Flo", 530);
        try {
            assertHas(act("give valdenia:jutsu_tuner", "use", "type 0 no such art", "screen", "close"),
                    "No jutsu matches that search.");
            act("op Flo 0");
            assertHas(act("use", "screen"), "no screen open");
        } finally {
            act("close", "op Flo 4");
            done("Flo");
        }
    }
}
