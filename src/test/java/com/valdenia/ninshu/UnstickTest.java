package com.valdenia.ninshu;

import org.junit.jupiter.api.Test;

import com.valdenia.ConsoleTest;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** J16 /valdenia unstick: Ninshu's interaction locks, checked, cleared by hand and on login. */
class UnstickTest extends ConsoleTest {

    @Test
    void checkReportsAndUnstickClearsEveryLock() {
        act("join G4Stuck", "as Dev", "/ninshuorigins set G4Stuck TaijutsuActive true",
                "/ninshuorigins set G4Stuck isBlocking true", "/ninshuorigins paralyze G4Stuck 30");
        assertHas(act("/valdenia unstick check G4Stuck"), "G4Stuck is held by: fighting mode, blocking, paralysis.");
        assertTrue(ProficiencyBridge.getBool(console().player("G4Stuck"), "TaijutsuActive"));
        assertHas(act("/valdenia unstick G4Stuck"), "Freed G4Stuck from fighting mode, blocking, paralysis.",
                "[G4Stuck] Your right click works again.");
        assertFalse(ProficiencyBridge.getBool(console().player("G4Stuck"), "AkadoParalyzed"));
        assertHas(act("/valdenia unstick check G4Stuck"), "G4Stuck is not locked by anything");
        assertHas(act("/valdenia unstick G4Stuck"), "G4Stuck was not locked by anything.");
        assertHas(act("/valdenia unstick G4Nobody"), "No player was found");
    }

    @Test
    void loginClearsLocksOnlyWhileOnJoinIsOn() {
        act("join G4Relog", "as Dev", "/valdenia unstick onjoin on", "/ninshuorigins set G4Relog TaijutsuActive true",
                "leave G4Relog", "join G4Relog");
        assertFalse(ProficiencyBridge.getBool(console().player("G4Relog"), "TaijutsuActive"));
        try {
            assertHas(act("/valdenia unstick onjoin off", "/valdenia unstick"), "Interaction locks are left alone on login.",
                    "Clear interaction locks on login: off");
            act("/ninshuorigins set G4Relog isBlocking true", "leave G4Relog", "join G4Relog");
            assertTrue(ProficiencyBridge.getBool(console().player("G4Relog"), "isBlocking"));
        } finally {
            act("as Dev", "/valdenia unstick onjoin on");
        }
    }
}
