package com.valdenia.rank;

import com.valdenia.ConsoleTest;
import com.valdenia.data.ValdeNiaSavedData;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.world.scores.PlayerTeam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** J22 /valdenia ranktab: players sorted into rank teams; rank names sent to clients. */
class RankTabTest extends ConsoleTest {

    private static String team(String player) {
        PlayerTeam t = console().server().m_129896_().m_83500_(player);
        return t == null ? null : t.m_5758_();
    }

    @BeforeEach
    void ranks() {
        act("as Dev", "/ftbranks create g2kage 9100", "/ftbranks create g2genin 9050", "join G2Hal", "join G2Ivy",
                "/ftbranks add G2Hal g2kage", "/ftbranks add G2Ivy g2genin",
                "/ftbranks node add g2kage ftbranks.name_format &6[Kage] {name}");
    }

    @Test
    void playersGroupedByRankAndRankNamesSent() {
        String out = act("/valdenia ranktab refresh", "tick 100", "/valdenia ranktab");
        assertHas(out, "Re-sorted every online player.", "G2Hal - g2kage (power 9100) -> section");
        assertTrue(team("G2Hal").matches("bc_\\d\\d_g2kage"), team("G2Hal"));
        assertTrue(team("G2Ivy").matches("bc_\\d\\d_g2genin"), team("G2Ivy"));
        assertTrue(team("G2Hal").compareTo(team("G2Ivy")) < 0);
        // The rank's name format reached the display name the client shows.
        assertEquals("\u00a76[Kage] G2Hal", console().player("G2Hal").m_5446_().getString());
        assertEquals("\u00a76[Kage] G2Hal", RankDisplay.NAMES.get(console().player("G2Hal").m_20148_()).getString());
        // A name format given while online shows within the refresh, in the names and the tab list, by rank.
        out = act("/ftbranks node add g2genin ftbranks.name_format &a[Genin] {name}", "tick 100", "entities", "tab");
        assertHas(out, "\"\u00a7a[Genin] G2Ivy\"", "  \u00a76[Kage] G2Hal", "  \u00a7a[Genin] G2Ivy");
        assertTrue(out.indexOf("  \u00a76[Kage] G2Hal") < out.indexOf("  \u00a7a[Genin] G2Ivy"), out);
        act("leave G2Hal", "leave G2Ivy");
    }

    @Test
    void invertOffRefreshRefusedAndSaved() {
        try {
            String out = act("/valdenia ranktab invert", "/valdenia ranktab");
            assertHas(out, "Tab order inverted - weakest rank now on top.", "(inverted)");
            assertTrue(team("G2Hal").compareTo(team("G2Ivy")) > 0);
            act("/valdenia ranktab invert");
            assertTrue(team("G2Hal").compareTo(team("G2Ivy")) < 0);

            act("save");
            out = act("/valdenia ranktab off", "/valdenia ranktab refresh", "/valdenia ranktab");
            assertHas(out, "Tab list grouping off; back to alphabetical.", "Grouping is off. Turn it on with /valdenia ranktab on",
                    "Rank tab grouping: off - tab list alphabetical");
            assertNull(team("G2Hal"));
            assertTrue(ValdeNiaSavedData.get(console().server()).m_77764_(), "the switch must be saved");
            assertHas(act("/valdenia ranktab on"), "Tab list is now grouped by rank.");
            assertTrue(team("G2Hal").endsWith("_g2kage"));
        } finally {
            act("as Dev", "/valdenia ranktab on", "leave G2Hal", "leave G2Ivy");
            RankDisplay.tabInvert = false;
        }
    }
}
