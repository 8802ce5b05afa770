/*
 * Checks /valdenia respawn, which links ranks made with /ftbranks to warps and sends a dying
 * holder of a linked rank to that warp. It has switches to turn the feature off and to let a bed
 * or anchor respawn point win. Tests set up a warp and a rank, make the player die, tick twice and
 * read x. The where subcommand explains how a named player would respawn. The finally block turns
 * respawn back on, turns beds off and unlinks the test rank.
 */
package com.valdenia.warp;

import com.valdenia.ConsoleTest;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /valdenia respawn: a respawning player goes to the warp linked to his FTB rank. */
class VillageRespawnTest extends ConsoleTest {

    private static double x(String name) { return console().player(name).m_20185_(); }

    @Test
    void respawnSendsRankHolderToLinkedWarp() {
        String out = act("as Dev", "join Ann", "tick 5", "tp 2000 70 2000", "/setwarp leafwarp",
                "/ftbranks create leafguard 10", "/ftbranks add Ann leafguard",
                "/valdenia respawn link Leafguard leafwarp",
                "as Ann", "tp 2100 64 2100", "die", "tick 2", "as Dev", "/valdenia respawn");
        assertHas(out, "Rank 'Leafguard' now respawns on /warp leafwarp.", "[Ann] You wake up in your village.",
                "rank leafguard  ->  /warp leafwarp   overworld 2000, 70, 2000");
        // Ann died at 2100 and respawned on leafwarp, set at 2000 and centred to 2000.5.
        assertEquals(2000.5, x("Ann"), 0.01);
        // The link was made as Leafguard but is listed and unlinked as leafguard, and all() no
        // longer holds that key.
        assertHas(act("/valdenia respawn unlink leafguard", "leave Ann"), "Rank 'leafguard' no longer has a village respawn.");
        assertFalse(VillageRespawn.all().containsKey("leafguard"));
    }

    @Test
    void respawnRulesOffBedsResetAndErrors() {
        act("as Dev", "join Ben", "tick 5", "tp 2000 70 2010", "/setwarp benwarp",
                "/ftbranks create ben 10", "/ftbranks add Ben ben");
        try {
            // Linking to a missing warp is stored with a warning, which is why where then reports
            // that Ben is linked to a warp that does not exist.
            String out = act("/valdenia respawn unlink unlinked", "/valdenia respawn where Casper",
                    "/valdenia respawn link ben nowarp", "/valdenia respawn where Ben");
            assertHas(out, "Rank 'unlinked' was not linked to a warp.", "No player was found",
                    "There is no warp called 'nowarp' yet",
                    "Ben is linked to /warp nowarp, but no warp by that name exists");

            // Off: a normal respawn at the world spawn.
            out = act("/valdenia respawn link ben benwarp", "/valdenia respawn off", "/valdenia respawn where Ben",
                    "as Ben", "tp 2100 64 2100", "die", "tick 2", "as Dev");
            assertHas(out, "Village respawn is off, so Ben respawns normally.");
            assertLacks(out, "You wake up");
            // With respawn off, Ben must land more than one block away from benwarp's 2000.5.
            assertTrue(Math.abs(x("Ben") - 2000.5) > 1);

            // Beds win: a player with a respawn point keeps it; beds off: the warp wins again.
            console().player("Ben").m_9158_(Level.f_46428_, new BlockPos(2050, 64, 2050), 0f, false, false);
            out = act("/valdenia respawn on", "/valdenia respawn beds on", "/valdenia respawn where Ben",
                    "as Ben", "die", "tick 2", "as Dev");
            assertHas(out, "has a bed or anchor set, and beds are set to win");
            // The respawn point set on Ben at 2050 64 2050 wins while beds are on, so he lands at
            // 2050.5.
            assertEquals(2050.5, x("Ben"), 0.01, out);
            act("/valdenia respawn beds off", "as Ben", "die", "tick 2", "as Dev");
            // With beds off, the same respawn point loses to the link and Ben is back on benwarp.
            assertEquals(2000.5, x("Ben"), 0.01);

            out = act("/valdenia respawn reset", "/valdenia respawn where Ben");
            assertHas(out, "Back to the five village ranks", "Ben has no rank linked to a warp");
            // The order is checked as well, so all() must return exactly these five default keys
            // in this order once reset has dropped the ben link.
            assertEquals(java.util.List.of("leaf", "sand", "mist", "cloud", "stone"),
                    java.util.List.copyOf(VillageRespawn.all().keySet()));
        } finally {
            act("as Dev", "/valdenia respawn on", "/valdenia respawn beds off", "/valdenia respawn unlink ben", "leave Ben");
        }
    }
}
