package com.valdenia.tutorial;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;

import com.valdenia.ConsoleTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** J42 /tutorial. */
class TutorialTest extends ConsoleTest {

    private static Progress progress(String name) {
        return Tutorial.of(console().player(name).m_20148_());
    }

    @Test
    void fileLoadsCleanAndAFirstJoinStartsStepOne() {
        console();
        assertTrue(TutorialConfig.load().isEmpty());
        assertEquals(5, TutorialConfig.size());
        assertHas(act("as Dev", "/tutorial reload"), "Reloaded 5 steps", "No problems found.");
        String out = act("join G6T1", "as G6T1", "tick 45");
        assertHas(out, "[G6T1 title] §6Welcome to ValdeNia", "[G6T1] §6Welcome, G6T1!",
                "[G6T1] §7Use your §eStarter Item§7 to pick your clan.");
        Progress p = progress("G6T1");
        assertEquals(0, p.index);
        assertFalse(p.finished);
        assertHas(act("/tutorial"), "Step 1 of 5. Waiting on using the starter item.");
        act("/tutorial skip", "as Dev");
    }

    /** Every step of the packaged file can pass, the way a new player passes it. */
    @Test
    void everyStepOfTheTutorialCanPass() {
        act("join G6T2", "as G6T2", "tick 5", "tp 6000.5 64 100.5", "give ninshuorigins:starter", "use",
                "click 0", "click 2", "click 5", "tick 120");
        assertEquals(2, progress("G6T2").index, "clan and proficiency steps");
        act("as Dev", "give valdenia:quest_giver", "tp 6000.5 64 90.5", "useblock 6005 63 100", "as G6T2");
        try {
            assertHas(act("tick 50"), "[G6T2 bossbar] §fa Quest Giver  §75 blocks");
            String ents = act("entities");
            Matcher giver = Pattern.compile("#(\\d+) ninshuorigins:ninja \"Quest Giver\" at 6005.5 64 100.5").matcher(ents);
            assertTrue(giver.find(), ents);
            act("slot 8", "use " + giver.group(1), "tick 60");
            assertEquals(3, progress("G6T2").index, "quest giver step");
            act("as Dev", "/valdenia spawner add g6te ninshuorigins:ninja 6040 64 100 1",
                    "/valdenia spawner set g6te ninjarank E", "as G6T2", "tick 100");
            ents = act("entities");
            Matcher ninja = Pattern.compile("#(\\d+) ninshuorigins:ninja \"E-Rank Ninja\" at 6040.5 64 100.5").matcher(ents);
            assertTrue(ninja.find(), ents);
            String out = act("hit " + ninja.group(1) + " 1000", "tick 100");
            assertHas(out, "[G6T2 title] §aTutorial complete", "[G6T2] §aWell done, G6T2!", "[ Find D rank ninjas ]");
            assertLacks(out, "0 kills");
            assertTrue(progress("G6T2").finished);
        } finally {
            act("as Dev", "/valdenia spawner remove g6te", "tp 6000.5 64 100.5", "/valdenia questgiver remove");
        }
    }

    @Test
    void playerAndOperatorSubcommands() throws Exception {
        act("join G6T3", "as Dev");
        assertHas(act("/tutorial start G6Nobody"), "That player is not online.");
        assertHas(act("/tutorial start G6T3"), "Started the tutorial for G6T3.");
        assertHas(act("/tutorial status"), "G6T3 : step 1/5 (welcome) waiting on using the starter item");
        assertHas(act("/tutorial check"), "Tutorial check", "steps loaded: 5", "ok   tutorial is on");
        assertHas(act("op G6T3 2", "as G6T3", "/tutorial next"), "Moved on to the next step.");
        assertEquals(1, progress("G6T3").index);
        assertLacks(act("op G6T3 0", "/tutorial status"), "In the tutorial", "Nobody is in");
        assertHas(act("/tutorial skip"), "Tutorial closed.");
        assertTrue(progress("G6T3").finished);
        assertHas(act("/tutorial skip"), "You are not in the tutorial.");
        assertHas(act("as Dev", "/tutorial off"), "The tutorial is now off.");
        try {
            assertFalse(Tutorial.active());
            assertHas(act("as G6T3", "/tutorial restart"), "The tutorial is turned off on this server.");
            assertTrue(progress("G6T3").finished);
        } finally {
            act("as Dev", "/tutorial on");
        }
        assertHas(act("as G6T3", "/tutorial restart"), "Starting the tutorial from the beginning.");
        assertEquals(0, progress("G6T3").index);
        act("/tutorial skip", "as Dev", "tp 6000 64 150");

        assertHas(act("/tutorial setpoint G6Spot"), "Point g6spot set to 6000, 64, 150.");
        assertNotNull(Points.get("G6SPOT"));
        assertHas(act("/tutorial points"), "g6spot  6000, 64, 150  in minecraft:overworld");
        assertHas(act("/tutorial delpoint G6Spot"), "Removed the point G6Spot.");
        assertNull(Points.get("g6spot"));
        assertHas(act("/tutorial delpoint G6Spot"), "There is no point called G6Spot.");
        assertHas(act("/tutorial questid zz"), "That is not a readable quest id.");
        assertHas(act("/tutorial questid 6A6A6A6A"), "No quest with id 6A6A6A6A was found");

        try {
            assertHas(act("/tutorial export"), "Exported to");
            assertTrue(Files.exists(TutorialConfig.file()));
            assertHas(act("/tutorial export"), "There is already a tutorial file");
        } finally {
            Files.deleteIfExists(TutorialConfig.file());
        }
        assertHas(act("/tutorial reload"), "Reloaded 5 steps from the copy inside the Boss Control jar");
    }
}
