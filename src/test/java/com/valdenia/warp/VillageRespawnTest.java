package com.valdenia.warp;

import com.valdenia.ConsoleTest;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** J06 /valdenia respawn: a respawning player goes to the warp linked to his FTB rank. */
class VillageRespawnTest extends ConsoleTest {

    private static double x(String name) { return console().player(name).m_20185_(); }

    @Test
    void respawnSendsRankHolderToLinkedWarp() {
        String out = act("as Dev", "join G2Ann", "tick 5", "tp 2000 70 2000", "/setwarp g2leafwarp",
                "/ftbranks create g2leaf 10", "/ftbranks add G2Ann g2leaf",
                "/valdenia respawn link G2Leaf g2leafwarp",
                "as G2Ann", "tp 2100 64 2100", "die", "tick 2", "as Dev", "/valdenia respawn");
        assertHas(out, "Rank 'G2Leaf' now respawns on /warp g2leafwarp.", "[G2Ann] You wake up in your village.",
                "rank g2leaf  ->  /warp g2leafwarp   overworld 2000, 70, 2000");
        assertEquals(2000.5, x("G2Ann"), 0.01);
        assertHas(act("/valdenia respawn unlink g2leaf", "leave G2Ann"), "Rank 'g2leaf' no longer has a village respawn.");
        assertFalse(VillageRespawn.all().containsKey("g2leaf"));
    }

    @Test
    void respawnRulesOffBedsResetAndErrors() {
        act("as Dev", "join G2Ben", "tick 5", "tp 2000 70 2010", "/setwarp g2benwarp",
                "/ftbranks create g2ben 10", "/ftbranks add G2Ben g2ben");
        try {
            String out = act("/valdenia respawn unlink g2none", "/valdenia respawn where G2Nobody",
                    "/valdenia respawn link g2ben g2nowarp", "/valdenia respawn where G2Ben");
            assertHas(out, "Rank 'g2none' was not linked to a warp.", "No player was found",
                    "There is no warp called 'g2nowarp' yet",
                    "G2Ben is linked to /warp g2nowarp, but no warp by that name exists");

            // Off: a normal respawn at the world spawn.
            out = act("/valdenia respawn link g2ben g2benwarp", "/valdenia respawn off", "/valdenia respawn where G2Ben",
                    "as G2Ben", "tp 2100 64 2100", "die", "tick 2", "as Dev");
            assertHas(out, "Village respawn is off, so G2Ben respawns normally.");
            assertLacks(out, "You wake up");
            assertTrue(Math.abs(x("G2Ben") - 2000.5) > 1);

            // Beds win: a player with a respawn point keeps it; beds off: the warp wins again.
            console().player("G2Ben").m_9158_(Level.f_46428_, new BlockPos(2050, 64, 2050), 0f, false, false);
            out = act("/valdenia respawn on", "/valdenia respawn beds on", "/valdenia respawn where G2Ben",
                    "as G2Ben", "die", "tick 2", "as Dev");
            assertHas(out, "has a bed or anchor set, and beds are set to win");
            assertEquals(2050.5, x("G2Ben"), 0.01, out);
            act("/valdenia respawn beds off", "as G2Ben", "die", "tick 2", "as Dev");
            assertEquals(2000.5, x("G2Ben"), 0.01);

            out = act("/valdenia respawn reset", "/valdenia respawn where G2Ben");
            assertHas(out, "Back to the five village ranks", "G2Ben has no rank linked to a warp");
            assertEquals(java.util.List.of("leaf", "sand", "mist", "cloud", "stone"),
                    java.util.List.copyOf(VillageRespawn.all().keySet()));
        } finally {
            act("as Dev", "/valdenia respawn on", "/valdenia respawn beds off", "/valdenia respawn unlink g2ben", "leave G2Ben");
        }
    }
}
