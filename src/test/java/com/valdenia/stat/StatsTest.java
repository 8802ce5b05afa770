package com.valdenia.stat;


import org.junit.jupiter.api.Test;

import com.valdenia.ConsoleTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** J43 /stats and /top. */
class StatsTest extends ConsoleTest {

    /** G6S1 kills two zombies (more than most test players, so he stands in the top ten) and dies once. */
    private static void killAndDie() {
        act("join G6S1", "as G6S1", "tick 5", "/tutorial skip", "tp 6000 64 300");
        act("hit " + spawnAt("minecraft:zombie", 6002, 300).m_19879_() + " 100", "hit " + spawnAt("minecraft:zombie", 6002, 302).m_19879_() + " 100",
                "die", "tick 2");
    }

    @Test
    void statsMeAndTheFourBoards() {
        act("join G6S1", "as G6S1", "/stats me");
        Leaderboard.Record before = Leaderboard.recordOf(console().player("G6S1").m_20148_());
        killAndDie();
        int kills = before.kills() + 2;
        assertHas(act("/stats me"), "[G6S1] Your records", "kills      " + kills, "deaths     " + (before.deaths() + 1));
        Leaderboard.Record r = Leaderboard.recordOf(console().player("G6S1").m_20148_());
        assertEquals(kills, r.kills());
        assertEquals(before.deaths() + 1, r.deaths());
        int place = Leaderboard.placeOf(Leaderboard.Category.KILLS, r.id());
        assertTrue(place > 0);
        String top = act("/top kills");
        assertHas(top, "[G6S1] Most kills");
        assertHas(top, String.format("%2d. G6S1              %d", place, kills));
        assertHas(act("/stats"), "Server records", "Richest", "Most kills", "Most time played", "Fewest deaths",
                "/stats money | kills | playtime | deaths");
        assertHas(act("/stats playtime"), "Most time played");
        assertTrue(r.playTicks() > 0 && Leaderboard.placeOf(Leaderboard.Category.PLAYTIME, r.id()) > 0);
        act("as Dev");
    }

    @Test
    void boardRulesAndRefusals() {
        act("join G6S1", "as G6S1", "/stats me");
        java.util.UUID id = console().player("G6S1").m_20148_();
        // Money is read at the next snapshot: /stats me takes one.
        act("as Dev", "/valdenia ryo give G6S1 900000000", "as G6S1");
        try {
            assertHas(act("/stats me"), "money      900M");
            assertEquals(900000000, Leaderboard.recordOf(id).ryo());
            assertHas(act("/stats Money"), "Richest", "G6S1              900M");
        } finally {
            act("as Dev", "/valdenia ryo take G6S1 900000000", "as G6S1");
        }
        // The deaths board needs an hour played; with the floor at 0 a fresh player has a place.
        assertHas(act("/stats deaths"), "Fewest deaths", "Needs 1h played");
        assertEquals(-1, Leaderboard.placeOf(Leaderboard.Category.DEATHS, id));
        assertHas(act("/stats me"), " -  deaths");
        int hours = Leaderboard.deathsMinHours;
        try {
            Leaderboard.deathsMinHours = 0;
            assertTrue(Leaderboard.placeOf(Leaderboard.Category.DEATHS, id) > 0);
            assertLacks(act("/stats me"), " -  deaths");
        } finally {
            Leaderboard.deathsMinHours = hours;
        }
        assertHas(act("/stats G6bogus"), "No such board: 'G6bogus'. One of money, kills, playtime, deaths.");
        assertHas(act("console /stats me"), "[Server] Only a player has places on the boards.");
        act("as Dev");
    }
}
