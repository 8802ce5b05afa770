/*
 * Checks /valdenia firstjoin, which chooses where a player who has never joined is placed: a named
 * warp, a fixed point, the world spawn, or nowhere when it is off. Players join, leave and rejoin
 * through act. Their position is read with the x helper, and the list of players who have joined
 * with FirstJoinSpawn.hasJoined. forget removes a player from that list, so the next join counts
 * as a first join again. Each test's finally block sets the target back to warp spawn.
 */
package com.valdenia.warp;

import com.valdenia.ConsoleTest;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /valdenia firstjoin: a brand new player is placed on the chosen spot, once. */
class FirstJoinTest extends ConsoleTest {

    private static double x(String name) { return console().player(name).m_20185_(); }

    @Test
    void firstJoinLandsOnTheWarp() {
        try {
            // The warp is set as startwarp but chosen as Startwarp. The replies show it is matched
            // regardless of case.
            String out = act("as Dev", "tp 2000 80 2050", "/setwarp startwarp", "/valdenia firstjoin warp Startwarp",
                    "join Bob", "tick 5", "/valdenia firstjoin");
            assertHas(out, "New players will be sent to /warp Startwarp.", "That warp is at overworld 2000, 80, 2050.",
                    "New players land on: /warp startwarp   overworld 2000, 80, 2050");
            ServerPlayer bob = console().player("Bob");
            // The warp was set at 2000 80 2050, and the player lands on block centres, 2000.5 and
            // 2050.5.
            assertEquals(2000.5, bob.m_20185_(), 0.01);
            assertEquals(2050.5, bob.m_20189_(), 0.01);
            assertTrue(FirstJoinSpawn.hasJoined(bob.m_20148_()));
        } finally {
            act("as Dev", "/valdenia firstjoin warp spawn", "leave Bob");
        }
    }

    @Test
    void firstJoinOnlyOnceForgetHereOffAndWorldSpawn() {
        try {
            // A returning player stays where he left; forget makes him new again (once).
            String out = act("as Dev", "join Cal", "tick 5", "tp 2010 90 2010", "/valdenia firstjoin here",
                    "as Cal", "tp 2100 64 2100", "as Dev", "leave Cal", "join Cal", "tick 5");
            assertHas(out, "New players will land right here: a fixed point - overworld 2010.0, 90.0, 2010.0");
            // Cal had already joined before the fixed point was set, so the rejoin leaves him at
            // 2100.
            assertEquals(2100, x("Cal"), 0.01);
            // The second forget finds Cal already removed, and Casper matches no player. The
            // rejoin then counts as a first join.
            out = act("/valdenia firstjoin forget Cal", "/valdenia firstjoin forget Cal",
                    "/valdenia firstjoin forget Casper", "leave Cal", "join Cal", "tick 5");
            assertHas(out, "Cal counts as new again", "Cal was not on the list of players who have joined.",
                    "No player was found");
            // The fixed point keeps its exact 2010.0 and is not centred like the warps, so x is
            // 2010, not 2010.5.
            assertEquals(2010, x("Cal"), 0.01);

            // Off: a new player is only marked, not moved.
            out = act("/valdenia firstjoin off", "/valdenia firstjoin forget Cal", "as Cal", "tp 2100 64 2100",
                    "as Dev", "leave Cal", "join Cal", "tick 5");
            assertHas(out, "New players land wherever vanilla puts them.");
            // With the feature off, the forgotten Cal rejoins at 2100 but is still put back on the
            // joined list.
            assertEquals(2100, x("Cal"), 0.01);
            assertTrue(FirstJoinSpawn.hasJoined(console().player("Cal").m_20148_()));

            // World spawn.
            out = act("/valdenia firstjoin on", "/valdenia firstjoin worldspawn", "/valdenia firstjoin forget Cal",
                    "leave Cal", "join Cal", "tick 5", "/valdenia firstjoin");
            assertHas(out, "New players land on: the world spawn point");
            // The expected x is read from the running server rather than fixed, and 0.5 is added
            // as in the warp cases.
            assertEquals(console().server().m_129783_().m_220360_().m_123341_() + 0.5, x("Cal"), 0.01);
        } finally {
            act("as Dev", "/valdenia firstjoin on", "/valdenia firstjoin warp spawn", "leave Cal");
        }
    }
}
