/*
 * Runs a server-authoritative editor for up to eight loot drops, which apply either to one entity
 * or to its whole entity type. The server builds the menu from the current entries, and the client
 * builds it from open-packet fields read in the same per-slot order. Template slots hold one-item
 * copies of whatever the cursor carries. Chance, min, max and the player-kill flag are changed
 * only through numeric button ids. Each accepted edit calls persist, which rebuilds the list
 * through collect and writes it either to the type table or to the live target, mirroring valid
 * entries into an owning spawner. Closing the menu on the server persists once more.
 */
package com.valdenia.menu;

import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.data.SpawnerEntry;
import com.valdenia.item.LootWandItem;
import com.valdenia.loot.EntityLoot;
import com.valdenia.loot.LootEntry;
import com.valdenia.loot.LootScope;
import com.valdenia.registry.ModMenus;
import com.valdenia.spawner.SpawnerManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Per-entity loot editor (server-authoritative).
 *
 * <p><b>Layout:</b> a row of {@link #SLOTS} <em>template</em> slots at the
 * top — each holds a ghost (no-consume) stack of the item to drop — above
 * the player inventory.
 *
 * <p>Value edits arrive as {@code clickMenuButton} ids:
 * {@code base + slot * SLOT_STRIDE + value} sets that slot's chance
 * (in permille), min or max directly. After every mutation the server
 * rebuilds the entry list and persists it to the target entity (and to its
 * owning spawner if one exists — for type scope, writes the
 * {@code ENTITY_TYPE} table instead).
 */
public class LootEditorMenu extends AbstractContainerMenu {

    /**
     * Sets the template container size, the array lengths, every per-slot loop in both factories
     * and the top of each button bank, so the open packet must carry exactly this many slot
     * records.
     */
    public static final int SLOTS = 8;
    /** Bank stride — every editable integer occupies a 0..{@link #SLOT_STRIDE}-1 range. */
    public static final int SLOT_STRIDE = 2000;
    /**
     * The command ids 1 to 4 sit far below the bank bases, so they can never collide with a
     * value-set id.
     */
    public static final int BTN_SAVE_CLOSE     = 1;
    public static final int BTN_SWITCH_SCOPE   = 2;
    public static final int BTN_COPY_TO_WAND   = 3;
    public static final int BTN_CLEAR_ALL      = 4;
    /** Click-id ranges for the three value banks. */
    public static final int BASE_CHANCE        = 1_000_000;
    /**
     * Each bank spans SLOTS * SLOT_STRIDE = 16,000 ids, so the min bank runs from 2,000,000 to
     * 2,015,999 and the banks never overlap. For example, id 2,004,003 gives offset 4003, which is
     * slot 4003 / 2000 = 2 with min 4003 % 2000 = 3.
     */
    public static final int BASE_MIN           = 2_000_000;
    public static final int BASE_MAX           = 3_000_000;
    /** Toggle {@link LootEntry#playerKillOnly} for the slot at base + slot 0..7. */
    public static final int BASE_TGL_PK        = 4_000_000;

    /**
     * Holds the ghost stacks that are only displayed; collect copies from it, so drop entries
     * never share these stack objects.
     */
    private final SimpleContainer templates = new SimpleContainer(SLOTS);
    /**
     * The player who opened the menu; used to reach the level, the server, chat messages and the
     * wand held in either hand.
     */
    private final Player player;
    /**
     * Only the numeric id is stored, and it is looked up again on every save, so the entity may
     * have despawned by then.
     */
    public final int targetEntityId;
    /**
     * Read only for ENTITY_TYPE scope, where the loot table is keyed by this id rather than by the
     * entity.
     */
    public final ResourceLocation targetType;
    /**
     * Fixed for the life of this menu; switching scope closes it and opens a new editor.
     */
    public final LootScope scope;

    /** Per-slot values, filled on both sides when the menu opens. */
    public final float[] chance = new float[SLOTS];
    public final int[]   min    = new int[SLOTS];
    public final int[]   max    = new int[SLOTS];
    public final boolean[] playerKillOnly = new boolean[SLOTS];

    /* ------------------------------------------------------------------ */
    /* Construction                                                       */
    /* ------------------------------------------------------------------ */

    public static LootEditorMenu forServer(int id, Inventory inv,
                                           int entityId, LootScope scope,
                                           List<LootEntry> current) {
        // Looks up the target by numeric id in the opener's level; if none is found the type falls
        // back to pig, so targetType is never null.
        Entity target = inv.f_35978_.m_9236_().m_6815_(entityId);
        ResourceLocation type = target != null
                ? EntityType.m_20613_(target.m_6095_())
                : new ResourceLocation("minecraft", "pig");
        LootEditorMenu menu = new LootEditorMenu(id, inv, entityId, type, scope);
        // The loop below reads indices 0 to SLOTS-1 from this list, so the padded list must hold
        // at least SLOTS entries.
        List<LootEntry> padded = LootWandItem.pad(current);
        for (int i = 0; i < SLOTS; i++) {
            LootEntry e = padded.get(i);
            // Stores a copy so that edits to the template slot never alter the caller's entry
            // list.
            menu.templates.m_6836_(i, e.stack.m_41777_());
            menu.chance[i]           = e.chance;
            menu.min[i]              = e.min;
            menu.max[i]              = e.max;
            menu.playerKillOnly[i]   = e.playerKillOnly;
        }
        return menu;
    }

    /**
     * Reads, in order, a varint entity id, a scope byte and a type id, then for each slot an item,
     * a float chance, varint min, varint max and a boolean. The writer must use this exact order.
     */
    public static LootEditorMenu fromNetwork(int id, Inventory inv, FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        LootScope scope = LootScope.byOrdinal(buf.readByte());
        ResourceLocation type = buf.m_130281_();
        LootEditorMenu menu = new LootEditorMenu(id, inv, entityId, type, scope);
        for (int i = 0; i < SLOTS; i++) {
            menu.templates.m_6836_(i, buf.m_130267_());
            menu.chance[i]            = buf.readFloat();
            menu.min[i]               = buf.m_130242_();
            menu.max[i]                = buf.m_130242_();
            menu.playerKillOnly[i]    = buf.readBoolean();
        }
        return menu;
    }

    private LootEditorMenu(int id, Inventory inv, int targetEntityId,
                           ResourceLocation targetType, LootScope scope) {
        // The template slots are added first, so menu slot ids 0 to 7 are templates, 8 to 34 the
        // main inventory and 35 to 43 the hotbar; the click override depends on this numbering.
        super(ModMenus.LOOT_EDITOR.get(), id);
        this.player = inv.f_35978_;
        this.targetEntityId = targetEntityId;
        this.targetType = targetType;
        this.scope = scope;
        // Defaults the GUI shows for empty slots — overwritten in forServer/fromNetwork.
        for (int i = 0; i < SLOTS; i++) { chance[i] = 1f; min[i] = 1; max[i] = 1; }

        // Template slots — no pickup.
        for (int i = 0; i < SLOTS; i++) {
            // Template slot i sits at x = 44 + 34*i, y = 30. It refuses pickup, allows stacks up
            // to 64 and accepts any item.
            this.m_38897_(new Slot(templates, i, 44 + i * 34, 30) {
                @Override public boolean m_8010_(Player p)  { return false; }
                @Override public int  m_6641_()       { return 64; }
                @Override public boolean m_5857_(ItemStack s){ return true; }
            });
        }

        // Player inventory, then hotbar.
        for (int r = 0; r < 3; ++r)
            for (int c = 0; c < 9; ++c)
                this.m_38897_(new Slot(inv, c + r * 9 + 9, 76 + c * 18, 150 + r * 18));
        // Hotbar inventory indices 0 to 8 sit on the row at y 208, below the three main rows that
        // start at y 150.
        for (int c = 0; c < 9; ++c) this.m_38897_(new Slot(inv, c, 76 + c * 18, 208));
    }

    /* ------------------------------------------------------------------ */
    /* Click handling                                                     */
    /* ------------------------------------------------------------------ */

    @Override
    public void m_150399_(int slotId, int dragType, ClickType clickType, Player player) {
        // Any template click except a throw replaces the slot's contents and never touches the
        // cursor, so nothing is used up. For example, carrying 16 diamonds and clicking slot 3
        // leaves one diamond in slot 3 and all 16 still on the cursor.
        if (slotId >= 0 && slotId < SLOTS && clickType != ClickType.THROW) {
            // Ghost template: copy the carried stack in as count-1.
            Slot slot = this.f_38839_.get(slotId);
            ItemStack carried = this.m_142621_();
            if (carried.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                ItemStack ghost = carried.m_41777_();
                ghost.m_41764_(1);
                slot.m_5852_(ghost);
            }
            // Syncs the changed template to the client; the value arrays are not synced here.
            this.m_38946_();
            return;
        }
        // Inventory slots keep the usual container behaviour.
        super.m_150399_(slotId, dragType, clickType, player);
    }

    /**
     * Shift-click always returns an empty stack, so no stack moves between sections.
     */
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }

    /** Decode a click id into the right slot/value bank + commit. */
    @Override
    public boolean m_6366_(Player player, int buttonId) {
        // The client just acknowledges the click; the server applies the change and saves it.
        if (player.m_9236_().f_46443_) {
            return true;
        }
        // Every command requires permission level 2; without it the click is rejected.
        if (!player.m_20310_(2)) {
            return false;
        }
        if (buttonId == BTN_SAVE_CLOSE) {
            persist();
            return true;
        }
        if (buttonId == BTN_SWITCH_SCOPE) {
            // Saves under the current scope first, so edits are not lost when the menu is
            // replaced.
            persist();
            Entity target = player.m_9236_().m_6815_(targetEntityId);
            if (target instanceof LivingEntity living && player instanceof ServerPlayer sp) {
                // The next scope is stored on the wand when one is held, and then the new editor
                // is opened for the same living target.
                LootScope next = scope.next();
                ItemStack wand = wandInHand(player);
                if (wand != null) LootWandItem.setScope(wand, next);
                player.m_6915_();
                LootWandItem.openEditor(sp, living, next);
            } else {
                player.m_5661_(Component.m_237113_(
                        "[Boss Control] Can't switch scope: target entity is gone. Right-click the air with the wand instead.")
                        .m_130940_(ChatFormatting.RED), true);
            }
            return true;
        }
        if (buttonId == BTN_CLEAR_ALL) {
            // Resets every slot to the constructor defaults of chance 1, count 1..1 and no
            // player-kill flag, then syncs and saves the now-empty list.
            for (int i = 0; i < SLOTS; i++) {
                templates.m_6836_(i, ItemStack.f_41583_);
                chance[i] = 1f; min[i] = 1; max[i] = 1; playerKillOnly[i] = false;
            }
            this.m_38946_();
            persist();
            return true;
        }
        if (buttonId == BTN_COPY_TO_WAND) {
            ItemStack wand = wandInHand(player);
            if (wand != null) {
                // Writes the serialised entry list under the Clipboard tag of the held wand; with
                // no wand held nothing is stored, yet the click still counts as handled.
                wand.m_41784_().m_128365_("Clipboard", EntityLoot.saveList(collect()));
                player.m_5661_(Component.m_237113_("[Boss Control] Copied to wand clipboard.")
                        .m_130940_(ChatFormatting.AQUA), true);
            }
            return true;
        }
        // Toggle playerKillOnly: BASE_TGL_PK + slot.
        if (buttonId >= BASE_TGL_PK && buttonId < BASE_TGL_PK + SLOTS) {
            // Example: id 4,000,005 flips the flag for slot 5.
            int slot = buttonId - BASE_TGL_PK;
            playerKillOnly[slot] = !playerKillOnly[slot];
            persist();
            return true;
        }
        // Per-slot value sets: BASE_CHANCE + slot*SLOT_STRIDE + value etc.
        if (buttonId >= BASE_CHANCE && buttonId < BASE_CHANCE + SLOTS * SLOT_STRIDE) {
            // Example: id 1,006,250 has offset 6250, giving slot 3 and 250 permille, so chance =
            // 0.25. Values from 1000 to 1999 are capped at 1.0.
            int slot = (buttonId - BASE_CHANCE) / SLOT_STRIDE;
            int permille = (buttonId - BASE_CHANCE) % SLOT_STRIDE;
            chance[slot] = Math.min(1f, permille / 1000f);
            persist();
            return true;
        }
        if (buttonId >= BASE_MIN && buttonId < BASE_MIN + SLOTS * SLOT_STRIDE) {
            int slot = (buttonId - BASE_MIN) / SLOT_STRIDE;
            int value = (buttonId - BASE_MIN) % SLOT_STRIDE;
            // Min is floored at 1, and max is raised to match so that min <= max holds. Setting
            // min 5 while max is 2 makes max 5.
            min[slot] = Math.max(1, value);
            if (max[slot] < min[slot]) max[slot] = min[slot];
            persist();
            return true;
        }
        if (buttonId >= BASE_MAX && buttonId < BASE_MAX + SLOTS * SLOT_STRIDE) {
            int slot = (buttonId - BASE_MAX) / SLOT_STRIDE;
            int value = (buttonId - BASE_MAX) % SLOT_STRIDE;
            // Mirrors the min bank: max 3 while min is 7 pulls min down to 3.
            max[slot] = Math.max(1, value);
            if (min[slot] > max[slot]) min[slot] = max[slot];
            persist();
            return true;
        }
        // Ids outside every command and bank are rejected.
        return false;
    }

    /* ------------------------------------------------------------------ */
    /* Persistence                                                        */
    /* ------------------------------------------------------------------ */

    /** Build the entry list that reflects the current chance/min/max arrays. */
    private List<LootEntry> collect() {
        // Empty templates are skipped, so entry positions in the result can differ from slot
        // indices.
        List<LootEntry> out = new ArrayList<>();
        for (int i = 0; i < SLOTS; i++) {
            ItemStack stack = templates.m_8020_(i);
            if (stack.m_41619_()) continue;
            // Clamps again on the way out. Min 0 and max 0 become a 1..1 drop, and chance is held
            // within 0..1.
            int lo = Math.max(1, min[i]);
            int hi = Math.max(lo, max[i]);
            out.add(new LootEntry(stack.m_41777_(),
                    Math.max(0f, Math.min(1f, chance[i])), lo, hi, playerKillOnly[i]));
        }
        return out;
    }

    /** Write-through to the target entity, plus its owning spawner when available. */
    private void persist() {
        MinecraftServer server = player.m_20194_();
        // With no server, as on the client side, nothing is saved.
        if (server == null) return;
        List<LootEntry> entries = collect();
        // Type scope writes the shared table keyed by targetType and works even if the clicked
        // entity is gone.
        if (scope == LootScope.ENTITY_TYPE) {
            EntityLoot.setTypeLoot(server, targetType, entries);
            player.m_5661_(Component.m_237113_(
                    "[Boss Control] Saved " + entries.size() + " drop(s) for all " + targetType)
                    .m_130940_(ChatFormatting.GREEN), true);
        } else {
            Entity target = player.m_9236_().m_6815_(targetEntityId);
            if (target == null) {
                player.m_5661_(Component.m_237113_(
                        "[Boss Control] Target entity is gone — not saved.")
                        .m_130940_(ChatFormatting.RED), true);
                return;
            }
            // Entity scope saves the full list on the entity itself.
            EntityLoot.setEntityLoot(target, entries);
            // Finds the spawner that owns this entity by its UUID.
            SpawnerEntry owner = SpawnerManager.ownerOf(server, target.m_20148_());
            String extra = "";
            if (owner != null) {
                // Replaces the spawner's loot with copies of only the valid entries, so respawned
                // mobs get the same drops.
                owner.loot.clear();
                for (LootEntry e : entries) {
                    if (e.isValid()) {
                        owner.loot.add(e.copy());
                    }
                }
                // Marks the saved data as dirty so the spawner change is written out.
                ValdeNiaSavedData.get(server).m_77762_();
                extra = " (kept with spawner '" + owner.id + "' — respawns will drop it too)";
            }
            player.m_5661_(Component.m_237113_(
                    "[Boss Control] Saved " + entries.size() + " drop(s) on "
                            + target.m_7755_().getString() + extra)
                    .m_130940_(ChatFormatting.GREEN), true);
        }
    }

    /**
     * Checks the main hand before the off hand and returns null when neither holds a loot wand.
     */
    private static ItemStack wandInHand(Player player) {
        if (player.m_21205_().m_41720_() instanceof LootWandItem)  return player.m_21205_();
        if (player.m_21206_().m_41720_() instanceof LootWandItem)   return player.m_21206_();
        return null;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Closing on the server saves once more, so edits persist even without the save button.
        if (!player.m_9236_().f_46443_) persist();
    }

    @Override public boolean m_6875_(Player player) {
        // The menu stays open only while the player is alive and still holds a loot wand in either
        // hand.
        return player.m_6084_() && wandInHand(player) != null;
    }

    /** The container holding the template stacks. */
    public Container getTemplates() { return templates; }
}
