/*
 * Checks '/valdenia unstick', which reports and clears the interaction locks on a player: fighting
 * mode, blocking and paralysis. It covers clearing by command and clearing on login. Locks are set
 * through the Ninshu set and paralyze commands and read back through ProficiencyBridge. The
 * on-login setting is shared, so a finally block turns it back on.
 */
package com.valdenia.ninshu;

import org.junit.jupiter.api.Test;

import com.valdenia.ConsoleTest;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /valdenia unstick: Ninshu's interaction locks, checked, cleared by hand and on login. */
class UnstickTest extends ConsoleTest {

    @Test
    void checkReportsAndUnstickClearsEveryLock() {
        act("join Rooted", "as Dev", "/ninshuorigins set Rooted TaijutsuActive true",
                "/ninshuorigins set Rooted isBlocking true", "/ninshuorigins paralyze Rooted 30");
        // Each set lock is named, in a fixed order.
        assertHas(act("/valdenia unstick check Rooted"), "Rooted is held by: fighting mode, blocking, paralysis.");
        assertTrue(ProficiencyBridge.getBool(console().player("Rooted"), "TaijutsuActive"));
        assertHas(act("/valdenia unstick Rooted"), "Freed Rooted from fighting mode, blocking, paralysis.",
                "[Rooted] Your right click works again.");
        // Paralysis is checked through its own stored flag, to show that the clear reached every
        // lock and not only the one checked before it.
        assertFalse(ProficiencyBridge.getBool(console().player("Rooted"), "AkadoParalyzed"));
        assertHas(act("/valdenia unstick check Rooted"), "Rooted is not locked by anything");
        // Running it again on a free player is reported and not treated as an error.
        assertHas(act("/valdenia unstick Rooted"), "Rooted was not locked by anything.");
        assertHas(act("/valdenia unstick Phantom"), "No player was found");
    }

    @Test
    void loginClearsLocksOnlyWhileOnJoinIsOn() {
        act("join Relogger", "as Dev", "/valdenia unstick onjoin on", "/ninshuorigins set Relogger TaijutsuActive true",
                "leave Relogger", "join Relogger");
        assertFalse(ProficiencyBridge.getBool(console().player("Relogger"), "TaijutsuActive"));
        try {
            assertHas(act("/valdenia unstick onjoin off", "/valdenia unstick"), "Interaction locks are left alone on login.",
                    "Clear interaction locks on login: off");
            act("/ninshuorigins set Relogger isBlocking true", "leave Relogger", "join Relogger");
            // With clearing on login off, the blocking flag survives the relog.
            assertTrue(ProficiencyBridge.getBool(console().player("Relogger"), "isBlocking"));
        } finally {
            // Restores the default even if an assertion fails, since the setting outlives this
            // test.
            act("as Dev", "/valdenia unstick onjoin on");
        }
    }
}
