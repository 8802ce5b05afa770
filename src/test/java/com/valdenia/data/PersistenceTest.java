/*
 * Sets every kind of saved state, stops the server, resets the in-memory statics by hand and
 * starts again on the same world. Whatever then reads back can only have come from saved data. The
 * last actions undo each setting so other tests see the defaults.
 */
package com.valdenia.data;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;

import com.valdenia.ConsoleTest;
import com.valdenia.clear.ClearLag;
import com.valdenia.dormant.Dormancy;
import com.valdenia.jutsu.JutsuTuning;
import com.valdenia.loot.AutoLoot;
import com.valdenia.tebex.TebexQueue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Saved data: settings, spawners, loot, jutsu and the store queue survive a restart. */
class PersistenceTest extends ConsoleTest {

    private static final ResourceLocation STAND = new ResourceLocation("minecraft", "armor_stand");

    @Test
    void everythingComesBackAfterARestart() {
        // Abe joins only to supply a UUID and leaves again; that UUID is used later to count and
        // empty his store queue.
        if (console().player("Abe") == null) act("join Abe");
        UUID away = console().player("Abe").m_20148_();
        act("leave Abe", "as Dev");
        // The spawner's last argument is its interval in minutes, checked below as 7 * 1200 ticks.
        String set = act("/valdenia dormant off", "/valdenia dormant wakerange 12", "/valdenia clear on",
                "/valdenia clear every 2", "/valdenia clear mobs true", "/valdenia autoloot sound off",
                "/valdenia spawner add keeper minecraft:zombie 1000 64 500 7",
                "/valdenia spawner loot additem keeper minecraft:bone 50 2 3",
                "/valdenia loot additem minecraft:armor_stand minecraft:bone 25",
                "/valdenia jutsutype minecraft:armor_stand slot 2 ninshuorigins:wind_blade",
                "/valdenia jutsu set wind_blade 40", "/valdenia tebex give random sword Abe");
        assertHas(set, "created spawner 'keeper'", "Queued random sword for Abe");

        // Stop (saving), forget what this JVM still holds in memory, start on the same world.
        console().stop();
        // Each static is set to a value different from what was just configured, so a stale
        // in-memory value cannot pass the checks.
        Dormancy.defaultDormant = true;
        Dormancy.defaultWakeRange = 0;
        ClearLag.enabled = false;
        ClearLag.intervalSeconds = 180;
        ClearLag.clearMobs = false;
        AutoLoot.sound = true;
        JutsuTuning.cdOverride.clear();
        TebexQueue.clear(away);
        // console() sees the stopped server and starts a new one before these actions run.
        String after = act("/valdenia dormant", "/valdenia clear", "/valdenia autoloot",
                "/valdenia spawner loot list keeper", "/valdenia loot list minecraft:armor_stand",
                "/valdenia jutsutype minecraft:armor_stand list", "/valdenia jutsu list");
        assertHas(after, "Stand-still-until-hit (summoner items): off", "Wake range (summoner items): 12 blocks",
                "Clearing: every 2 min", "Removes: items xp projectiles mobs fire", "Silent.",
                "1x Bone  50.0%  count 2-3", "1x Bone  25.0%  count 1-1",
                "slot 2: ninshuorigins:wind_blade", "Wind Blade = 40 ticks");
        assertFalse(Dormancy.defaultDormant);
        // "every 2" minutes must come back as 120 seconds.
        assertEquals(120, ClearLag.intervalSeconds);
        ValdeNiaSavedData data = ValdeNiaSavedData.get(console().server());
        SpawnerEntry keep = data.getSpawner("keeper");
        assertNotNull(keep);
        assertEquals(7 * 1200L, keep.intervalTicks);
        assertTrue(data.hasTypeLoot(STAND) && data.getJutsuType(STAND) != null);
        // Exactly one queued entry shows that the store queue was restored from disk after being
        // emptied in memory.
        assertEquals(1, TebexQueue.count(away));

        // These actions put back the values other tests rely on, such as dormant on, wake range 0,
        // clear off and every 3, and mobs not cleared.
        act("/valdenia dormant on", "/valdenia dormant wakerange 0", "/valdenia clear off", "/valdenia clear every 3",
                "/valdenia clear mobs false", "/valdenia autoloot sound on", "/valdenia spawner remove keeper",
                "/valdenia loot clear minecraft:armor_stand", "/valdenia jutsutype minecraft:armor_stand clear",
                "/valdenia jutsu clear wind_blade");
        TebexQueue.clear(away);
    }
}
