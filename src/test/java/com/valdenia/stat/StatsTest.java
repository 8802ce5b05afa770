/*
 * Tests /stats and /top against the Leaderboard records. Those records persist across tests, so
 * assertions use Stan's record read before acting as the baseline, not absolute counts. Stan kills
 * two zombies and dies once; then the reply text, the stored record and his place on each board
 * are compared. The second test changes shared state, a large Ryo grant and the static
 * deathsMinHours, and restores both in finally blocks.
 */
package com.valdenia.stat;


import org.junit.jupiter.api.Test;

import com.valdenia.ConsoleTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /stats and /top. */
class StatsTest extends ConsoleTest {

    /** Stan kills two zombies (more than most test players, so he stands in the top ten) and dies once. */
    private static void killAndDie() {
        // Stan is moved to x 6000, and the zombies are spawned two blocks east of him, so both
        // hits are within reach.
        act("join Stan", "as Stan", "tick 5", "/tutorial skip", "tp 6000 64 300");
        // Each hit of 100 is expected to kill its zombie, counting two kills; tick 2 lets the
        // death be recorded.
        act("hit " + spawnAt("minecraft:zombie", 6002, 300).m_19879_() + " 100", "hit " + spawnAt("minecraft:zombie", 6002, 302).m_19879_() + " 100",
                "die", "tick 2");
    }

    @Test
    void statsMeAndTheFourBoards() {
        act("join Stan", "as Stan", "/stats me");
        // The record read before the fight is the baseline, since Stan may already have kills and
        // deaths from earlier tests.
        Leaderboard.Record before = Leaderboard.recordOf(console().player("Stan").m_20148_());
        killAndDie();
        int kills = before.kills() + 2;
        assertHas(act("/stats me"), "[Stan] Your records", "kills      " + kills, "deaths     " + (before.deaths() + 1));
        Leaderboard.Record r = Leaderboard.recordOf(console().player("Stan").m_20148_());
        assertEquals(kills, r.kills());
        assertEquals(before.deaths() + 1, r.deaths());
        int place = Leaderboard.placeOf(Leaderboard.Category.KILLS, r.id());
        assertTrue(place > 0);
        String top = act("/top kills");
        assertHas(top, "[Stan] Most kills");
        // The board pads the place to two characters and the name to a fixed column, so the
        // expected line is built with the same layout.
        assertHas(top, String.format("%2d. Stan              %d", place, kills));
        assertHas(act("/stats"), "Server records", "Richest", "Most kills", "Most time played", "Fewest deaths",
                "/stats money | kills | playtime | deaths");
        assertHas(act("/stats playtime"), "Most time played");
        assertTrue(r.playTicks() > 0 && Leaderboard.placeOf(Leaderboard.Category.PLAYTIME, r.id()) > 0);
        act("as Dev");
    }

    @Test
    void boardRulesAndRefusals() {
        act("join Stan", "as Stan", "/stats me");
        java.util.UUID id = console().player("Stan").m_20148_();
        // Money is read at the next snapshot: /stats me takes one.
        act("as Dev", "/valdenia ryo give Stan 900000000", "as Stan");
        try {
            assertHas(act("/stats me"), "money      900M");
            assertEquals(900000000, Leaderboard.recordOf(id).ryo());
            assertHas(act("/stats Money"), "Richest", "Stan              900M");
        } finally {
            // The grant is always taken back, since the balance would otherwise keep Stan on the
            // money board in later tests.
            act("as Dev", "/valdenia ryo take Stan 900000000", "as Stan");
        }
        // The deaths board needs an hour played; with the floor at 0 a fresh player has a place.
        assertHas(act("/stats deaths"), "Fewest deaths", "Needs 1h played");
        assertEquals(-1, Leaderboard.placeOf(Leaderboard.Category.DEATHS, id));
        assertHas(act("/stats me"), " -  deaths");
        int hours = Leaderboard.deathsMinHours;
        try {
            // With the minimum at 0, the same player must get a place; the static field is
            // restored because every test shares it.
            Leaderboard.deathsMinHours = 0;
            assertTrue(Leaderboard.placeOf(Leaderboard.Category.DEATHS, id) > 0);
            assertLacks(act("/stats me"), " -  deaths");
        } finally {
            Leaderboard.deathsMinHours = hours;
        }
        assertHas(act("/stats bogusboard"), "No such board: 'bogusboard'. One of money, kills, playtime, deaths.");
        assertHas(act("console /stats me"), "[Server] Only a player has places on the boards.");
        act("as Dev");
    }
}
