/*
 * Checks the Loot Wand and its loot editor screen. The wand edits loot either for one mob or for
 * every mob of a type, copies and pastes entries through a clipboard it carries, and switches
 * scope on an empty-air use. The main test drives the editor with screen commands (slot moves,
 * typed fields, button clicks) and checks the stored type loot, the per-entity loot and the wand's
 * own state after each step. Scope and clipboard live on the wand stack, so each step depends on
 * the one before it.
 */
package com.valdenia.loot;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import com.valdenia.ConsoleTest;
import com.valdenia.data.SpawnerEntry;
import com.valdenia.item.LootWandItem;

import static com.valdenia.loot.LootTest.owned;
import static com.valdenia.spawner.SpawnerTest.data;
import static com.valdenia.spawner.SpawnerTest.drop;
import static com.valdenia.spawner.SpawnerTest.live;
import static com.valdenia.spawner.SpawnerTest.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /valdenia wand and the Loot Wand: the loot editor, sneak copy/paste, scope cycling. */
class LootWandTest extends ConsoleTest {
    /**
     * The type key used to look up and check the wolf's type loot.
     */
    private static final ResourceLocation WOLF = new ResourceLocation("minecraft:wolf");

    @Test
    void wandCommandGivesTheLootWand() {
        play(5000, 560);
        // Searching the ground around 0,0 is far from the test spot, so in practice this counts
        // the inventory only.
        int before = owned("valdenia:loot_wand", 0, 0);
        assertHas(act("/valdenia wand"), "here is a Loot Wand");
        assertEquals(before + 1, owned("valdenia:loot_wand", 0, 0));
    }

    @Test
    void lootWandEditsTypeAndMobLootAndCopiesPastesAndCyclesScope() {
        play(5000, 500);
        act("/valdenia wand", "give minecraft:diamond 3");
        Entity a = spawnAt("minecraft:wolf", 5002, 502);
        Entity b = spawnAt("minecraft:wolf", 5004, 502);
        // Type scope (a new wand's): a ghost diamond at 25 %, count 2-4, player kills only, Save & Close.
        assertHas(act("use " + a.m_19879_(), "screen"), "LootEditorScreen", "Editing: ALL wolf");
        // Moves the held diamond into the editor's template slot and back, types chance 25 and
        // count 2-4, then toggles player-kill-only with button 2.
        act("slot 36", "slot 0", "slot 36", "type 0 25", "type 1 2-4", "click 2");
        assertHas(act("click 24"), "Saved 1 drop(s) for all minecraft:wolf", "-> screen closed");
        List<LootEntry> t = data().getTypeLoot(WOLF);
        assertEquals(1, t.size());
        LootEntry e = t.get(0);
        // Only one item of the 3-diamond stack is kept as the template, and 25% is stored as the
        // fraction 0.25.
        assertTrue(e.stack.m_41613_() == 1 && e.chance == 0.25f && e.min == 2 && e.max == 4 && e.playerKillOnly, "type entry");
        // The inventory still holds all 3 diamonds, so placing a template consumed nothing.
        assertEquals(3, owned("minecraft:diamond", 5000, 500), "the template is a ghost copy");
        // Switch scope: this one mob, its entry copied to the wand.
        assertHas(act("use " + a.m_19879_(), "screen"), "value=\"25\"", "value=\"2-4\"", "\"Player\"");
        // Button 27 switches the editor to single-mob scope. The entry already in the editor stays
        // there, and button 25 then copies it to the wand.
        assertHas(act("click 27", "screen"), "Editing: this one mob");
        act("slot 36", "slot 1", "slot 36");
        assertHas(act("click 25"), "Copied to wand clipboard.");
        act("click 24");
        assertEquals(1, EntityLoot.getEntityLoot(a).size());
        ItemStack wand = console().player().m_21205_();
        // The scope is read from the held wand stack, so the scope chosen in the editor persists
        // after the screen closes.
        assertEquals(LootScope.THIS_ENTITY, LootWandItem.getScope(wand));
        // Sneaking: a full clipboard pastes, sneak + air clears it, an empty one copies.
        assertHas(act("sneak on", "use " + b.m_19879_()), "Pasted 1 loot entry onto ");
        assertEquals(1, EntityLoot.getEntityLoot(b).size());
        // A sneaking use on air empties the clipboard, so the next sneaking use on a mob copies
        // instead of pasting.
        assertHas(act("use"), "Wand clipboard cleared.");
        assertHas(act("use " + b.m_19879_()), "Copied 1 loot entry");
        // The clipboard is a list of compound tags (NBT type 10) under 'Clipboard' on the wand's
        // tag, with one entry copied from the second wolf.
        assertEquals(1, wand.m_41783_().m_128437_("Clipboard", 10).size());
        // Air cycles the scope; Clear empties the type's loot.
        assertHas(act("sneak off", "use"), "Scope: ALL OF THIS TYPE");
        assertEquals(LootScope.ENTITY_TYPE, LootWandItem.getScope(wand));
        // Button 26 clears the editor, and closing it saves the empty list, which wipes the wolf
        // type loot.
        assertHas(act("use " + a.m_19879_(), "click 26", "close"), "Saved 0 drop(s) for all minecraft:wolf");
        assertTrue(data().getTypeLoot(WOLF).isEmpty());
        // On a spawner's mob, a this-mob edit is kept with the spawner too.
        act("/valdenia spawner add wandwolf minecraft:wolf 5000 64 503 1", "/valdenia spawner trigger wandwolf", "use");
        SpawnerEntry s = data().getSpawner("wandwolf");
        act("use " + live(s, 0).m_19879_(), "slot 36", "slot 0", "slot 36");
        assertHas(act("click 24"), "Saved 1 drop(s) on ", "(kept with spawner 'wandwolf' — respawns will drop it too)");
        // Besides the mob's own loot, the entry is stored on the spawner, so respawned mobs carry
        // it too.
        assertEquals(1, s.loot.size());
        drop("wandwolf");
        // Drops the acting player to permission level 1 to check the level 2 requirement, then
        // restores level 4.
        assertHas(act("op Mira 1", "use " + a.m_19879_(), "op Mira 4"), "You need operator permission (level 2) to use this.");
        // Removes both wolves, since they were spawned outside any spawner.
        a.m_146870_();
        b.m_146870_();
    }
}
