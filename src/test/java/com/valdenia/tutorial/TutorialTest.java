/*
 * Drives the /tutorial feature through the console script runner from ConsoleTest. Each act call
 * runs script lines such as join, as, tick, tp, give and commands, and returns the printed text,
 * which assertHas and assertLacks check. Tests read a player's tutorial progress through the
 * progress helper and also query TutorialConfig and Points directly. Closing skips and finally
 * blocks undo what a test changed, such as turning the tutorial back on, deleting an exported file
 * or removing a spawner, even when an assertion fails.
 */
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

/** /tutorial. */
class TutorialTest extends ConsoleTest {

    /**
     * Looks up a joined player by name and returns that player's Tutorial progress. index is
     * zero-based, so "Step 1 of 5" shows as index 0.
     */
    private static Progress progress(String name) {
        return Tutorial.of(console().player(name).m_20148_());
    }

    @Test
    void fileLoadsCleanAndAFirstJoinStartsStepOne() {
        // Called only for its side effect, so the console is set up before TutorialConfig is read
        // directly.
        console();
        // An empty result from load() is the clean case, which the reload reply below reports as
        // "No problems found."
        assertTrue(TutorialConfig.load().isEmpty());
        assertEquals(5, TutorialConfig.size());
        assertHas(act("as Dev", "/tutorial reload"), "Reloaded 5 steps", "No problems found.");
        // Joining as a new player starts step one. The 45 ticks let the welcome title and the
        // step-one hint arrive in the returned output.
        String out = act("join Tess", "as Tess", "tick 45");
        assertHas(out, "[Tess title] §6Welcome to ValdeNia", "[Tess] §6Welcome, Tess!",
                "[Tess] §7Use your §eStarter Item§7 to pick your clan.");
        Progress p = progress("Tess");
        assertEquals(0, p.index);
        assertFalse(p.finished);
        // The "as Tess" from the previous act call still holds, so this /tutorial runs as Tess.
        assertHas(act("/tutorial"), "Step 1 of 5. Waiting on using the starter item.");
        // Closes Tess's tutorial and leaves Dev as the acting player.
        act("/tutorial skip", "as Dev");
    }

    /** Every step of the packaged file can pass, the way a new player passes it. */
    @Test
    void everyStepOfTheTutorialCanPass() {
        // Theo gets and uses the starter item, then clicks slots 0, 2 and 5. After 120 ticks the
        // clan and proficiency steps are done, so index reaches 2.
        act("join Theo", "as Theo", "tick 5", "tp 6000.5 64 100.5", "give ninshuorigins:starter", "use",
                "click 0", "click 2", "click 5", "tick 120");
        assertEquals(2, progress("Theo").index, "clan and proficiency steps");
        // Dev uses the quest_giver item on block 6005 63 100. The entity check below expects the
        // giver one block up and centred, at 6005.5 64 100.5.
        act("as Dev", "give valdenia:quest_giver", "tp 6000.5 64 90.5", "useblock 6005 63 100", "as Theo");
        try {
            // Theo is at 6000.5 64 100.5 and the giver is at 6005.5 64 100.5, so only x differs,
            // by 5, and the boss bar reads 5 blocks.
            assertHas(act("tick 50"), "[Theo bossbar] §fa Quest Giver  §75 blocks");
            String ents = act("entities");
            // The number after # is captured so that the use and hit commands target that exact
            // entity.
            Matcher giver = Pattern.compile("#(\\d+) ninshuorigins:ninja \"Quest Giver\" at 6005.5 64 100.5").matcher(ents);
            assertTrue(giver.find(), ents);
            // Using the giver by its entity id and then waiting completes the quest giver step,
            // moving index from 2 to 3.
            act("slot 8", "use " + giver.group(1), "tick 60");
            assertEquals(3, progress("Theo").index, "quest giver step");
            // A spawner named tespot with one E-rank ninja at 6040 64 100 supplies the kill for
            // the last step. The finally block removes it.
            act("as Dev", "/valdenia spawner add tespot ninshuorigins:ninja 6040 64 100 1",
                    "/valdenia spawner set tespot ninjarank E", "as Theo", "tick 100");
            ents = act("entities");
            Matcher ninja = Pattern.compile("#(\\d+) ninshuorigins:ninja \"E-Rank Ninja\" at 6040.5 64 100.5").matcher(ents);
            assertTrue(ninja.find(), ents);
            // A single 1000-damage hit ends the last step. The completion title must appear and
            // the "0 kills" text must not.
            String out = act("hit " + ninja.group(1) + " 1000", "tick 100");
            assertHas(out, "[Theo title] §aTutorial complete", "[Theo] §aWell done, Theo!", "[ Find D rank ninjas ]");
            assertLacks(out, "0 kills");
            assertTrue(progress("Theo").finished);
        } finally {
            // Runs even if an assertion failed. It removes the spawner, returns Dev to 6000.5 64
            // 100.5 and removes the quest giver.
            act("as Dev", "/valdenia spawner remove tespot", "tp 6000.5 64 100.5", "/valdenia questgiver remove");
        }
    }

    @Test
    void playerAndOperatorSubcommands() throws Exception {
        act("join Tara", "as Dev");
        // Wraith never joined, so start reports that the player is not online.
        assertHas(act("/tutorial start Wraith"), "That player is not online.");
        assertHas(act("/tutorial start Tara"), "Started the tutorial for Tara.");
        assertHas(act("/tutorial status"), "Tara : step 1/5 (welcome) waiting on using the starter item");
        assertHas(act("/tutorial check"), "Tutorial check", "steps loaded: 5", "ok   tutorial is on");
        // At op level 2 Tara may use /tutorial next, which moves her from index 0 to 1. At level 0
        // below, status shows neither operator listing.
        assertHas(act("op Tara 2", "as Tara", "/tutorial next"), "Moved on to the next step.");
        assertEquals(1, progress("Tara").index);
        assertLacks(act("op Tara 0", "/tutorial status"), "In the tutorial", "Nobody is in");
        assertHas(act("/tutorial skip"), "Tutorial closed.");
        assertTrue(progress("Tara").finished);
        // Tara has already finished, so a second skip finds her outside the tutorial.
        assertHas(act("/tutorial skip"), "You are not in the tutorial.");
        assertHas(act("as Dev", "/tutorial off"), "The tutorial is now off.");
        try {
            // While the tutorial is off, restart is refused and Tara stays finished. The finally
            // block turns the tutorial back on whatever happens.
            assertFalse(Tutorial.active());
            assertHas(act("as Tara", "/tutorial restart"), "The tutorial is turned off on this server.");
            assertTrue(progress("Tara").finished);
        } finally {
            act("as Dev", "/tutorial on");
        }
        assertHas(act("as Tara", "/tutorial restart"), "Starting the tutorial from the beginning.");
        assertEquals(0, progress("Tara").index);
        act("/tutorial skip", "as Dev", "tp 6000 64 150");

        // Point names ignore case: the point is set as Lookout, found by get under LOOKOUT or
        // lookout, and listed as lookout. The second delete then finds nothing.
        assertHas(act("/tutorial setpoint Lookout"), "Point lookout set to 6000, 64, 150.");
        assertNotNull(Points.get("LOOKOUT"));
        assertHas(act("/tutorial points"), "lookout  6000, 64, 150  in minecraft:overworld");
        assertHas(act("/tutorial delpoint Lookout"), "Removed the point Lookout.");
        assertNull(Points.get("lookout"));
        assertHas(act("/tutorial delpoint Lookout"), "There is no point called Lookout.");
        // zz cannot be read as a quest id at all. 6A6A6A6A is read, but no quest matches it.
        assertHas(act("/tutorial questid zz"), "That is not a readable quest id.");
        assertHas(act("/tutorial questid 6A6A6A6A"), "No quest with id 6A6A6A6A was found");

        // export writes TutorialConfig.file() once and refuses to overwrite it. Deleting the file
        // in finally makes the reload below fall back to the packaged copy.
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
