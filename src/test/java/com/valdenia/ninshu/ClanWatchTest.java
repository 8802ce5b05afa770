/*
 * Checks that a clan change and a village change are each announced once to the player, with a
 * title and a chat line, and that losing a village is not announced. Each change is followed by
 * ticks, so the watcher has time to notice it before the output is read.
 */
package com.valdenia.ninshu;

import org.junit.jupiter.api.Test;

import com.valdenia.ConsoleTest;

/** ClanWatch: a clan or village change is announced to the player. */
class ClanWatchTest extends ConsoleTest {

    @Test
    void clanThenVillageChangeIsAnnouncedButLosingOneIsNot() {
        act("join Watcher", "tick 21", "as Dev");
        String out = act("/valdenia prof clan Watcher uchiha", "tick 21");
        assertHas(out, "[Watcher title] uchiha Clan", "[Watcher] You are now uchiha.");
        out = act("/ninshuorigins set Watcher Village 3", "tick 21");
        assertHas(out, "[Watcher title] mist", "[Watcher] You belong to the mist.", "Your village warp is /warp mist");
        // Only the change that happened is announced, so the earlier clan message is not repeated.
        assertLacks(out, "[Watcher] You are now uchiha");
        // Setting village 0 takes the village away, and that produces no 'You belong to' line.
        assertLacks(act("/ninshuorigins set Watcher Village 0", "tick 21"), "[Watcher] You belong to");
    }
}
