/*
 * Checks that /valdenia deathmessages switches the showDeathMessages game rule, and that a death's
 * broadcast follows the rule. The @AfterEach turns the rule back on, so a failing test does not
 * leave later tests without death messages.
 */
package com.valdenia.rules;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.world.level.GameRules;

import com.valdenia.ConsoleTest;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /valdenia deathmessages: the showDeathMessages game rule. */
class DeathMessagesTest extends ConsoleTest {

    @AfterEach
    void putBack() {
        act("as Dev", "/valdenia deathmessages on");
    }

    static boolean rule() {
        // Reads the game rule straight from the server, so the test checks the actual state and
        // not only the reply text.
        return console().server().m_129900_().m_46207_(GameRules.f_46142_);
    }

    @Test
    void offHidesDeathsOnShowsThem() {
        // Dean is joined only once per run; tick 30 lets the join settle before he is given op and
        // teleported.
        if (console().player("Dean") == null) act("join Dean", "tick 30");
        act("op Dean 4", "as Dean", "tp 1000 64 600");
        String off = act("/valdenia deathmessages off", "/valdenia deathmessages");
        assertHas(off, "Death messages are off", "Death messages in chat: off");
        assertFalse(rule());
        assertLacks(act("die"), "Dean died");
        assertHas(act("/valdenia deathmessages on", "/valdenia deathmessages"), "Death messages are back on.",
                "Death messages in chat: on");
        assertTrue(rule());
        assertHas(act("tp 1000 64 600", "die"), "[broadcast] Dean died");
        assertHas(act("/valdenia deathmessages maybe"), "Incorrect argument");
    }
}
