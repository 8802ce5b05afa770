package com.valdenia.ninshu;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;

import com.valdenia.ConsoleTest;
import com.valdenia.ryo.RyoBridge;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** J27 /valdenia prof and whoami. */
class ProfTest extends ConsoleTest {

    @Test
    void natureAddIsListedByShowAndRemoveTakesItBack() {
        act("join G4Prof", "as Dev");
        assertHas(act("/valdenia prof nature add G4Prof fire"), "Gave fire element to G4Prof.", "[G4Prof] You gained the fire element.");
        assertHas(act("/valdenia prof kekkei add G4Prof Explosion", "/valdenia prof show G4Prof"),
                "elements: fire", "kekkei genkai: explosion");
        assertHas(act("/valdenia prof nature add G4Prof Fire Release"), "G4Prof already has fire.");
        assertHas(act("/valdenia prof nature add G4Prof plasma"), "Unknown element: plasma.");
        assertHas(act("/valdenia prof nature remove G4Prof fire", "/valdenia prof show G4Prof"), "Removed fire element from G4Prof.",
                "elements: none");
        assertHas(act("/valdenia prof nature remove G4Prof fire"), "G4Prof does not have fire.");
        assertHas(act("/valdenia prof list nature", "/valdenia prof list clan"), "5 element values:", "fire, water, wind, earth, lightning",
                "15 clan values:");
    }

    @Test
    void clanAndResetWithOrWithoutRyo() {
        act("join G4Reset", "as Dev");
        ServerPlayer p = console().player("G4Reset");
        assertHas(act("/valdenia prof clan G4Reset uchiha"), "G4Reset is now uchiha.");
        assertEquals("uchiha", ProficiencyBridge.clanOf(p, false));
        assertHas(act("/valdenia prof clan G4Reset nobody"), "Unknown clan: nobody.");
        act("/valdenia ryo give G4Reset 300");
        assertHas(act("/valdenia prof reset G4Reset keepryo"), "Kept their 300 Ryo.");
        assertEquals("none", ProficiencyBridge.clanOf(p, false));
        assertEquals(300, RyoBridge.getRyo(p));
        assertHas(act("/valdenia prof reset G4Reset"), "Ryo balance wiped (was 300).");
        assertEquals(0, RyoBridge.getRyo(p));
    }

    @Test
    void whoamiShowsClanVillageBirthAndNatures() {
        act("join G4Who", "op G4Who 2", "as Dev", "/valdenia prof clan G4Who uchiha", "/valdenia prof clan G4Who hatake",
                "/ninshuorigins set G4Who Village 2", "/valdenia prof nature add G4Who wind");
        assertHas(act("as G4Who", "/valdenia whoami"), "[G4Who] Clan: hatake", "[G4Who] Village: sand", "[G4Who] Born into: uchiha",
                "[G4Who] Natures: wind");
        assertHas(act("as Dev", "console /valdenia whoami"), "A player is required");
    }
}
