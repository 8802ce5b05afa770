/*
 * Checks the /valdenia ranktab commands through the console harness of ConsoleTest. A @BeforeEach
 * step creates two ranks with powers 9100 and 9050, joins Hal and Ivy into them and gives only
 * kage a name format. Each test then drives commands and ticks and inspects the team each player
 * lands in. Team names take the form bc_<two digits>_<rank>, so comparing them as strings checks
 * the order the tab list sorts by. The second test changes shared switches, so it restores them,
 * the players and the static RankDisplay.tabInvert in a finally block.
 */
package com.valdenia.rank;

import com.valdenia.ConsoleTest;
import com.valdenia.data.ValdeNiaSavedData;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.world.scores.PlayerTeam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /valdenia ranktab: players sorted into rank teams; rank names sent to clients. */
class RankTabTest extends ConsoleTest {

    /**
     * Returns the name of the PlayerTeam the player is on, or null when the lookup finds no team,
     * which is how a player looks while grouping is off.
     */
    private static String team(String player) {
        PlayerTeam t = console().server().m_129896_().m_83500_(player);
        return t == null ? null : t.m_5758_();
    }

    @BeforeEach
    void ranks() {
        // Kage gets the higher power, 9100 against 9050, so in normal order Hal's team must sort
        // before Ivy's. Genin gets no name format here, so the test can add one later while the
        // players are online.
        act("as Dev", "/ftbranks create kage 9100", "/ftbranks create genin 9050", "join Hal", "join Ivy",
                "/ftbranks add Hal kage", "/ftbranks add Ivy genin",
                "/ftbranks node add kage ftbranks.name_format &6[Kage] {name}");
    }

    @Test
    void playersGroupedByRankAndRankNamesSent() {
        String out = act("/valdenia ranktab refresh", "tick 100", "/valdenia ranktab");
        assertHas(out, "Re-sorted every online player.", "Hal - kage (power 9100) -> section");
        assertTrue(team("Hal").matches("bc_\\d\\d_kage"), team("Hal"));
        assertTrue(team("Ivy").matches("bc_\\d\\d_genin"), team("Ivy"));
        // Team names are compared as plain strings, and the higher-power rank is expected to give
        // the smaller name, so that it sorts first.
        assertTrue(team("Hal").compareTo(team("Ivy")) < 0);
        // The rank's name format reached the display name the client shows.
        assertEquals("\u00a76[Kage] Hal", console().player("Hal").m_5446_().getString());
        assertEquals("\u00a76[Kage] Hal", RankDisplay.NAMES.get(console().player("Hal").m_20148_()).getString());
        // A name format given while online shows within the refresh, in the names and the tab list, by rank.
        out = act("/ftbranks node add genin ftbranks.name_format &a[Genin] {name}", "tick 100", "entities", "tab");
        assertHas(out, "\"\u00a7a[Genin] Ivy\"", "  \u00a76[Kage] Hal", "  \u00a7a[Genin] Ivy");
        // Comparing the positions of the two lines in the tab output checks that the tab list
        // orders players by rank and not by name.
        assertTrue(out.indexOf("  \u00a76[Kage] Hal") < out.indexOf("  \u00a7a[Genin] Ivy"), out);
        act("leave Hal", "leave Ivy");
    }

    @Test
    void invertOffRefreshRefusedAndSaved() {
        try {
            String out = act("/valdenia ranktab invert", "/valdenia ranktab");
            assertHas(out, "Tab order inverted - weakest rank now on top.", "(inverted)");
            // Inverted, the weaker genin must sort first, so Hal's team name becomes the larger
            // one; a second invert toggles the order back.
            assertTrue(team("Hal").compareTo(team("Ivy")) > 0);
            act("/valdenia ranktab invert");
            assertTrue(team("Hal").compareTo(team("Ivy")) < 0);

            act("save");
            out = act("/valdenia ranktab off", "/valdenia ranktab refresh", "/valdenia ranktab");
            assertHas(out, "Tab list grouping off; back to alphabetical.", "Grouping is off. Turn it on with /valdenia ranktab on",
                    "Rank tab grouping: off - tab list alphabetical");
            assertNull(team("Hal"));
            assertTrue(ValdeNiaSavedData.get(console().server()).m_77764_(), "the switch must be saved");
            assertHas(act("/valdenia ranktab on"), "Tab list is now grouped by rank.");
            assertTrue(team("Hal").endsWith("_kage"));
        } finally {
            act("as Dev", "/valdenia ranktab on", "leave Hal", "leave Ivy");
            // RankDisplay.tabInvert is static, so a failure partway through could leave it
            // inverted for later tests; it is cleared here whatever the outcome.
            RankDisplay.tabInvert = false;
        }
    }
}
