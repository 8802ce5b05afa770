/*
 * Implements an operator-only wand that reads and writes mob loot lists through EntityLoot, for a
 * whole entity type or a single entity depending on a scope saved on the wand. Clicking a mob goes
 * through handleEntity, which copies the loot into a clipboard list kept in the stack's tag,
 * pastes that clipboard back, or opens the loot editor. Clicking air clears the clipboard or
 * cycles the scope. readCurrent and writeCurrent choose between type storage and entity storage,
 * and openEditor sends the current list to the client padded to the editor's slot count.
 */
package com.valdenia.item;

import com.valdenia.loot.EntityLoot;
import com.valdenia.loot.LootEntry;
import com.valdenia.loot.LootScope;
import com.valdenia.menu.LootEditorMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * The Loot Wand — view / copy / paste mob drop tables (operators only).
 *
 *   Right-click a mob                              -> OPEN the loot editor for it.
 *   Sneak + right-click a mob, EMPTY clipboard     -> COPY its loot to the wand.
 *   Sneak + right-click a mob, FULL clipboard      -> PASTE the clipboard onto it.
 *   Sneak + right-click AIR                        -> CLEAR the clipboard.
 *   Right-click AIR                                -> cycle the scope:
 *     "All of this type" changes EVERY mob of that kind (current + future),
 *     "Only this mob"    changes just the one you clicked.
 */
public class LootWandItem extends Item {

    /**
     * Keys in the wand stack's tag: the scope is stored as an int ordinal and the clipboard as a
     * list of compound entries.
     */
    private static final String TAG_SCOPE = "Scope";
    private static final String TAG_CLIPBOARD = "Clipboard";

    public LootWandItem(Properties props) { super(props); }

    // -------------------------------------------------------------- scope (NBT)

    public static LootScope getScope(ItemStack wand) {
        // A wand with no stored scope defaults to editing the whole entity type.
        if (!wand.m_41784_().m_128441_(TAG_SCOPE)) return LootScope.ENTITY_TYPE;
        return LootScope.byOrdinal(wand.m_41784_().m_128451_(TAG_SCOPE));
    }

    public static void setScope(ItemStack wand, LootScope scope) {
        // The scope is stored by ordinal, so reordering LootScope's constants would change the
        // meaning of scopes already saved on wands.
        wand.m_41784_().m_128405_(TAG_SCOPE, scope.ordinal());
    }

    // ----------------------------------------------------------- clipboard (NBT)

    private static List<LootEntry> getClipboard(ItemStack wand) {
        // Builds a fresh list on every call. A missing clipboard key gives an empty list tag, so
        // the result is an empty list rather than null.
        List<LootEntry> out = new ArrayList<>();
        // 10 = compound tag type
        ListTag list = wand.m_41784_().m_128437_(TAG_CLIPBOARD, 10);
        for (int i = 0; i < list.size(); i++) out.add(LootEntry.load(list.m_128728_(i)));
        return out;
    }

    private static void setClipboard(ItemStack wand, List<LootEntry> entries) {
        // An empty list removes the key instead of storing an empty tag, so getClipboard then
        // reads as empty and the next sneak-click on a mob copies again.
        if (entries.isEmpty()) wand.m_41784_().m_128473_(TAG_CLIPBOARD);
        else wand.m_41784_().m_128365_(TAG_CLIPBOARD, EntityLoot.saveList(entries));
    }

    private static boolean allowed(Player player) { return player.m_20310_(2); }

    // ------------------------------------------------------------- entity interact

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Returns CONSUME on both sides, whatever handleEntity did, including when it stopped
        // early for lack of permission.
        handleEntity(stack, player, target, hand);
        return InteractionResult.CONSUME;
    }

    /** Shared mob interaction: copy / paste / open-editor logic. */
    public static void handleEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (player.m_9236_().f_46443_) return;
        if (!allowed(player)) { player.m_5661_(msg("You need operator permission (level 2) to use this.", ChatFormatting.RED), true); return; }
        LootScope scope = getScope(stack);

        // Sneaking selects clipboard mode: an empty clipboard means copy and a non-empty one means
        // paste. Paste leaves the clipboard intact, so it can be applied to several mobs.
        if (player.m_6144_()) {
            List<LootEntry> clip = getClipboard(stack);
            if (clip.isEmpty()) {
                // COPY this mob/type's loot to the wand
                List<LootEntry> current = readCurrent(player.m_20194_(), target, scope);
                // Copying a mob with no loot stores nothing, because setClipboard drops the key
                // for an empty list. The message then reports 0 entries and the wand stays in copy
                // mode.
                setClipboard(stack, current);
                // Plural choice: a size of 1 prints "1 loot entry", and any other size, 0
                // included, prints "entries".
                player.m_5661_(msg("Copied " + current.size() + " loot entr" + (current.size() == 1 ? "y" : "ies")
                        + " (" + scopeLabel(scope, target) + "). Sneak + right-click a mob to paste; sneak + right-click air to clear.", ChatFormatting.AQUA), false);
            } else {
                // PASTE the clipboard onto this mob/type
                writeCurrent(player.m_20194_(), target, scope, clip);
                player.m_5661_(msg("Pasted " + clip.size() + " loot entr" + (clip.size() == 1 ? "y" : "ies")
                        + " onto " + scopeLabel(scope, target) + ".", ChatFormatting.GREEN), false);
            }
            return;
        }

        // NORMAL right-click opens the editor
        openEditor((ServerPlayer) player, target, scope);
    }

    /** Right-click air: sneak to clear the clipboard, otherwise cycle the scope. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On the client the result only mirrors the permission check, so non-operators get a fail
        // result on both sides. The scope and clipboard change only on the server.
        if (level.f_46443_) return allowed(player) ? InteractionResultHolder.m_19090_(stack) : InteractionResultHolder.m_19098_(stack);
        if (!allowed(player)) return InteractionResultHolder.m_19098_(stack);
        if (player.m_6144_()) {
            // shift + right-click air CLEARS the clipboard
            setClipboard(stack, new ArrayList<>());
            player.m_5661_(msg("Wand clipboard cleared.", ChatFormatting.GRAY), true);
        } else {
            // The message depends on whether the new scope is THIS_ENTITY; every other scope gets
            // the whole-type text.
            LootScope next = getScope(stack).next();
            setScope(stack, next);
            player.m_5661_(msg(next == LootScope.THIS_ENTITY
                    ? "Scope: ONLY THIS MOB - edits the single mob you click"
                    : "Scope: ALL OF THIS TYPE - edits every current and future mob of that type", ChatFormatting.YELLOW), true);
        }
        return InteractionResultHolder.m_19096_(stack);
    }


    // ------------------------------------------------------------- server helpers

    /** Current loot list for the target's scope. */
    public static List<LootEntry> readCurrent(@Nullable MinecraftServer server, Entity target, LootScope scope) {
        // The type table is used only for ENTITY_TYPE when a server is present. With a null server
        // or any other scope, the loot stored on the entity itself is returned.
        if (scope == LootScope.ENTITY_TYPE && server != null) return EntityLoot.getTypeLoot(server, target.m_6095_());
        return EntityLoot.getEntityLoot(target);
    }

    public static void writeCurrent(@Nullable MinecraftServer server, Entity target, LootScope scope, List<LootEntry> entries) {
        // Mirrors readCurrent's branch so that a paste writes to the same storage a copy reads
        // from; here the type table is keyed by the entity type's registry id.
        if (scope == LootScope.ENTITY_TYPE && server != null) EntityLoot.setTypeLoot(server, EntityType.m_20613_(target.m_6095_()), entries);
        else EntityLoot.setEntityLoot(target, entries);
    }

    private static String scopeLabel(LootScope scope, Entity target) {
        // Chat label: whole-type scope gives "all " followed by the registry id, such as "all
        // minecraft:zombie"; any other scope gives the clicked mob's display name.
        return scope == LootScope.ENTITY_TYPE ? "all " + EntityType.m_20613_(target.m_6095_()) : target.m_7755_().getString();
    }

    // ---- editor ----

    public static void openEditor(ServerPlayer player, LivingEntity target, LootScope scope) {
        // The list is read once here and captured by the menu provider, so the server menu and the
        // client buffer start from the same snapshot.
        List<LootEntry> current = readCurrent(player.m_20194_(), target, scope);
        ResourceLocation typeId = EntityType.m_20613_(target.m_6095_());
        MenuProvider provider = new MenuProvider() {
            @Override public Component m_5446_() { return Component.m_237115_("container.valdenia.loot_editor"); }
            @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                // The server menu gets the unpadded list, while the client buffer below always
                // gets exactly SLOTS entries.
                return LootEditorMenu.forServer(id, inv, target.m_19879_(), scope, current);
            }
        };
        NetworkHooks.openScreen(player, provider, buf -> {
            // Buffer layout: the entity id as a varint, the scope ordinal as a byte and the type
            // id, then for each slot the item stack, chance, min, max and player-kill flag. Any
            // reader of this buffer must consume the fields in this same order.
            buf.m_130130_(target.m_19879_());
            buf.writeByte(scope.ordinal());
            buf.m_130085_(typeId);
            List<LootEntry> padded = pad(current);
            // the editor always receives 8 entries
            for (int i = 0; i < LootEditorMenu.SLOTS; i++) {
                LootEntry e = padded.get(i);
                buf.m_130055_(e.stack);
                buf.writeFloat(e.chance);
                buf.m_130130_(e.min);
                buf.m_130130_(e.max);
                buf.writeBoolean(e.playerKillOnly);
            }
        });
    }

    /** Copies up to 8 entries and fills the rest with empty ones. */
    public static List<LootEntry> pad(List<LootEntry> in) {
        List<LootEntry> out = new ArrayList<>();
        // Each kept entry goes through copy(). Entries past SLOTS are dropped and missing ones
        // become blank entries; for example, 3 inputs with SLOTS of 8 give 3 copies followed by 5
        // blanks.
        for (int i = 0; i < LootEditorMenu.SLOTS; i++) out.add(i < in.size() ? in.get(i).copy() : new LootEntry());
        return out;
    }

    private static MutableComponent msg(String text, ChatFormatting colour) {
        // Each wand message starts with a fixed dark aqua prefix, and the text is appended in its
        // own colour.
        return Component.m_237113_("[Boss Control] ").m_130940_(ChatFormatting.DARK_AQUA)
                .m_7220_(Component.m_237113_(text).m_130940_(colour));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        // Adds three fixed translated lines and then the current scope. The clipboard count is
        // added only when the clipboard holds at least one entry.
        LootScope scope = getScope(stack);
        tip.add(Component.m_237115_("item.valdenia.loot_wand.desc1").m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237115_("item.valdenia.loot_wand.desc2").m_130940_(ChatFormatting.DARK_GRAY));
        tip.add(Component.m_237115_("item.valdenia.loot_wand.desc3").m_130940_(ChatFormatting.DARK_GRAY));
        tip.add(Component.m_237110_("item.valdenia.loot_wand.scope", Component.m_237113_(
                scope == LootScope.THIS_ENTITY ? "only this mob" : "all of this type").m_130940_(ChatFormatting.YELLOW)).m_130940_(ChatFormatting.GRAY));
        int clip = getClipboard(stack).size();
        if (clip > 0) tip.add(Component.m_237110_("item.valdenia.loot_wand.clipboard", clip).m_130940_(ChatFormatting.AQUA));
    }

    /** Always shows the enchantment glint. */
    @Override
    public boolean m_5812_(ItemStack stack) { return true; }
}
