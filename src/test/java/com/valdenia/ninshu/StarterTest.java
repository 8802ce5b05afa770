/*
 * Checks the starter filter: when it is on, a clan rolled by the Starter Item that is not allowed
 * is swapped for one that is, and the 'oneclan' command cuts a player down to a single clan. A
 * helper uses the item and then forces clan 3 before the next tick, so the filter has something to
 * swap. The filter setting is shared, and the AfterEach method turns it back on after every test.
 */
package com.valdenia.ninshu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;

import com.valdenia.ConsoleTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /valdenia starter: the Starter Item leaves a player on one allowed clan (StarterRules). */
class StarterTest extends ConsoleTest {

    /**
     * Restores the default after each test, because the second test switches filtering off.
     */
    @AfterEach
    void putBack() {
        act("as Dev", "/valdenia starter on");
    }

    /** Uses the Starter Item as a new player, then forces an unimplemented main clan (senju) before the next tick. */
    static ServerPlayer useStarterThenSenju(String name) {
        // Setting Clan 3 right after using the item, before any tick, puts a clan that is not on
        // the allowed list in place of whatever was rolled.
        act("join " + name, "tick 30", "as " + name, "tp 4300 64 0", "give ninshuorigins:starter", "use",
                "as Dev", "/ninshuorigins set " + name + " Clan 3");
        return console().player(name);
    }

    @Test
    void starterRollIsSwappedToOneAllowedClan() {
        assertHas(act("as Dev", "/valdenia starter on", "/valdenia starter"), "Starter Item now only rolls clans and releases that work.",
                "Starter Item filtering: on", "Clans it may roll: akado, hagoromo");
        ServerPlayer p = useStarterThenSenju("Novice");
        // The swap happens on a following tick, so two ticks are run before checking for the
        // announcement.
        assertHas(act("tick 2"), "[Novice] Your clan is ");
        String clan = ProficiencyBridge.clanOf(p, false);
        assertTrue(StarterRules.allowedClans().contains(clan), clan);
        int id = ProficiencyBridge.resolve(ProficiencyBridge.Kind.CLAN, clan).id();
        // After the swap, the DNA list holds only the chosen clan's id, and the birth clan is set
        // to the same id.
        assertEquals(String.valueOf(id), ProficiencyBridge.getString(p, "ClanDNA"));
        assertEquals(id, ProficiencyBridge.getInt(p, "BirthClan"));
    }

    @Test
    void offLeavesTheRollAndOneClanCollapsesByCommand() {
        assertHas(act("as Dev", "/valdenia starter off", "/valdenia starter"), "Starter Item left alone", "Starter Item filtering: off");
        ServerPlayer p = useStarterThenSenju("Freya");
        // With filtering off, no swap is made and the forced clan stays.
        assertLacks(act("tick 2"), "Your clan is ");
        assertEquals("senju", ProficiencyBridge.clanOf(p, false));

        act("/valdenia starter on", "join Tim", "tick 30", "/valdenia prof clan Tim uchiha", "/valdenia prof clan Tim hatake",
                "as Tim", "give ninshuorigins:dna_clan_uchiha", "give ninshuorigins:dna_clan_hatake", "as Dev");
        ServerPlayer two = console().player("Tim");
        // The DNA list holds clan ids separated by commas, here uchiha's 1 and hatake's 10 in the
        // order they were set.
        assertEquals("1,10", ProficiencyBridge.getString(two, "ClanDNA"));
        assertHas(act("/valdenia starter oneclan Tim"), "Tim is now on hatake and nothing else.");
        // 'oneclan' keeps the current clan, hatake (id 10), and makes it the birth clan as well.
        assertEquals("10", ProficiencyBridge.getString(two, "ClanDNA"));
        assertEquals(10, ProficiencyBridge.getInt(two, "BirthClan"));
        String inv = act("as Tim", "inv");
        assertHas(inv, "ninshuorigins:dna_clan_hatake");
        // The command also takes away the DNA item of the dropped clan while keeping the kept
        // clan's item.
        assertLacks(inv, "ninshuorigins:dna_clan_uchiha");
        assertHas(act("as Dev", "/valdenia starter oneclan Phantom"), "No player was found");
    }
}
