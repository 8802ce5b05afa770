/*
 * Tests /valdenia tebex rewards. A queued reward is delivered once the player is online, by
 * opening a case screen for the random kind or a picker screen for the select kind. The pool of
 * possible rewards comes from a JSON file packaged with the mod unless one has been exported.
 * Tests check that TebexQueue is emptied when a reward is granted and still holds it when nothing
 * can be granted. The last test writes the pool file directly and always deletes it and reloads,
 * so the other tests roll from the packaged pool.
 */
package com.valdenia.tebex;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import com.valdenia.ConsoleTest;
import com.valdenia.ninshu.ProficiencyBridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /valdenia tebex: queued store rewards, the case and picker screens, the pool file. */
class TebexTest extends ConsoleTest {

    /** A fresh player of this group, standing far from the others, as the current player. */
    static ServerPlayer play(String name) {
        // Each player stands at x 4100 with z set to ten times the length of the name, so players
        // whose names differ in length stay apart.
        if (console().player(name) == null) act("join " + name, "tick 30");
        act("as " + name, "tp 4100 64 " + (name.length() * 10));
        return console().player(name);
    }

    static boolean holds(ServerPlayer p, String itemId) {
        // Turns each non-empty slot's registry id into text, so an id such as minecraft:iron_sword
        // can be matched against a reward id.
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            if (!s.m_41619_() && BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).toString().equals(itemId)) return true;
        }
        return false;
    }

    /** Clicks the picker tile whose label is drawn on screen. */
    static String clickTile(String label) {
        // The screen output lists each drawn label after its coordinates, and those coordinates
        // are clicked; \b stops a label from matching a longer label that begins the same way.
        Matcher m = Pattern.compile("\\((\\d+),(\\d+)\\) " + label + "\\b").matcher(act("screen"));
        assertTrue(m.find(), "no tile " + label);
        return act("click " + m.group(1) + " " + m.group(2));
    }

    @Test
    void randomSwordOpensTheCaseAndGivesAPoolSword() {
        ServerPlayer p = play("Olga");
        assertHas(act("as Dev", "/valdenia tebex give random sword Olga", "/valdenia tebex pending"),
                "Queued random sword for Olga. Opening now.", "Olga  x1");
        // tick 80 gives the queued reward time to be handed over and the case screen time to open.
        String out = act("as Olga", "tick 80", "screen");
        assertHas(out, "TebexCaseScreen \"Sword Case\"", "Opening");
        assertEquals(0, TebexQueue.count(p.m_20148_()));
        // The sword is chosen at random, so the test only requires that one of the pool's swords
        // is in the inventory.
        assertTrue(TebexPools.all(Reward.Kind.SWORD).stream().anyMatch(r -> holds(p, r.id())));
        assertHas(act("tick 120", "click 0"), "\"Close\" -> screen closed");
    }

    @Test
    void offlineSelectedClanOpensThePickerOnLoginAndConfirmGrantsIt() {
        play("Pim");
        act("leave Pim", "as Dev");
        // Pim is offline, so the reward stays queued until his next join.
        assertHas(act("/valdenia tebex give select clan Pim"), "They are offline; it opens when they join.");
        String screen = act("join Pim", "as Pim", "tick 80", "screen");
        assertHas(screen, "Choose your Clan", "8 available", "Kaguya", "[0] UiButton \"Confirm\"", "inactive");
        // Neither Escape nor Confirm gets past the picker until a tile is picked.
        assertHas(act("key escape", "click 0", "screen"), "took no click", "Choose your Clan");
        clickTile("Kaguya");
        assertHas(act("click 0"), "You received Kaguya.", "screen closed");
        ServerPlayer p = console().player("Pim");
        assertEquals("kaguya", ProficiencyBridge.clanOf(p, false));
        assertEquals(0, TebexQueue.count(p.m_20148_()));
    }

    @Test
    void ownedKekkeiAreLeftOutOfThePickerAndAnEmptyRollStaysQueued() {
        ServerPlayer p = play("Otto");
        act("as Dev");
        for (String n : new String[] {"fire", "water", "wind", "earth", "lightning"}) act("/valdenia prof nature add Otto " + n);
        act("/valdenia prof kekkei add Otto dark");
        act("/valdenia tebex give select kekkei Otto");
        String screen = act("as Otto", "tick 80", "screen");
        assertHas(screen, "Choose your Kekkei Genkai", "5 available", "Magnet");
        // Dark is already owned, so the picker leaves it out.
        assertLacks(screen, "Dark");
        clickTile("Magnet");
        act("click 0");
        for (String k : new String[] {"steel", "explosion", "swift", "boil"}) act("as Dev", "/valdenia prof kekkei add Otto " + k);
        // Every kekkei in the pool is owned now: nothing to roll, so the reward waits.
        assertHas(act("/valdenia tebex give random kekkei Otto", "as Otto", "tick 80"),
                "nothing is available to roll");
        // The roll found nothing, so the reward stays queued; it is then cleared by hand so the
        // checks below start from an empty queue.
        assertEquals(1, TebexQueue.count(p.m_20148_()));
        TebexQueue.clear(p.m_20148_());
        // A player nobody has seen, and a kind that does not exist, queue nothing.
        assertHas(act("as Dev", "/valdenia tebex give random sword Stranger"), "No player called Stranger has ever joined");
        assertHas(act("/valdenia tebex give random swords Otto"), "Incorrect argument");
        assertEquals(0, TebexQueue.count(p.m_20148_()));
    }

    @Test
    void poolsComeFromTheJarUntilExportedAndReloadKeepsThemOnABadFile() throws Exception {
        act("as Dev");
        // With no exported file, the pools are read from the packaged copy, and these counts and
        // odds are that copy's.
        assertHas(act("/valdenia tebex pools"), "the copy inside the Boss Control jar", "Sword: Common 2  Rare 2  Legendary 2",
                "Clan: Common 3  Rare 3  Legendary 2", "odds: legendary 5, rare 25, common 70");
        try {
            assertHas(act("/valdenia tebex export"), "Exported to " + TebexPools.file(), "then /valdenia tebex reload");
            String packaged = new String(TebexPools.class.getResourceAsStream("/data/valdenia/tebex_pools.json").readAllBytes());
            // Export writes the packaged JSON unchanged, and a second export refuses to overwrite
            // the file.
            assertEquals(packaged, Files.readString(TebexPools.file()));
            assertHas(act("/valdenia tebex export"), "There is already a file at");
            // This file holds one valid sword, one unknown item and a clan the server rejects,
            // with only common odds, so the reload keeps just iron_sword.
            Files.writeString(TebexPools.file(), "{\"odds\":{\"legendary\":0,\"rare\":0,\"common\":1},"
                    + "\"swords\":{\"common\":[\"minecraft:iron_sword\",\"nope:thing\"]},\"clans\":{\"common\":[\"senju\"]}}");
            assertHas(act("/valdenia tebex reload", "/valdenia tebex pools"), "no such item on this server: nope:thing",
                    "senju is not on the working clan list", "Sword: Common 1", "Clan: empty", "odds: legendary 0");
            // With seed 4 and nothing excluded, the only sword left is rolled; excluding it leaves
            // nothing, so roll returns null.
            Reward r = TebexPools.roll(Reward.Kind.SWORD, new java.util.Random(4), java.util.List.of());
            assertEquals("minecraft:iron_sword", r.id());
            assertNull(TebexPools.roll(Reward.Kind.SWORD, new java.util.Random(4), java.util.List.of("minecraft:iron_sword")));
            // A file that is not valid JSON is refused, and the pool from the previous reload
            // stays in use.
            Files.writeString(TebexPools.file(), "not json");
            assertHas(act("/valdenia tebex reload", "/valdenia tebex pools"), "not valid JSON, the previous one is still in use",
                    "Sword: Common 1");
        } finally {
            // The file is removed and the pools reloaded even on failure, so later tests see the
            // packaged pools again.
            Files.deleteIfExists(TebexPools.file());
            act("/valdenia tebex reload");
        }
        assertHas(act("/valdenia tebex pools"), "the copy inside the Boss Control jar", "Sword: Common 2  Rare 2  Legendary 2");
    }
}
