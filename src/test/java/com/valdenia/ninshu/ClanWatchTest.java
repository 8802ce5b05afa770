package com.valdenia.ninshu;

import org.junit.jupiter.api.Test;

import com.valdenia.ConsoleTest;

/** J29 ClanWatch: a clan or village change is announced to the player. */
class ClanWatchTest extends ConsoleTest {

    @Test
    void clanThenVillageChangeIsAnnouncedButLosingOneIsNot() {
        act("join G4Watch", "tick 21", "as Dev");
        String out = act("/valdenia prof clan G4Watch uchiha", "tick 21");
        assertHas(out, "[G4Watch title] uchiha Clan", "[G4Watch] You are now uchiha.");
        out = act("/ninshuorigins set G4Watch Village 3", "tick 21");
        assertHas(out, "[G4Watch title] mist", "[G4Watch] You belong to the mist.", "Your village warp is /warp mist");
        assertLacks(out, "[G4Watch] You are now uchiha");
        assertLacks(act("/ninshuorigins set G4Watch Village 0", "tick 21"), "[G4Watch] You belong to");
    }
}
