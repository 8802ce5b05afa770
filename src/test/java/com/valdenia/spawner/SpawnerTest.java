package com.valdenia.spawner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import com.valdenia.ConsoleTest;
import com.valdenia.data.SpawnerEntry;
import com.valdenia.data.ValdeNiaSavedData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /valdenia spawner and the respawn loop (SpawnerManager.serverTick). Its helpers serve the other spawner, loot and tool tests too. */
public class SpawnerTest extends ConsoleTest {

    /** Joins (once) the op player "Mira", empties his inventory and moves him to x,z after the first-join placement. */
    public static void play(double x, double z) {
        if (console().player("Mira") == null) act("join Mira", "tick 5");
        act("op Mira 4", "as Mira", "close", "sneak off", "slot 0", "tp " + x + " 64 " + z);
        console().player().m_150109_().m_6211_();
    }

    public static ValdeNiaSavedData data() { return ValdeNiaSavedData.get(console().server()); }

    public static ServerLevel level() { return console().server().m_129783_(); }

    public static Entity entity(String out, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(out);
        assertTrue(m.find(), out);
        return level().m_6815_(Integer.parseInt(m.group(1)));
    }

    public static LivingEntity live(SpawnerEntry s, int i) { return (LivingEntity) level().m_8791_(s.liveUuids.get(i)); }

    /** entity(): the entity whose id the pattern's group 1 captures; live(): a spawner's i-th mob; drop(): removes a spawner and its mobs. */
    public static void drop(String id) {
        SpawnerEntry s = data().getSpawner(id);
        if (s == null) return;
        for (int i = 0; i < s.liveUuids.size(); i++) if (live(s, i) != null) live(s, i).m_146870_();
        data().removeSpawner(id);
    }

    @Test
    void spawnerRespawnsWithBarAndChatAndTheCommandsDriveIt() {
        play(5000, 0);
        String out = act("/valdenia spawner add bigzed minecraft:zombie 5000 64 10 1", "/valdenia spawner set bigzed name Big Zed",
                "/valdenia spawner set bigzed bossbar true", "tick 20");
        assertHas(out, "created spawner 'bigzed': minecraft:zombie @ 5000 64 10 in minecraft:overworld, every 1 min",
                "[broadcast] [Boss Control] Big Zed has appeared at 5000 64 10.", "[Mira bossbar] Big Zed");
        SpawnerEntry s = data().getSpawner("bigzed");
        assertEquals(1, s.liveUuids.size());
        // A trip to the nether takes him off the bar, so coming back shows it again.
        assertHas(act("tp 5000 64 0 the_nether", "tick 20", "tp 5000 64 0 overworld", "tick 20"), "[Mira bossbar] Big Zed");
        assertHas(act("/valdenia spawner list"), " - bigzed: minecraft:zombie @ 5000 64 10 [minecraft:overworld] every 1m, alive 1/1");
        assertHas(act("hit " + live(s, 0).m_19879_() + " 1000"), "Big Zed was defeated. Next spawn in 1 min.");
        assertHas(act("/valdenia spawner info bigzed"), "count: 1   alive: 0", "next spawn: 1 min 0 s", "name: Big Zed", "bossbar: true");
        // Paused, the minute passes without a respawn; resumed, the next pass spawns.
        assertHas(act("/valdenia spawner pause bigzed", "/valdenia spawner list"), "paused spawner 'bigzed'", "alive 0/1 (PAUSED)");
        assertLacks(act("tick 1240"), "Big Zed has appeared");
        assertTrue(s.liveUuids.isEmpty());
        assertHas(act("/valdenia spawner resume bigzed", "tick 20"), "resumed spawner 'bigzed'", "Big Zed has appeared");
        assertEquals(1, s.liveUuids.size());
        // trigger counts against capacity; tp moves the player to the spawner.
        assertHas(act("/valdenia spawner trigger bigzed"), "trigger 'bigzed': already at capacity (1/1)");
        assertHas(act("/valdenia spawner set bigzed count 2", "/valdenia spawner trigger bigzed"), "trigger 'bigzed': spawned Big Zed");
        assertEquals(2, s.liveUuids.size());
        act("tp 5000 64 -50");
        assertHas(act("/valdenia spawner tp bigzed"), "teleported to spawner 'bigzed'");
        assertEquals(10.5, console().player().m_20189_());
        LivingEntity a = live(s, 0), b = live(s, 1);
        assertHas(act("/valdenia spawner remove bigzed"), "removed spawner 'bigzed'");
        assertNull(data().getSpawner("bigzed"));
        a.m_146870_();
        b.m_146870_();
    }

    @Test
    void spawnerRefusesMistakesAndWaitsForAPlayerInRange() {
        play(5000, 40);
        assertHas(act("/valdenia spawner add badtype minecraft:nosuch 5000 64 40 1"), "Unknown entity type: minecraft:nosuch");
        assertNull(data().getSpawner("badtype"));
        act("/valdenia spawner add faraway minecraft:skeleton 5000 64 60 1", "/valdenia spawner set faraway activationrange 8");
        assertHas(act("/valdenia spawner add FARAWAY minecraft:zombie 5000 64 40 1"), "A spawner named 'faraway' already exists.");
        for (String c : new String[] { "info nospawner", "pause nospawner", "trigger nospawner", "tp nospawner", "remove nospawner", "set nospawner count 2" })
            assertHas(act("/valdenia spawner " + c), "No spawner named 'nospawner'.");
        // A player 20 blocks away is out of the activation range: nothing spawns until he comes near.
        act("tick 40");
        SpawnerEntry s = data().getSpawner("faraway");
        assertFalse(s.everSpawned);
        assertHas(act("tp 5000 64 55", "tick 20"), "Skeleton has appeared at 5000 64 60.");
        assertEquals(1, s.liveUuids.size());
        drop("faraway");
    }
}
