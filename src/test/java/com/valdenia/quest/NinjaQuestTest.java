/*
 * Checks quest handouts: ninjas summoned by a spawner give one mission with a cooldown, placed
 * Quest Givers give several, and wild ninjas give none. It also covers placing and removing givers
 * with the item and by command. Entities are found by matching name and position in the console's
 * 'entities' listing. Quests are counted through QuestBridge and givers through QuestGiverIndex.
 * The static enabled flag is restored in a finally block.
 */
package com.valdenia.quest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import com.valdenia.ConsoleTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Ninja quests, quest givers and the Quest Giver item. */
class NinjaQuestTest extends ConsoleTest {

    /** The console id of the entity listed with this name at this spot. */
    private static String idOf(String name, String at) {
        String ents = act("entities");
        // The name is inserted into the regex as is, so callers may pass a pattern such as a rank
        // wildcard or '[^"]*' for any name.
        Matcher m = Pattern.compile("#(\\d+) ninshuorigins:ninja \"" + name + "\" at " + at).matcher(ents);
        assertTrue(m.find(), ents);
        return m.group(1);
    }

    private static Entity entity(String id) {
        // Looks the entity up by numeric id in the server's level.
        return console().server().m_129783_().m_6815_(Integer.parseInt(id));
    }

    @Test
    void summonedNinjasAndQuestGiversHandOutQuests() {
        act("join Quin", "as Quin", "tick 5", "/tutorial skip", "tp 6001 64 400", "slot 8",
                "as Dev", "tp 6000 64 400", "/valdenia spawner add questers ninshuorigins:ninja 6010 64 400 1",
                "give valdenia:quest_giver", "useblock 6003 63 410", "spawn ninshuorigins:ninja 6012 64 405", "tick 100");
        ServerPlayer q = console().player("Quin");
        String ninja = idOf("[A-Z]+-Rank Ninja", "6010.5 64 400.5");
        String giver = idOf("Quest Giver", "6003.5 64 410.5");
        // A directly spawned ninja sits at the exact coordinates given, with no '.5' centring.
        String wild = idOf("[^\"]*", "6012 64 405");
        try {
            assertHas(act("/valdenia ninjaquest"), "Summoned-ninja quests: on");
            assertHas(act("/valdenia ninjaquest off"), "Summoned ninjas no longer give quests.");
            int start = QuestBridge.activeQuestCount(q);
            assertHas(act("as Quin", "use " + ninja), ": PASS");
            // With summoned-ninja quests off, using the ninja passes the interaction on and adds
            // no quest.
            assertEquals(start, QuestBridge.activeQuestCount(q));
            assertHas(act("as Dev", "/valdenia ninjaquest on"), "will now give a quest");
            assertTrue(NinjaQuests.enabled);
            // A ninja nobody summoned has nothing to give.
            assertHas(act("as Quin", "use " + wild), ": PASS");
            assertHas(act("use " + ninja), "Mission assigned: ");
            assertEquals(start + 1, QuestBridge.activeQuestCount(q));
            // A second ask straight away hits the 20 second cooldown and gives nothing.
            assertHas(act("use " + ninja), "Wait 20s before asking for another mission.");
            // Drops what NinjaQuests holds for this player's UUID before the giver is used.
            NinjaQuests.forget(q.m_20148_());
            // A Quest Giver hands out several at once.
            assertHas(act("use " + giver), "missions - open your Quest Scroll.");
            // More than start + 2 means at least three new missions from one use.
            assertTrue(QuestBridge.activeQuestCount(q) > start + 2);
        } finally {
            // Set directly as well as by command, so the flag is back on even if the test failed
            // before 'on' ran.
            NinjaQuests.enabled = true;
            act("as Dev", "/valdenia spawner remove questers", "/valdenia questgiver remove");
        }
    }

    @Test
    void questGiverItemPlacesAndSneakUseRemoves() {
        act("join Quade", "as Quade", "tick 5", "/tutorial skip", "tp 6000 64 450", "give valdenia:quest_giver",
                "useblock 6003 63 450");
        // Not an operator: the item does nothing.
        assertLacks(act("entities"), "\"Quest Giver\" at 6003.5 64 450.5");
        assertHas(act("op Quade 2", "useblock 6003 63 450"), "Quest Giver placed.");
        String giver = idOf("Quest Giver", "6003.5 64 450.5");
        Entity e = entity(giver);
        assertTrue(NinjaQuests.isQuestGiver(e));
        assertTrue(QuestGiverIndex.all().stream().anyMatch(s -> s.id().equals(e.m_20148_())));
        act("spawn ninshuorigins:ninja 6004 64 452", "sneak on");
        String other = idOf("[^\"]*", "6004 64 452");
        act("use " + other);
        // Sneak-using a plain ninja must not remove it: only givers respond.
        assertNotNull(entity(other));
        assertHas(act("use " + giver), "Quest Giver removed.");
        // Removal takes the entity out of the world and out of the index.
        assertTrue(e.m_213877_());
        assertFalse(QuestGiverIndex.all().stream().anyMatch(s -> s.id().equals(e.m_20148_())));
        act("sneak off", "op Quade 0", "as Dev");
    }

    @Test
    void questGiverListRemoveAndRemoveAll() {
        // Places three givers 30 blocks apart along z, so only the nearest is within 10 blocks of
        // the player.
        act("as Dev", "tp 6000 64 500", "give valdenia:quest_giver", "useblock 6003 63 500", "useblock 6003 63 530",
                "useblock 6003 63 560");
        String list = act("/valdenia questgiver list");
        assertHas(list, "Quest Giver at 6003 64 500 (minecraft:overworld)", "Quest Giver at 6003 64 530");
        assertHas(act("/valdenia questgiver remove"), "Removed the Quest Giver at 6003 64 500.");
        // The giver 3 blocks away is already gone and the next one is 30 blocks off, so a second
        // remove finds nothing in range.
        assertHas(act("/valdenia questgiver remove"), "No Quest Giver within 10 blocks.");
        assertLacks(act("/valdenia questgiver list"), "at 6003 64 500 ");
        assertHas(act("/valdenia questgiver removeall"), "Removed ");
        assertHas(act("/valdenia questgiver list"), "No Quest Givers are placed.");
        // Only givers in this test's x range are checked, so givers placed elsewhere do not affect
        // the count.
        assertEquals(0, QuestGiverIndex.all().stream().filter(s -> s.x() > 5000 && s.x() < 7000).count());
    }
}
