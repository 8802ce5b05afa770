/*
 * Covers dormant summoned mobs: waking by wake range, by a hit, by wakeall, and spawning awake
 * when dormancy is off. Mobs are found either by parsing an entity id from command output or by
 * their summon position. putBack restores dormancy on with wake range 0 after each test.
 */
package com.valdenia.dormant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Mob;

import com.valdenia.ConsoleTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /valdenia dormant: summoned mobs stand still until hit or a player comes within wake range. */
class DormancyTest extends ConsoleTest {

    @AfterEach
    void putBack() {
        act("as Dev", "/valdenia dormant on", "/valdenia dormant wakerange 0");
    }

    /**
     * The first captured group must be the entity id that the pattern finds in the output; it is
     * looked up in the current player's level.
     */
    static Mob mob(String out, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(out);
        assertTrue(m.find(), out);
        return (Mob) console().player().m_9236_().m_6815_(Integer.parseInt(m.group(1)));
    }

    /** Summons Danzo with the Boss Summoner; he stands 3 blocks ahead of the player, at x 1000. */
    static Mob summon(double z) {
        act("give valdenia:boss_summoner", "use", "click 272 51", "click 3", "close");
        // The boss is found as a live Mob at x 1000 and the given z, so z must be the player's z
        // plus 3.
        return console().player().m_9236_().hostEntities().stream()
                .filter(e -> e instanceof Mob && e.m_20185_() == 1000 && e.m_20189_() == z && e.m_6084_())
                .map(e -> (Mob) e).findFirst().orElseThrow();
    }

    @Test
    void summonedMobSleepsUntilAPlayerComesWithinTheWakeRange() {
        playAt("Selma", 1000, 0);
        String out = act("/valdenia dormant on", "/valdenia dormant wakerange 6", "/valdenia dormant");
        assertHas(out, "stand still until something hits them", "wake when a player comes within 6 blocks",
                "Stand-still-until-hit (summoner items): on", "Wake range (summoner items): 6 blocks");
        assertEquals(6.0, Dormancy.defaultWakeRange);
        Mob boss = summon(3);
        assertTrue(Dormancy.isDormant(boss) && boss.m_21525_(), "summoned dormant, AI off");
        // At z 20 the player is 17 blocks from the boss at z 3, outside the range of 6.
        act("tp 1000 64 20", "tick 20");
        assertTrue(Dormancy.isDormant(boss), "a player 17 blocks away does not wake it");
        // At z 6 the distance is 3 blocks, inside the range, so the boss wakes and targets the
        // player.
        act("tp 1000 64 6", "tick 20");
        assertFalse(Dormancy.isDormant(boss) || boss.m_21525_(), "a player 3 blocks away wakes it");
        assertSame(console().player(), boss.m_5448_());
        boss.m_146870_();
    }

    @Test
    void damageOnlySleepersWakeOnHitOrWakeallAndOffSpawnsAwake() {
        playAt("Selma", 1000, 40);
        // A spawner mob with no wake range: a nearby player does not wake it, a hit does.
        act("/valdenia spawner add dozer minecraft:zombie 1002 64 40 30", "/valdenia spawner trigger dozer");
        // The spawner at block 1002 64 40 places its mob at the block centre, 1002.5 and 40.5,
        // which the pattern matches exactly.
        Mob hitMe = mob(act("entities"), "#(\\d+) minecraft:zombie \"Zombie\" at 1002.5 64 40.5");
        act("tick 20");
        assertTrue(Dormancy.isDormant(hitMe) && hitMe.m_21525_());
        // A 1-point hit takes the zombie from 20 to 19 health and wakes it, although the nearby
        // player did not.
        assertHas(act("hit " + hitMe.m_19879_() + " 1"), "hp 19/20");
        assertFalse(Dormancy.isDormant(hitMe) || hitMe.m_21525_());
        assertSame(console().player(), hitMe.m_5448_());
        // wakeall wakes only the sleepers and counts them (other tests' sleepers are woken first).
        act("/valdenia dormant wakeall", "/valdenia spawner remove dozer", "/valdenia spawner add dozer minecraft:zombie 1004 64 40 30",
                "/valdenia spawner trigger dozer");
        Mob sleeper = mob(act("entities"), "#(\\d+) minecraft:zombie \"Zombie\" at 1004.5 64 40.5");
        assertHas(act("/valdenia dormant wakeall"), "Woke 1 mob.");
        assertFalse(Dormancy.isDormant(sleeper) || sleeper.m_21525_());
        assertHas(act("/valdenia dormant wakeall"), "Woke 0 mobs.");
        // Off: the next summoned mob is awake at once; the range is bounded to 0..64.
        assertHas(act("/valdenia dormant off", "/valdenia dormant"), "active immediately", "summoner items): off");
        assertFalse(Dormancy.defaultDormant);
        // 65 is refused, so the range stays 0.
        assertHas(act("/valdenia dormant wakerange 65"), "must not be more than 64");
        assertEquals(0.0, Dormancy.defaultWakeRange);
        // The player stands at z 40, so the boss appears at z 43.
        Mob awake = summon(43);
        assertFalse(Dormancy.isDormant(awake) || awake.m_21525_());
        act("/valdenia spawner remove dozer");
        hitMe.m_146870_();
        sleeper.m_146870_();
        awake.m_146870_();
    }
}
