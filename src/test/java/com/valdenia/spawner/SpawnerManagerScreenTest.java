package com.valdenia.spawner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.valdenia.ConsoleTest;
import com.valdenia.data.SpawnerEntry;

import static com.valdenia.spawner.SpawnerTest.data;
import static com.valdenia.spawner.SpawnerTest.drop;
import static com.valdenia.spawner.SpawnerTest.live;
import static com.valdenia.spawner.SpawnerTest.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Spawner Manager: the manager screen, and opening it on a mob with that mob's spawner selected. */
class SpawnerManagerScreenTest extends ConsoleTest {

    /** Clicks the list row of a spawner (found in the drawn text). */
    private static String clickRow(String id) {
        Matcher m = Pattern.compile("\\(\\d+,(\\d+)\\) " + id + " ").matcher(act("screen"));
        assertTrue(m.find(), "row " + id);
        return act("click 230 " + (Integer.parseInt(m.group(1)) + 3), "screen");
    }

    @Test
    void managerEditsTheSelectedSpawnerAndOpensOnAMobWithItsSpawnerSelected() {
        play(5000, 100);
        act("/valdenia spawner add managed minecraft:skeleton 5000 64 90 1", "tick 20", "give valdenia:spawner_manager");
        SpawnerEntry s = data().getSpawner("managed");
        // On its mob the screen opens on managed, and its buttons act on it at once.
        assertHas(act("use " + live(s, 0).m_19879_(), "screen"), "Opened managed.", "Editing: managed", "\"Running - pause\"");
        assertHas(act("click 4"), "'managed' paused");
        assertTrue(s.paused);
        // From the list: a row click selects it, then the boxes and each button.
        act("close", "use");
        assertHas(clickRow("managed"), "Editing: managed", "\"PAUSED - resume\"", "\"Count: 1\"", "\"Mode: after kill\"");
        assertHas(act("type 0 7", "type 2 300", "click 9"), "'managed' interval set to 7 min.",
                "'managed' health set to 300 (1 already spawned updated)");
        assertEquals(7 * 1200L, s.intervalTicks);
        assertEquals(300, s.health);
        assertEquals(300f, live(s, 0).m_21233_());
        act("click 1", "click 3", "click 5", "click 6");
        assertHas(act("click 4", "screen"), "'managed' resumed", "\"Count: 2\"", "\"Mode: fixed\"", "\"Bar: on\"", "\"Chat: off\"");
        assertTrue(s.count == 2 && s.mode == SpawnerEntry.Mode.FIXED_INTERVAL && s.bossbar && !s.announce && !s.paused);
        assertHas(act("click 7"), "Trigger 'managed': spawned Skeleton");
        assertEquals(2, s.liveUuids.size());
        assertHas(act("click 8"), "\"TP\" -> screen closed");
        assertEquals(90.5, console().player().m_20189_());
        // Remove takes a second click ("Sure?").
        act("tp 5000 64 100", "use");
        clickRow("managed");
        assertHas(act("click 10"), "\"Remove\"");
        assertTrue(data().getSpawner("managed") != null);
        assertHas(act("click 10"), "Removed spawner 'managed'.");
        assertNull(data().getSpawner("managed"));
        act("close");
        for (int i = 0; i < 2; i++) live(s, i).m_146870_();
        // Below op level 2 the item does nothing.
        assertHas(act("op Mira 1", "use", "op Mira 4"), ": PASS");
        assertFalse(act("screen").contains("SpawnerManagerScreen"));
        drop("managed");
    }

    @Test
    void aValueTypedForOneRowStaysWithThatRow() {
        play(5000, 130);
        act("/valdenia spawner add zedone minecraft:zombie 5000 64 140 1", "/valdenia spawner add zedtwo minecraft:zombie 5000 64 150 5",
                "give valdenia:spawner_manager", "use");
        clickRow("zedone");
        act("type 0 7");
        // Another row is clicked while the box still has focus: it shows that row's interval.
        assertHas(clickRow("zedtwo"), "Editing: zedtwo", "EditBox \"min\" value=\"5\"");
        act("click 9", "close");
        assertEquals(7 * 1200L, data().getSpawner("zedone").intervalTicks);
        assertEquals(5 * 1200L, data().getSpawner("zedtwo").intervalTicks);
        drop("zedone");
        drop("zedtwo");
    }
}
