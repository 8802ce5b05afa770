/*
 * Checks /valdenia warpgate, which limits a typed /warp to players holding a rank allowed for that
 * warp. A refused player is told which rank is needed and does not move, which the tests see
 * through the x helper. Ops pass, and turning gates off lets everyone through. Rules are kept per
 * warp and queried with WarpGate.isGated. Reset returns to the five village defaults.
 */
package com.valdenia.warp;

import com.valdenia.ConsoleTest;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /valdenia warpgate: a typed /warp to a gated warp is cancelled for a player without the rank. */
class WarpGateTest extends ConsoleTest {

    private static double x(String name) { return console().player(name).m_20185_(); }

    @Test
    void gatedWarpTurnsAwayPlayerWithoutTheRank() {
        act("as Dev", "join Eve", "join Fay", "tick 5", "tp 2000 70 2100", "/setwarp gatedwarp",
                "/ftbranks create jonin 20", "/ftbranks add Fay jonin");
        try {
            String out = act("/valdenia warpgate allow gatedwarp jonin",
                    "as Eve", "tp 2050 64 2150", "/warp gatedwarp", "as Fay", "/warp gatedwarp", "as Dev");
            assertHas(out, "Rank 'jonin' may now use /warp gatedwarp.",
                    "[Eve] You need the jonin rank to warp to gatedwarp.");
            assertEquals(2050, x("Eve"), 0.01);
            assertEquals(2000.5, x("Fay"), 0.01);
        } finally {
            act("as Dev", "/valdenia warpgate open gatedwarp", "leave Eve", "leave Fay");
        }
    }

    @Test
    void warpGateOpsOffDenyOpenAndReset() {
        act("as Dev", "join Gil", "tick 5", "tp 2000 70 2110", "/setwarp gatetwo",
                "/ftbranks create anbu 20", "/valdenia warpgate allow gatetwo anbu");
        try {
            // Typed case does not slip past; an op passes.
            String out = act("as Gil", "tp 2050 64 2150", "/warp GATETWO", "as Dev", "tp 2000 70 2000", "/warp gatetwo");
            // /warp GATETWO is still checked against gatetwo's rule, and the refusal echoes the
            // name as typed.
            assertHas(out, "You need the anbu rank to warp to GATETWO.");
            assertEquals(2050, x("Gil"), 0.01);
            assertEquals(2000.5, x("Dev"), 0.01);

            // Off lets everyone through.
            out = act("/valdenia warpgate off", "as Gil", "/warp gatetwo", "as Dev", "/valdenia warpgate on");
            assertHas(out, "Warp restrictions are off");
            assertEquals(2000.5, x("Gil"), 0.01);

            // Denying a rank that was never allowed changes nothing; denying the last rank opens the warp.
            out = act("/valdenia warpgate deny gatetwo norank", "/valdenia warpgate deny gatetwo anbu",
                    "/valdenia warpgate open gatetwo");
            assertHas(out, "Rank 'norank' did not have /warp gatetwo.", "Rank 'anbu' may no longer use /warp gatetwo.",
                    "/warp gatetwo was not restricted.");
            assertFalse(WarpGate.isGated("gatetwo"));

            out = act("/valdenia warpgate allow gatetwo anbu", "/valdenia warpgate reset");
            assertHas(out, "Warp rules back to the five village defaults.", "/warp leaf  ->  leaf");
            // Only the text after the reset reply is searched, because gatetwo appears earlier in
            // the same output from the allow command.
            assertLacks(out.substring(out.indexOf("back to the five")), "gatetwo");
            // After reset, stone is among the gated default warps, while gatetwo's rule is gone.
            assertTrue(WarpGate.isGated("stone"));
            assertFalse(WarpGate.isGated("gatetwo"));
        } finally {
            act("as Dev", "/valdenia warpgate on", "leave Gil");
        }
    }
}
