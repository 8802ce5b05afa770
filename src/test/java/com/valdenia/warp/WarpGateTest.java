package com.valdenia.warp;

import com.valdenia.ConsoleTest;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** J19 /valdenia warpgate: a typed /warp to a gated warp is cancelled for a player without the rank. */
class WarpGateTest extends ConsoleTest {

    private static double x(String name) { return console().player(name).m_20185_(); }

    @Test
    void gatedWarpTurnsAwayPlayerWithoutTheRank() {
        act("as Dev", "join G2Eve", "join G2Fay", "tick 5", "tp 2000 70 2100", "/setwarp g2gated",
                "/ftbranks create g2jonin 20", "/ftbranks add G2Fay g2jonin");
        try {
            String out = act("/valdenia warpgate allow g2gated g2jonin",
                    "as G2Eve", "tp 2050 64 2150", "/warp g2gated", "as G2Fay", "/warp g2gated", "as Dev");
            assertHas(out, "Rank 'g2jonin' may now use /warp g2gated.",
                    "[G2Eve] You need the g2jonin rank to warp to g2gated.");
            assertEquals(2050, x("G2Eve"), 0.01);
            assertEquals(2000.5, x("G2Fay"), 0.01);
        } finally {
            act("as Dev", "/valdenia warpgate open g2gated", "leave G2Eve", "leave G2Fay");
        }
    }

    @Test
    void warpGateOpsOffDenyOpenAndReset() {
        act("as Dev", "join G2Gil", "tick 5", "tp 2000 70 2110", "/setwarp g2gate2",
                "/ftbranks create g2anbu 20", "/valdenia warpgate allow g2gate2 g2anbu");
        try {
            // Typed case does not slip past; an op passes.
            String out = act("as G2Gil", "tp 2050 64 2150", "/warp G2GATE2", "as Dev", "tp 2000 70 2000", "/warp g2gate2");
            assertHas(out, "You need the g2anbu rank to warp to G2GATE2.");
            assertEquals(2050, x("G2Gil"), 0.01);
            assertEquals(2000.5, x("Dev"), 0.01);

            // Off lets everyone through.
            out = act("/valdenia warpgate off", "as G2Gil", "/warp g2gate2", "as Dev", "/valdenia warpgate on");
            assertHas(out, "Warp restrictions are off");
            assertEquals(2000.5, x("G2Gil"), 0.01);

            // Denying a rank that was never allowed changes nothing; denying the last rank opens the warp.
            out = act("/valdenia warpgate deny g2gate2 g2nope", "/valdenia warpgate deny g2gate2 g2anbu",
                    "/valdenia warpgate open g2gate2");
            assertHas(out, "Rank 'g2nope' did not have /warp g2gate2.", "Rank 'g2anbu' may no longer use /warp g2gate2.",
                    "/warp g2gate2 was not restricted.");
            assertFalse(WarpGate.isGated("g2gate2"));

            out = act("/valdenia warpgate allow g2gate2 g2anbu", "/valdenia warpgate reset");
            assertHas(out, "Warp rules back to the five village defaults.", "/warp leaf  ->  leaf");
            assertLacks(out.substring(out.indexOf("back to the five")), "g2gate2");
            assertTrue(WarpGate.isGated("stone"));
            assertFalse(WarpGate.isGated("g2gate2"));
        } finally {
            act("as Dev", "/valdenia warpgate on", "leave G2Gil");
        }
    }
}
