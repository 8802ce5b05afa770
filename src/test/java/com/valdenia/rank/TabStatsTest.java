/*
 * Exercises /valdenia tabstats, which appends the chosen stat fields after each player's tab-list
 * name. Each test joins a fresh player, toggles fields and colours, and reads the name text back
 * through the tab helper. The field set and the colours persist between tests, so both tests undo
 * their changes in finally blocks.
 */
package com.valdenia.rank;

import com.valdenia.ConsoleTest;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /valdenia tabstats: the tab-list name suffix, its fields and colours. */
class TabStatsTest extends ConsoleTest {

    private static String tab(String player) { return console().player(player).m_8957_().getString(); }

    @Test
    void fieldsShowAfterTheTabName() {
        try {
            String out = act("as Dev", "join Jo", "/ninshuorigins set Jo Ryo 12345", "/valdenia tabstats kills on");
            assertHas(out, "Now shown after each name: ryo (gold), kills (green), clan (light_purple)");
            // 12345 Ryo is shortened to 12K, followed by the kills field at zero as 0k, in the
            // field order the command printed.
            assertEquals("Jo 12K  0k", tab("Jo"));
        } finally {
            act("as Dev", "/valdenia tabstats kills off", "leave Jo");
        }
    }

    @Test
    void offBranchColoursAndUnknownNames() {
        try {
            act("as Dev", "join Kim", "/valdenia tabstats deaths on");
            // With deaths on, the ryo field shows 0 and the deaths field shows 0d.
            assertEquals("Kim 0  0d", tab("Kim"));
            String out = act("/valdenia tabstats bogus on", "/valdenia tabstats color deaths bold",
                    "/valdenia tabstats color nofield red", "/valdenia tabstats color deaths blue",
                    "/valdenia tabstats ryo off");
            assertHas(out, "No such field: 'bogus'.", "Could not set 'deaths' to 'bold'.", "Could not set 'nofield' to 'red'.",
                    "deaths is now blue", "Now shown after each name: deaths (blue), clan (light_purple)");
            // Only the valid colour change sticks; the failed bold attempt and the unknown field
            // left deaths unchanged until blue was set.
            assertEquals(ChatFormatting.BLUE, TabInfo.colorOf("deaths"));
            assertEquals("Kim 0d", tab("Kim"));
            assertHas(act("/valdenia tabstats colorreset"), "Colours back to");
            // colorreset returns deaths to its default colour, red.
            assertEquals(ChatFormatting.RED, TabInfo.colorOf("deaths"));
        } finally {
            act("as Dev", "/valdenia tabstats ryo on", "/valdenia tabstats deaths off", "/valdenia tabstats colorreset", "leave Kim");
        }
    }
}
