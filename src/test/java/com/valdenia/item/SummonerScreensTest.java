/*
 * Drives the Ninja Summoner and Boss Summoner screens through the console by widget index or click
 * position, checking both an immediate spawn near the player and the saved spawn point each item
 * can create. The near helper finds spawned mobs by type id and position, while SpawnerTest's data
 * and drop helpers read and remove the saved spawner. Each test ends by using the item while Mira
 * is dropped to op level 1, expecting a ': PASS' line, then restores level 4.
 */
package com.valdenia.item;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import com.valdenia.ConsoleTest;
import com.valdenia.data.SpawnerEntry;

import static com.valdenia.spawner.SpawnerTest.data;
import static com.valdenia.spawner.SpawnerTest.drop;
import static com.valdenia.spawner.SpawnerTest.level;
import static com.valdenia.spawner.SpawnerTest.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Ninja Summoner and Boss Summoner: their screens, Spawn here and the timed spawn point. */
class SummonerScreensTest extends ConsoleTest {

    /** Living mobs of a type within 4 blocks of x,z. */
    private static List<LivingEntity> near(String type, double x, double z) {
        // Compares the full registry id string, so type must be written as namespace:path; the
        // 4-block box around x,z keeps other tests' mobs out.
        return level().hostEntities().stream().filter(e -> e instanceof LivingEntity && e.m_6084_()
                && EntityType.m_20613_(e.m_6095_()).toString().equals(type) && Math.abs(e.m_20185_() - x) < 4
                && Math.abs(e.m_20189_() - z) < 4).map(e -> (LivingEntity) e).toList();
    }

    @Test
    void ninjaSummonerSpawnsHereAndMakesATimedSpawnPoint() {
        play(5000, 200);
        assertHas(act("give valdenia:ninja_summoner", "use", "screen"), "NinjaSummonScreen", "\"Village: Random\"", "\"Count: 1\"");
        // These clicks, plus 250 typed into field 11, set up the summon; the screen dump below
        // confirms rank C, count 2 and rogue on.
        act("click 3", "click 10", "type 11 250", "click 13");
        assertHas(act("screen"), "\"[C]\"", "Rank C  -  80 HP", "\"Count: 2\"", "\"Rogue: ON\"");
        // Mobs appear at z 203, three blocks from the player's spot at 5000, 200.
        assertHas(act("click 15"), "Summoned 2 x rank C ninja (Random), 250 HP, rogue at 5000 64 203");
        List<LivingEntity> ninjas = near("ninshuorigins:ninja", 5000, 203);
        assertEquals(2, ninjas.size());
        assertTrue(ninjas.stream().allMatch(n -> n.m_21233_() == 250f && n.m_7755_().getString().equals("Rogue C-Rank Ninja")));
        ninjas.forEach(Entity::m_146870_);
        assertHas(act("click 16"), "Created ninja spawn point 'ninja_5000_64_203': rank C (Random), 250 HP, keep 2 alive, every 5 min.",
                "-> screen closed");
        SpawnerEntry s = data().getSpawner("ninja_5000_64_203");
        // Rank C is stored as ninjaRank 2, and the five-minute timer as 6000 ticks (5 x 1200).
        assertTrue(s.mode == SpawnerEntry.Mode.FIXED_INTERVAL && s.count == 2 && s.ninjaRank == 2 && s.ninjaRogue
                && s.health == 250 && s.intervalTicks == 6000 && !s.announce);
        // The settings stay on the item; a second point in one block is refused.
        assertHas(act("use", "screen"), "\"[C]\"", "\"Count: 2\"", "value=\"250\"");
        assertHas(act("click 16"), "A spawn point already exists here (id 'ninja_5000_64_203')");
        drop("ninja_5000_64_203");
        assertHas(act("op Mira 1", "use", "op Mira 4"), ": PASS");
    }

    @Test
    void bossSummonerPicksARowThenSpawnsHereAndMakesASpawnPoint() {
        play(5000, 300);
        act("give valdenia:boss_summoner");
        String out = act("use", "screen");
        assertHas(out, "BossSummonScreen", "Kakashi", "Zabuza", "\"Count: 1\"", "\"Spawn-point timer: 30 min\"");
        assertHas(act("click 3"), "Pick a boss from the list first.");
        // The dump gives the Kakashi row's position as (x,y); clicking 3 below that y selects the
        // row without relying on its place in the list.
        Matcher m = Pattern.compile("\\((\\d+),(\\d+)\\) Kakashi").matcher(out);
        assertTrue(m.find(), out);
        act("click " + m.group(1) + " " + (Integer.parseInt(m.group(2)) + 3), "type 1 500");
        assertHas(act("click 3"), "Spawned 1 x Kakashi (500 HP) at 5000 64 303");
        List<LivingEntity> bosses = near("ninshuorigins:kakashi", 5000, 303);
        assertEquals(1, bosses.size());
        assertEquals(500f, bosses.get(0).m_21223_());
        bosses.get(0).m_146870_();
        // Click 2 moves the spawn-point timer from the shown 30 minutes to 45, stored as 45 x 1200
        // = 54000 ticks.
        assertHas(act("click 2", "click 4"), "Created boss spawn point 'boss_kakashi_5000_64_303': Kakashi, 500 HP, respawns 45 min after each kill.");
        SpawnerEntry s = data().getSpawner("boss_kakashi_5000_64_303");
        assertTrue(s.mode == SpawnerEntry.Mode.COOLDOWN_AFTER_DEATH && s.health == 500 && s.intervalTicks == 45 * 1200 && s.announce);
        // Refused because the point created in this block still exists until drop removes it.
        assertHas(act("use", "click 4"), "A spawn point for that boss already exists here");
        drop("boss_kakashi_5000_64_303");
        assertHas(act("op Mira 1", "use", "op Mira 4"), ": PASS");
    }
}
