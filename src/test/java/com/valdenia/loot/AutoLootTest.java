/*
 * Checks auto loot: when it is on, a kill's drops go into the killer's inventory instead of
 * falling as item entities. The helpers build a spawner mob with a fixed drop of 3 bones and kill
 * it. Each test then compares the killer's bone total against what is left on the ground at the
 * kill spot. The toggles are static state, and the AfterEach method returns them to their defaults
 * after every test.
 */
package com.valdenia.loot;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;

import com.valdenia.ConsoleTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /valdenia autoloot: a kill's drops go straight into the killer's inventory. */
class AutoLootTest extends ConsoleTest {

    /**
     * Runs after each test, pass or fail, so a test that turned a toggle off does not change the
     * starting state of the next one. It also removes the spawner made by killLootMob.
     */
    @AfterEach
    void putBack() {
        act("as Dev", "/valdenia autoloot on", "/valdenia autoloot players off", "/valdenia autoloot sound on",
                "/valdenia spawner remove looter");
    }

    /**
     * Totals the bones across every slot of the player's container, so a test can compare totals
     * taken before and after a kill.
     */
    static int bones(ServerPlayer p) {
        int n = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++)
            if (p.m_150109_().m_8020_(i).m_41720_() == Items.BONE) n += p.m_150109_().m_8020_(i).m_41613_();
        return n;
    }

    /** Spawns the group's loot spawner mob (3 bones, always) at x,z and kills it as the current player. */
    static String killLootMob(double x, double z) {
        // Rebuilds the spawner each time, so every call gives exactly one fresh mob at the
        // requested spot. The bone entry has a 100% chance and a count range of 3 to 3.
        act("/valdenia spawner remove looter", "/valdenia spawner add looter minecraft:zombie " + (int) x + " 64 " + (int) z + " 30",
                "/valdenia spawner loot additem looter minecraft:bone 100 3 3", "/valdenia spawner trigger looter");
        // The spawner places its mob at the block centre, hence the '.5' on x and z. Matching on
        // that position picks this mob out even when other zombies are loaded.
        Matcher m = Pattern.compile("#(\\d+) minecraft:zombie \"Zombie\" at " + (int) x + ".5 64 " + (int) z + ".5").matcher(act("entities"));
        assertTrue(m.find());
        // A 100 point hit is enough to kill the zombie. The kill output is returned so callers can
        // check the death and pickup-sound lines.
        return act("hit " + m.group(1) + " 100");
    }

    /**
     * Counts live bone item entities within one block of x,z on both axes. It counts entities, not
     * items, so one dropped stack of 3 bones counts as 1.
     */
    static long bonesOnGround(double x, double z) {
        // The isAlive-style check skips item entities that were already picked up or merged but
        // not yet removed from the level's list.
        return console().player().m_9236_().hostEntities().stream()
                .filter(e -> e instanceof ItemEntity i && i.m_6084_() && i.m_32055_().m_41720_() == Items.BONE
                        && Math.abs(e.m_20185_() - x) < 1 && Math.abs(e.m_20189_() - z) < 1)
                .count();
    }

    @Test
    void killDropsGoIntoTheKillersInventory() {
        playAt("Looter", 1000, 200);
        ServerPlayer me = console().player();
        assertHas(act("/valdenia autoloot on", "/valdenia autoloot"), "Kills now drop straight", "Auto loot: on",
                "Plays the pickup sound.");
        int before = bones(me);
        String kill = killLootMob(1002, 200);
        assertHas(kill, "dead", "[Looter sound] minecraft:entity.item.pickup");
        // All 3 bones arrived in the inventory and none were left near the mob's spot.
        assertEquals(before + 3, bones(me));
        assertEquals(0, bonesOnGround(1002.5, 200.5));
    }

    @Test
    void offPlayersAndSoundBranches() {
        playAt("Looter", 1000, 240);
        ServerPlayer me = console().player();
        // Sound off: still delivered, silently.
        assertHas(act("/valdenia autoloot sound off"), "Pickup sound off.");
        int before = bones(me);
        // With the sound off the drops are still delivered, so only the sound line is expected to
        // be absent.
        assertLacks(killLootMob(1002, 240), "[Looter sound]");
        assertEquals(before + 3, bones(me));
        // Off: the loot falls on the ground.
        assertHas(act("/valdenia autoloot off", "/valdenia autoloot"), "Loot falls on the ground as normal.", "Auto loot: off");
        killLootMob(1004, 240);
        assertEquals(before + 3, bones(me));
        // With auto loot off the 3 bones fall as one item entity, and the inventory total stays
        // where it was.
        assertEquals(1, bonesOnGround(1004.5, 240.5));
        // A killed player's items: on the ground unless "players on".
        act("/valdenia autoloot on");
        // Joins the victim only if an earlier run has not already left that player online.
        if (console().player("Vera") == null) act("join Vera", "tick 30");
        ServerPlayer vic = console().player("Vera");
        act("as Vera", "tp 1006 64 240", "give bone 4", "as Looter");
        // The big hit is followed by an explicit 'die' as the victim, so the player's death
        // actually runs.
        act("hit " + vic.m_19879_() + " 100", "as Vera", "die", "as Looter");
        assertEquals(before + 3, bones(me));
        // With players excluded, the victim's 4 bones land on the ground as one entity and the
        // killer's total does not change.
        assertEquals(1, bonesOnGround(1006, 240));
        assertHas(act("/valdenia autoloot players on"), "now go to whoever killed them");
        assertTrue(AutoLoot.includePlayers);
        act("as Vera", "tp 1006 64 240", "give bone 4", "as Looter");
        act("hit " + vic.m_19879_() + " 100", "as Vera", "die", "as Looter");
        // Now the victim's 4 bones reach the killer: 3 from the mob plus 4 gives before + 7. The
        // ground count stays at the single stack left by the earlier death.
        assertEquals(before + 7, bones(me));
        assertEquals(1, bonesOnGround(1006, 240));
        // Removes every item entity near z 240 so later tests at this row start with clean ground.
        console().player().m_9236_().hostEntities().stream().filter(e -> e instanceof ItemEntity
                && Math.abs(e.m_20189_() - 240) < 2).forEach(e -> e.m_146870_());
    }
}
