/*
 * Checks the '/valdenia prof' commands that give and take elements, kekkei genkai and clans, reset
 * proficiency with or without the Ryo balance, and the 'whoami' self-report. Each step runs a
 * command and checks its chat output, and some steps also read the stored value back through
 * ProficiencyBridge or RyoBridge.
 */
package com.valdenia.ninshu;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;

import com.valdenia.ConsoleTest;
import com.valdenia.ryo.RyoBridge;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /valdenia prof and whoami. */
class ProfTest extends ConsoleTest {

    @Test
    void natureAddIsListedByShowAndRemoveTakesItBack() {
        act("join Scholar", "as Dev");
        assertHas(act("/valdenia prof nature add Scholar fire"), "Gave fire element to Scholar.", "[Scholar] You gained the fire element.");
        assertHas(act("/valdenia prof kekkei add Scholar Explosion", "/valdenia prof show Scholar"),
                "elements: fire", "kekkei genkai: explosion");
        // 'Fire Release' is taken as the same element as 'fire', so the repeat add is refused as a
        // duplicate.
        assertHas(act("/valdenia prof nature add Scholar Fire Release"), "Scholar already has fire.");
        assertHas(act("/valdenia prof nature add Scholar plasma"), "Unknown element: plasma.");
        assertHas(act("/valdenia prof nature remove Scholar fire", "/valdenia prof show Scholar"), "Removed fire element from Scholar.",
                "elements: none");
        assertHas(act("/valdenia prof nature remove Scholar fire"), "Scholar does not have fire.");
        // The list commands report how many values exist before naming them: 5 elements and 15
        // clans.
        assertHas(act("/valdenia prof list nature", "/valdenia prof list clan"), "5 element values:", "fire, water, wind, earth, lightning",
                "15 clan values:");
    }

    @Test
    void clanAndResetWithOrWithoutRyo() {
        act("join Resetter", "as Dev");
        ServerPlayer p = console().player("Resetter");
        assertHas(act("/valdenia prof clan Resetter uchiha"), "Resetter is now uchiha.");
        // The 'false' second argument is passed to clanOf as the command tests use it, and the
        // clan is read back after the command runs.
        assertEquals("uchiha", ProficiencyBridge.clanOf(p, false));
        assertHas(act("/valdenia prof clan Resetter nobody"), "Unknown clan: nobody.");
        act("/valdenia ryo give Resetter 300");
        // 'keepryo' resets the proficiency, including the clan, which returns to 'none', but
        // leaves the 300 Ryo in place.
        assertHas(act("/valdenia prof reset Resetter keepryo"), "Kept their 300 Ryo.");
        assertEquals("none", ProficiencyBridge.clanOf(p, false));
        assertEquals(300, RyoBridge.getRyo(p));
        // Without 'keepryo' the reset also zeroes the balance and reports what it was.
        assertHas(act("/valdenia prof reset Resetter"), "Ryo balance wiped (was 300).");
        assertEquals(0, RyoBridge.getRyo(p));
    }

    @Test
    void whoamiShowsClanVillageBirthAndNatures() {
        // The clan is set twice. The first clan becomes the birth clan and the second only changes
        // the current clan, which whoami shows separately.
        act("join Asker", "op Asker 2", "as Dev", "/valdenia prof clan Asker uchiha", "/valdenia prof clan Asker hatake",
                "/ninshuorigins set Asker Village 2", "/valdenia prof nature add Asker wind");
        // Village 2 is reported by name, here 'sand'.
        assertHas(act("as Asker", "/valdenia whoami"), "[Asker] Clan: hatake", "[Asker] Village: sand", "[Asker] Born into: uchiha",
                "[Asker] Natures: wind");
        // Run from the console, whoami has no player to describe and refuses.
        assertHas(act("as Dev", "console /valdenia whoami"), "A player is required");
    }
}
