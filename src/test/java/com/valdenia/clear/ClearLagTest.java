/*
 * Exercises the clear-lag sweep. ConsoleTest switches it off for the whole run, so switchOn
 * enables it before each test here and putBack restores every 3 minutes, off, items, xp,
 * projectiles and fire on, and mobs off.
 */
package com.valdenia.clear;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import com.valdenia.ConsoleTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /valdenia clear: the timed and manual sweeps of dropped items, orbs, projectiles, mobs and fire. */
class ClearLagTest extends ConsoleTest {

    @BeforeEach
    void switchOn() {
        act("as Dev", "/valdenia clear on");
    }

    @AfterEach
    void putBack() {
        act("as Dev", "/valdenia clear every 3", "/valdenia clear off", "/valdenia clear items true",
                "/valdenia clear xp true", "/valdenia clear projectiles true", "/valdenia clear mobs false",
                "/valdenia clear fire true");
    }

    static Level level() { return console().player().m_9236_(); }

    @Test
    void timedSweepWarnsCountsDownAndClears() {
        playAt("Sweeper", 1000, 100);
        Entity arrow = spawnAt("arrow", 1001, 100), zombie = spawnAt("zombie", 1002, 100);
        // 0.5 minutes is stored as 30 seconds.
        assertHas(act("/valdenia clear every 0.5"), "Clearing every 0.5 minutes.");
        assertEquals(30, ClearLag.intervalSeconds);
        assertHas(act("tick 1"), "[Sweeper] Clearing dropped items, xp orbs, loose projectiles and fire in 30 seconds.");
        // 400 ticks are 20 seconds, which brings the 30-second countdown to its 10-second mark.
        String countdown = act("tick 400");
        assertHas(countdown, "[Sweeper actionbar] Clearing in 10...", "[Sweeper] Clearing in 10 seconds.");
        assertTrue(arrow.m_6084_(), "nothing is removed before the end");
        // 200 more ticks make 601 in all, past the 600 ticks of 30 seconds, so the sweep has run.
        String end = act("tick 200");
        assertHas(end, "[Sweeper actionbar] Clearing in 1...", "[Sweeper] Cleared ", "projectile");
        assertFalse(arrow.m_6084_());
        assertTrue(zombie.m_6084_(), "mobs are off by default");
        // Mobs are not cleared here, so the zombie is removed by hand.
        zombie.m_146870_();
        assertHas(act("/valdenia clear"), "Clearing: every 0.5 min");
    }

    @Test
    void categoriesProtectionFireAndOff() {
        playAt("Sweeper", 1000, 140);
        Entity item = spawnAt("item", 1001, 140), orb = spawnAt("experience_orb", 1001, 141);
        Entity zombie = spawnAt("zombie", 1002, 140), villager = spawnAt("villager", 1002, 141);
        BlockPos fire = new BlockPos(1003, 64, 140);
        level().m_7731_(fire, Blocks.f_50083_.m_49966_(), 3);
        // Mobs on, xp and fire off: the item and the zombie go, the orb, the villager and the fire stay.
        assertHas(act("/valdenia clear mobs true", "/valdenia clear xp false", "/valdenia clear fire false"),
                "Now clearing mobs.", "No longer clearing xp.", "No longer clearing fire.");
        // The list ends with "mobs " and a line break, which proves that xp and fire are absent.
        assertHas(act("/valdenia clear"), "Removes: items projectiles mobs \n");
        assertHas(act("/valdenia clear now"), "Cleared ", "item", "mob");
        assertFalse(item.m_6084_() || zombie.m_6084_());
        assertTrue(orb.m_6084_() && villager.m_6084_());
        assertSame(Blocks.f_50083_, level().m_8055_(fire).m_60734_());
        // Fire on: the fire block near the player is put out.
        assertHas(act("/valdenia clear fire true", "/valdenia clear now"), "Now clearing fire.", "fire block");
        assertTrue(level().m_8055_(fire).m_60795_());
        // Off: the timed sweep never comes; bad arguments are refused.
        assertHas(act("/valdenia clear off", "/valdenia clear"), "Clearing off.", "Clearing: off");
        assertFalse(ClearLag.enabled);
        // 800 ticks are 40 seconds, longer than the interval, yet no warning comes while clearing
        // is off.
        assertLacks(act("tick 800"), "[Sweeper] Clearing");
        assertTrue(orb.m_6084_());
        assertHas(act("/valdenia clear every soon", "/valdenia clear dust true"), "Expected double", "Incorrect argument");
        // 0.01 minutes is 0.6 seconds and is raised to the 10-second floor, which is 10 / 60 =
        // 0.1666 minutes.
        assertHas(act("/valdenia clear every 0.01"), "Clearing every 0.1666");
        assertEquals(10, ClearLag.intervalSeconds);
        orb.m_146870_();
        villager.m_146870_();
    }
}
