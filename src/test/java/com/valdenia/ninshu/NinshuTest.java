/*
 * Checks two tweaks to the Ninshu mod: holding back wild tailed beasts, and removing the Kenjutsu
 * button from the proficiency screen. The beast test reads the world's tailed beast data directly
 * after each toggle and lets ticks pass, so the scheduler can act before counting. The block
 * setting is static and shared, so a finally block switches it back on.
 */
package com.valdenia.ninshu;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.saberart.ninshuorigins.common.data.tailedbeast.TailedBeastData;

import com.valdenia.ConsoleTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Tailed beasts and the proficiency screen tweak. */
class NinshuTest extends ConsoleTest {

    private static long held() {
        // Reads the data saved on the server's level, not anything kept by the command.
        TailedBeastData data = TailedBeastData.getData(console().server().m_129783_());
        // A beast counts as held when its RESPAWN_AT is Long.MAX_VALUE, the value that keeps its
        // respawn from ever coming due.
        return data.tailedBeasts.values().stream().filter(t -> t.m_128454_("RESPAWN_AT") == Long.MAX_VALUE).count();
    }

    @Test
    void wildTailedBeastsAreHeldUntilTheBlockIsLifted() {
        act("as Dev", "tick 45");
        assertTrue(BeastSpawns.blockWild);
        // All 9 beast entries are held once ticks have run with blocking on.
        assertEquals(9, held());
        assertHas(act("/valdenia beast"), "Wild tailed beast spawning: blocked", "9 of 9 are held back right now.");
        try {
            assertHas(act("/valdenia beast block off"), "Wild spawning handed back to NinshuOrigins.");
            assertFalse(BeastSpawns.blockWild);
            act("tick 45");
            // Ninshu schedules them again; nothing holds them any more.
            assertEquals(0, held());
            CompoundTag kurama = TailedBeastData.getData(console().server().m_129783_()).tailedBeasts.get("Kurama");
            // After handing control back, the beast has a real positive respawn time instead of
            // the held value.
            assertTrue(kurama.m_128454_("RESPAWN_AT") > 0);
            assertHas(act("/valdenia beast"), "Wild tailed beast spawning: allowed", "0 of 9 are held back");
        } finally {
            // Restores blocking even if an assertion fails, so the count of 9 held beasts checked
            // afterwards, and later tests, see the default.
            assertHas(act("/valdenia beast block on"), "Tailed beasts will not appear on their own any more.");
        }
        assertTrue(BeastSpawns.blockWild);
        assertEquals(9, held());
    }

    @Test
    void proficiencyScreenLosesOnlyItsKenjutsuButton() {
        // Skips the tutorial and uses the starter item, so the proficiency choice screen opens
        // before the screen is dumped.
        String screen = act("join Pia", "as Pia", "tick 5", "/tutorial skip", "give ninshuorigins:starter", "use", "screen");
        assertHas(screen, "ProficiencySelectScreen", "Button \"Ninjutsu [ ]\"", "Button \"Shurikenjutsu [ ]\"",
                "Button \"Confirm\"");
        // Only the Kenjutsu entry is gone, while the other choices and Confirm stay on the screen.
        assertLacks(screen, "Kenjutsu [");
        act("close", "as Dev");
    }
}
