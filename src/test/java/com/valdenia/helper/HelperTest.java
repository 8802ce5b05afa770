/*
 * Exercises /helper through the console: mob questions answered from a background-built index,
 * fuzzy names in English and German, guidance to the nearest spawner, admin notes and the question
 * log. Tests add spawners as Dev and remove them in finally blocks so the shared world stays
 * clean. reindexUntil must run before any assertion that reads the index, because a rebuild
 * already running can finish without the new spawner.
 */
package com.valdenia.helper;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import com.valdenia.ConsoleTest;
import com.valdenia.data.ValdeNiaSavedData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /helper. */
class HelperTest extends ConsoleTest {

    /** Rebuilds the index until it holds a spawn point of {@code type} (a running build may miss the change). */
    static void reindexUntil(ResourceLocation type) throws InterruptedException {
        // At most 20 rounds, each waiting for IndexBuilder to stop and then 100 ms more; x 6010 is
        // the spawner position the first test uses.
        for (int i = 0; i < 20; i++) {
            act("as Dev", "/helper reindex");
            while (IndexBuilder.isBuilding()) Thread.sleep(20);
            MobInfo m = HelperIndex.current().mob(type);
            // A missing entry and an entry without the 6010 spawn both count as not yet indexed.
            if (m != null && m.spawns.stream().anyMatch(s -> s.x() == 6010)) return;
            Thread.sleep(100);
        }
        throw new AssertionError("index never picked up the spawner");
    }

    @Test
    void answersAboutAMobFromItsIndexEntry() throws Exception {
        ResourceLocation skeleton = new ResourceLocation("minecraft", "skeleton");
        act("as Dev", "/valdenia spawner add skelspot minecraft:skeleton 6010 64 10 3", "/valdenia spawner set skelspot health 250");
        try {
            reindexUntil(skeleton);
            // The health set on the spawner, 250, must reach the index entry in place of the
            // type's usual health.
            assertEquals(250, HelperIndex.current().mob(skeleton).health);
            // Case, punctuation and spacing do not matter: the question is logged in its plain form.
            assertHas(act("/helper How much  health does SKELETON have?!"), "Skeleton: 250 HP", "Spawns at 6010, 64, 10 (overworld), every 3 min");
            assertHas(act("/helper what does skeleton drop"), "Skeleton drops:", "- Bone");
            // German question, misspelt German name: answered in German.
            assertHas(act("/helper wo spawnt skelett"), "Skeleton - Spawnpunkte:", "6010, 64, 10 (overworld)  alle 3 Min  250 HP");
            assertTrue(ValdeNiaSavedData.get(console().server()).getAsks().containsKey("how much health does skeleton have"));
        } finally {
            act("/valdenia spawner remove skelspot");
        }
    }

    @Test
    void misspeltOrUnknownNamesAreNotAnsweredAsCertain() {
        String out = act("as Dev", "/helper how do i get a diamant");
        // A near-miss name gets suggestions and a hand-off to an admin, never the confident answer
        // line that assertLacks rules out.
        assertHas(out, "Did you mean:", "Diamond  item", "Ask an admin - I could not answer that one.");
        assertLacks(out, "here is how to get it");
        assertHas(act("/helper wie bekomme ich diamant"), "Meintest du:", "Diamond  Gegenstand");
        assertHas(act("/helper woher bekomme ich diamant"), "Meintest du:", "Diamond  Gegenstand");
        // With no close match the reply quotes the unknown word exactly as typed.
        assertHas(act("/helper what does qqzzxx drop"), "I do not know anything called \"qqzzxx\".");
    }

    @Test
    void whereAreCRankNinjasAnswersFromANinjaSpawner() throws Exception {
        // Kai stands at x 6000.5, so the C-rank spawner at 6020 is about 20 blocks off and
        // Itachi's at 6030 about 30, the distances the answers quote.
        act("join Kai", "as Kai", "tick 5", "/tutorial skip", "tp 6000.5 64 0.5",
                "as Dev", "/valdenia spawner add cranks ninshuorigins:ninja 6020 64 0 5", "/valdenia spawner set cranks ninjarank C",
                "as Kai");
        ServerPlayer kai = console().player("Kai");
        try {
            assertHas(act("/helper where are C rank ninjas"), "Nearest C rank ninja", "about 20 blocks away", "[ Guide me there ]");
            // A non-op waits between questions.
            assertHas(act("/helper wo sind Z rang ninjas"), "Wait ", "before asking again.");
            // The coords subcommand answers right after the refused question, so the wait does not
            // hold it back.
            assertHas(act("/helper coords c-rank"), "Nearest C rank ninja: 6020, 64, 0   20 blocks away");
            assertHas(act("/helper coords qwertyx"), "I do not know \"qwertyx\"");
            assertHas(act("/helper guide C", "tick 20"), "Guiding you to the nearest C rank ninja.", "bossbar] §fC rank ninja  §720 blocks");
            assertTrue(Waypoint.active(kai));
            assertHas(act("/helper stop"), "Stopped guiding.");
            assertFalse(Waypoint.active(kai));
            assertHas(act("/helper stop"), "You are not being guided anywhere.");
            // The console has no player to guide, so even a known rank is refused.
            assertHas(act("console /helper coords C"), "[Server] Only a player can be guided.");
            assertHas(act("as Dev", "/helper where are Z rank ninjas"), "No Z rank ninja spawner is placed in this world yet.");
            // Bosses are found the same way, by name.
            act("/valdenia spawner add itaspot ninshuorigins:itachi 6030 64 0 5", "op Kai 2", "as Kai");
            assertHas(act("/helper where can i find itachi"), "Nearest Itachi", "about 30 blocks away");
            assertHas(act("/helper coords Itachi"), "Nearest Itachi: 6030, 64, 0");
        } finally {
            act("op Kai 0", "as Dev", "/valdenia spawner remove cranks", "/valdenia spawner remove itaspot");
        }
    }

    @Test
    void notesLogAndAdminCommands() {
        ValdeNiaSavedData data = ValdeNiaSavedData.get(console().server());
        act("as Dev", "/helper log clear");
        assertHas(act("/helper note add raidnote Raids start friday at 8pm in the leaf village"), "Note saved: raidnote");
        assertHas(act("/helper note list"), "raidnote: Raids start friday at 8pm in the leaf village");
        assertHas(act("/helper when are the raidnote"), "Server note: raidnote", "Raids start friday");
        assertHas(act("/helper note remove raidnote"), "Removed note: raidnote");
        assertFalse(data.getNotes().containsKey("raidnote"));
        assertHas(act("/helper note remove raidnote"), "No note called raidnote");
        // One distinct question holds because the log was cleared first and only this question was
        // asked since; note commands are not counted.
        assertHas(act("/helper log"), "Most asked (1 distinct)", "1x when are the raidnote");
        assertHas(act("/helper log clear"), "Question log cleared.");
        assertTrue(data.getAsks().isEmpty());
        assertHas(act("/helper log"), "Nobody has asked anything yet.");
        assertHas(act("/helper status"), "Helper index", "searchable names: ", "admin notes: ");
        assertHas(act("/helper reindex"), "Rebuilding the helper index...");
        assertHas(act("/helper what are the ninja ranks"), "Ninja ranks", "SS       1.0%");
        // Dev is an op, so the help text includes the admin line.
        assertHas(act("/helper"), "Server Helper", "Admin: /helper reindex");
        // Admin subcommands are closed to a non-op.
        assertLacks(act("join Kai", "as Kai", "/helper status", "/helper"), "Helper index", "Admin:");
        act("as Dev");
    }
}
