/*
 * Checks loot kept on a spawner and loot kept per entity type, both rolled into a mob's drops when
 * it dies. The tests set the loot up through commands, check the listings, kill the spawner's mob,
 * and compare item totals taken before and after the kill. Shared world and spawner helpers come
 * from SpawnerTest. Each test clears or drops what it created, so later tests start without it.
 */
package com.valdenia.loot;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import com.valdenia.ConsoleTest;
import com.valdenia.data.SpawnerEntry;

import static com.valdenia.spawner.SpawnerTest.data;
import static com.valdenia.spawner.SpawnerTest.drop;
import static com.valdenia.spawner.SpawnerTest.level;
import static com.valdenia.spawner.SpawnerTest.live;
import static com.valdenia.spawner.SpawnerTest.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Spawner loot and per-type loot, rolled into the drops on death (LootDropsHandler). */
class LootTest extends ConsoleTest {

    /** Items held by the current player plus those on the ground near x,z (autoloot on or off). */
    static int owned(String item, double x, double z) {
        // Adds the inventory to ground items within 6 blocks on each axis. Because of this the
        // total is the same whether auto loot delivered the drops or left them on the ground.
        int n = 0;
        Inventory inv = console().player().m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) if (is(inv.m_8020_(i), item)) n += inv.m_8020_(i).m_41613_();
        for (Entity e : level().hostEntities())
            if (e instanceof ItemEntity it && e.m_6084_() && is(it.m_32055_(), item) && Math.abs(e.m_20185_() - x) < 6
                    && Math.abs(e.m_20189_() - z) < 6) n += it.m_32055_().m_41613_();
        return n;
    }

    private static boolean is(ItemStack s, String item) {
        // Empty stacks are skipped first; a stack then matches only when its item's registry id,
        // as text, equals the given id exactly.
        return !s.m_41619_() && BuiltInRegistries.ITEM.m_7981_(s.m_41720_()).toString().equals(item);
    }

    @Test
    void spawnerAndTypeLootAreListedAndRolledOnDeath() {
        play(5000, 400);
        act("/valdenia spawner add wolfloot minecraft:wolf 5000 64 405 1", "give minecraft:emerald 5");
        // The arguments are chance 100, then 3 and 2. The listing below shows them as count 2-3,
        // so the order of the two bounds does not matter.
        assertHas(act("/valdenia spawner loot additem wolfloot minecraft:diamond 100 3 2"), "added Diamond @ 100.0% to spawner 'wolfloot' (1 total)");
        // 'add' takes the item from the main hand, which holds the 5 emeralds given above. The
        // trailing 'true' marks the entry player-kill-only.
        assertHas(act("/valdenia spawner loot add wolfloot 100 1 1 true"), "added Emerald @ 100.0% to spawner 'wolfloot' (2 total)");
        // The listing shows the template's stack size (5x) separately from the rolled count range.
        // A drop is sized by the range, which is why one emerald arrives below.
        assertHas(act("/valdenia spawner loot list wolfloot"), "0: 1x Diamond  100.0%  count 2-3", "1: 5x Emerald  100.0%  count 1-1  player-kill-only");
        assertHas(act("/valdenia loot additem minecraft:wolf minecraft:gold_ingot 100 70 70"), "added Gold Ingot @ 100.0% to ALL minecraft:wolf (1 total)");
        assertHas(act("/valdenia loot list minecraft:wolf", "/valdenia loot types"), "0: 1x Gold Ingot  100.0%  count 70-70", "  minecraft:wolf (1)");
        // A player's kill: the spawner's loot (stamped on its mob) and the type loot, 70 gold in two stacks.
        SpawnerEntry s = data().getSpawner("wolfloot");
        // Totals taken before the kill, so the checks below measure only what the kill added.
        int dia = owned("minecraft:diamond", 5000, 405), em = owned("minecraft:emerald", 5000, 405);
        act("/valdenia spawner trigger wolfloot");
        act("hit " + live(s, 0).m_19879_() + " 1000");
        int got = owned("minecraft:diamond", 5000, 405) - dia;
        // The diamond count is rolled within 2 to 3, so any value in that range passes.
        assertTrue(got >= 2 && got <= 3, "diamonds " + got);
        assertEquals(em + 1, owned("minecraft:emerald", 5000, 405));
        // The type loot applies to every wolf, including the spawner's, and adds a fixed 70 gold.
        assertEquals(70, owned("minecraft:gold_ingot", 5000, 405));
        // Not a player's kill: the player-kill-only emerald stays out.
        act("/valdenia spawner trigger wolfloot");
        // Generic damage has no player behind it, so the player-kill-only emerald must not drop,
        // while the type loot still does.
        assertTrue(live(s, 0).m_6469_(DamageSource.generic(), 1000));
        assertEquals(em + 1, owned("minecraft:emerald", 5000, 405));
        // The second kill's 70 gold brings the total to 140.
        assertEquals(140, owned("minecraft:gold_ingot", 5000, 405));
        assertHas(act("/valdenia spawner loot clear wolfloot", "/valdenia loot clear minecraft:wolf", "/valdenia loot types"),
                "cleared spawner loot for 'wolfloot'", "cleared type-loot for minecraft:wolf");
        // Both clears are checked on the stored data, not only on the command's message.
        assertTrue(s.loot.isEmpty());
        assertFalse(data().hasTypeLoot(new ResourceLocation("minecraft:wolf")));
        // Removes the test's spawner, so the fixed coordinates are free for the next test.
        drop("wolfloot");
    }

    @Test
    void lootCommandsRefuseUnknownIdsAndAnEmptyHand() {
        play(5000, 440);
        // The same missing spawner name is sent to three subcommands. Each must answer with the
        // plain refusal and not with an unexpected error.
        for (String c : new String[] { "spawner loot list nospawner", "spawner loot clear nospawner", "spawner loot additem nospawner minecraft:diamond 5" }) {
            String out = act("/valdenia " + c);
            assertHas(out, "No spawner named 'nospawner'.");
            assertLacks(out, "unexpected error");
        }
        assertHas(act("/valdenia loot add minecraft:nosuch 25"), "Unknown entity type: minecraft:nosuch");
        assertHas(act("/valdenia loot additem minecraft:nosuch minecraft:diamond 25"), "Unknown entity type: minecraft:nosuch");
        // Selecting hotbar slot 8 leaves the main hand empty, which both 'add' commands below need
        // in order to refuse.
        act("/valdenia spawner add emptyloot minecraft:wolf 5000 64 445 1", "slot 8");
        assertHas(act("/valdenia spawner loot add emptyloot 50"), "Hold the item to add in your main hand.");
        assertHas(act("/valdenia loot add minecraft:wolf 50"), "Hold the item to add in your main hand.");
        assertTrue(data().getSpawner("emptyloot").loot.isEmpty());
        assertFalse(data().hasTypeLoot(new ResourceLocation("minecraft:wolf")));
        // Switches back to slot 0, so later steps hold an item again.
        act("slot 0");
        drop("emptyloot");
    }
}
