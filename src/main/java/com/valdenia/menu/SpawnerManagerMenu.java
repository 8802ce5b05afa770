/*
 * Provides an op-only menu over the saved spawner table. On open, writeOpen serializes every
 * spawner plus an optional preselected id, and fromNetwork rebuilds that snapshot on the client as
 * Row objects. The client then sends numeric button ids, and m_6366_ decodes them on the server
 * into a row selection or an action on the selected spawner. Selection is positional: the server
 * resolves it against serverList, which holds only while the saved map iterates in the same order
 * it had when the table was written.
 */
package com.valdenia.menu;

import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.data.SpawnerEntry;
import com.valdenia.item.SpawnerManagerItem;
import com.valdenia.ninja.NinjaHealthLock;
import com.valdenia.registry.ModMenus;
import com.valdenia.spawner.SpawnerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The Spawner Manager GUI (op only). The client sends button ids to select a
 * spawner row and to act on the selected spawner.
 */
public class SpawnerManagerMenu extends AbstractContainerMenu {

    /** Ringed {@code count} step values (cycle button). */
    public static final int[] COUNT_STEPS = {1, 2, 3, 5, 8};

    /**
     * Button id bands: 300 to 99999 select row id-300. 100000 to 999999 set the interval to
     * id-100000 minutes, so 100015 means 15 min. 1000000 to 1999999 set health to id-1000000, so
     * 1000250 means 250 HP. The small ids 1 to 8 act on the selected row.
     */
    public static final int BASE_SELECT = 300;
    public static final int BTN_REMOVE = 1;
    public static final int BTN_TRIGGER = 2;
    public static final int BTN_PAUSE_TOGGLE = 3;
    public static final int BTN_MODE_TOGGLE = 4;
    public static final int BTN_BOSSBAR_TOGGLE = 5;
    public static final int BTN_ANNOUNCE_TOGGLE = 6;
    public static final int BTN_CYCLE_COUNT = 7;
    public static final int BTN_TP = 8;
    public static final int BASE_SET_INTERVAL = 100000;
    public static final int BASE_SET_HEALTH = 1000000;

    /** One row of the server-authoritative spawner table, carried to the client. */
    public static final class Row {
        public String id;          // full id, for targeting
        public String entityName;  // display
        public String dim;
        public int x, y, z;
        public int intervalMin;    // fixed interval (min) / cooldown (min)
        public int count;
        public int alive;
        /**
         * Any value of zero or below is written and read back as -1.
         */
        public int health;         // per-spawner HP override; -1 = default
        public boolean fixed;
        public boolean paused;
        public boolean bossbar;
        public boolean announce;
    }

    public final List<Row> rows = new ArrayList<>();
    /**
     * Index into rows on the client and into serverList on the server; -1 means nothing is
     * selected.
     */
    public int selected = -1;
    private final Player player;

    /** Client side: parse the server's spawner snapshot. */
    public static SpawnerManagerMenu fromNetwork(int id, Inventory inv, FriendlyByteBuf buf) {
        SpawnerManagerMenu m = new SpawnerManagerMenu(id, inv);
        // Reads must mirror writeOpen field for field and in the same order, or every later value
        // is misaligned.
        int n = buf.m_130242_();
        for (int i = 0; i < n; i++) {
            Row r = new Row();
            r.id = buf.m_130277_();
            r.entityName = buf.m_130277_();
            r.dim = buf.m_130277_();
            r.x = buf.m_130242_(); r.y = buf.m_130242_(); r.z = buf.m_130242_();
            r.intervalMin = buf.m_130242_();
            r.count = buf.m_130242_();
            r.alive = buf.m_130242_();
            r.health = buf.m_130242_() - 1;   // offset by 1 so -1 (default) survives varint
            r.fixed = buf.readBoolean();
            r.paused = buf.readBoolean();
            r.bossbar = buf.readBoolean();
            r.announce = buf.readBoolean();
            m.rows.add(r);
        }
        // An empty string means no preselection, and an id that matches no row leaves selected at
        // -1.
        String preselect = buf.m_130277_();
        if (!preselect.isEmpty()) {
            for (int i = 0; i < m.rows.size(); i++) {
                if (preselect.equals(m.rows.get(i).id)) { m.selected = i; break; }
            }
        }
        return m;
    }

    public SpawnerManagerMenu(int id, Inventory inv) {
        super(ModMenus.SPAWNER_MANAGER.get(), id);
        this.player = inv.f_35978_;
    }

    /** Server-side: serialize the spawner table for the opening player. */
    public static void writeOpen(FriendlyByteBuf buf, MinecraftServer server) {
        writeOpen(buf, server, null);
    }

    /** Open with one spawner pre-selected. */
    public static void writeOpen(FriendlyByteBuf buf, MinecraftServer server, String preselectId) {
        // Row order is the map's iteration order, which serverList reproduces when buttons are
        // clicked.
        List<SpawnerEntry> list = new ArrayList<>(ValdeNiaSavedData.get(server).getSpawners().values());
        buf.m_130130_(list.size());
        for (SpawnerEntry s : list) {
            buf.m_130070_(s.id);
            EntityType<?> t = ForgeRegistries.ENTITY_TYPES.getValue(s.entityType);
            // If the registry has no type for the stored id, the raw id string is shown instead.
            buf.m_130070_(t != null ? t.m_20676_().getString() : s.entityType.toString());
            buf.m_130070_(s.dimension.m_135782_().m_135815_());
            // The casts truncate toward zero, so an x of -3.7 is sent as -3.
            buf.m_130130_((int) s.pos.f_82479_); buf.m_130130_((int) s.pos.f_82480_); buf.m_130130_((int) s.pos.f_82481_);
            buf.m_130130_((int) s.intervalMinutes());
            buf.m_130130_(s.count);
            buf.m_130130_(s.liveUuids.size());
            // Worked values: a health of 250 goes out as 251 and reads back as 250, while -1, or
            // anything lower, goes out as 0 and reads back as -1.
            buf.m_130130_(Math.max(0, s.health + 1));   // +1 so default (-1) -> 0
            buf.writeBoolean(s.mode == SpawnerEntry.Mode.FIXED_INTERVAL);
            buf.writeBoolean(s.paused);
            buf.writeBoolean(s.bossbar);
            buf.writeBoolean(s.announce);
        }
        buf.m_130070_(preselectId == null ? "" : preselectId);
    }

    /** @return the server's spawners in the same order as {@link #writeOpen}. */
    private List<SpawnerEntry> serverList() {
        return new ArrayList<>(ValdeNiaSavedData.get(player.m_20194_()).getSpawners().values());
    }

    @Override
    public boolean m_6366_(Player p, int buttonId) {
        // When f_46443_ is set the call returns true without acting; changes require m_20310_(2)
        // and a server.
        if (p.m_9236_().f_46443_) return true;
        if (!p.m_20310_(2)) return false;
        MinecraftServer server = p.m_20194_();
        if (server == null) return false;
        ValdeNiaSavedData data = ValdeNiaSavedData.get(server);
        // 300+n = select row n.
        if (buttonId >= BASE_SELECT && buttonId < BASE_SET_INTERVAL) {
            // No bounds check here; an out-of-range index makes the actions below return true and
            // do nothing.
            selected = buttonId - BASE_SELECT;
            return true;
        }
        List<SpawnerEntry> list = serverList();
        if (selected < 0 || selected >= list.size()) return true;
        SpawnerEntry s = list.get(selected);
        // 100000+n = "Set Interval": set the selected spawner's interval to n minutes.
        if (buttonId >= BASE_SET_INTERVAL && buttonId < BASE_SET_HEALTH) {
            // Clamped to 1..9999 minutes, then converted at 1200 ticks per minute: 15 becomes
            // 18000 ticks, and id 100000 becomes 1 minute.
            int min = Math.max(1, Math.min(9999, buttonId - BASE_SET_INTERVAL));
            s.intervalTicks = 20L * 60L * min;
            data.m_77762_();
            p.m_5661_(msg("'" + s.id + "' interval set to " + min + " min.", ChatFormatting.GREEN), true);
            return true;
        }
        // 1000000+n = "Set Health" (n HP; n<=0 -> back to default).
        if (buttonId >= BASE_SET_HEALTH && buttonId < BASE_SET_HEALTH + 1000000) {
            // Because of the band, hp ranges from 0 to 999999, and 0 restores the default of -1.
            int hp = buttonId - BASE_SET_HEALTH;
            s.health = hp <= 0 ? -1 : hp;
            data.m_77762_();
            // Returns 0 when health was reset, since applyHealthToLive skips non-positive health.
            int touched = applyHealthToLive(server, s);
            p.m_5661_(msg(hp <= 0 ? "'" + s.id + "' health back to default."
                    : "'" + s.id + "' health set to " + hp + (touched > 0 ? " (" + touched + " already spawned updated)" : ""),
                    ChatFormatting.GREEN), true);
            return true;
        }
        switch (buttonId) {
            case BTN_REMOVE -> {
                // Released before removal, while the entry is still at hand to pass in.
                if (s.forceload) SpawnerManager.releaseForceload(server, s);
                // Row positions shift after removal, so the selection is cleared.
                data.removeSpawner(s.id); selected = -1;
                p.m_5661_(msg("Removed spawner '" + s.id + "'.", ChatFormatting.GREEN), false);
                return true;
            }
            case BTN_TRIGGER -> {
                String r = SpawnerManager.triggerNow(server, s);
                p.m_5661_(msg("Trigger '" + s.id + "': " + r, ChatFormatting.AQUA), true);
                return true;
            }
            case BTN_PAUSE_TOGGLE -> {
                s.paused = !s.paused; data.m_77762_();
                p.m_5661_(msg("'" + s.id + "' " + (s.paused ? "paused" : "resumed"), ChatFormatting.YELLOW), true);
                return true;
            }
            case BTN_MODE_TOGGLE -> {
                // Flips between the two modes; any mode other than FIXED_INTERVAL becomes
                // FIXED_INTERVAL.
                s.mode = s.mode == SpawnerEntry.Mode.FIXED_INTERVAL ? SpawnerEntry.Mode.COOLDOWN_AFTER_DEATH
                        : SpawnerEntry.Mode.FIXED_INTERVAL;
                data.m_77762_(); return true;
            }
            case BTN_BOSSBAR_TOGGLE -> { s.bossbar = !s.bossbar; data.m_77762_(); return true; }
            case BTN_ANNOUNCE_TOGGLE -> { s.announce = !s.announce; data.m_77762_(); return true; }
            case BTN_CYCLE_COUNT -> {
                int i = 0;
                // Keeps the last matching position; a count not in COUNT_STEPS leaves i at 0, so
                // the count becomes 2. A count of 8 wraps to 1.
                for (int k = 0; k < COUNT_STEPS.length; k++) if (COUNT_STEPS[k] == s.count) i = k;
                s.count = COUNT_STEPS[(i + 1) % COUNT_STEPS.length];
                data.m_77762_();
                return true;
            }
            case BTN_TP -> {
                if (p instanceof ServerPlayer sp) {
                    // If the dimension has no loaded level, or p is not a ServerPlayer, nothing
                    // moves but the click still counts as handled.
                    ServerLevel lvl = server.m_129880_(s.dimension);
                    if (lvl != null) {
                        p.m_6915_();
                        sp.m_8999_(lvl, s.pos.f_82479_, s.pos.f_82480_, s.pos.f_82481_, s.yaw, 0f);
                    }
                }
                return true;
            }
            // Unknown ids return false.
            default -> { return false; }
        }
    }

    /** Re-stamp a new max HP onto the spawner's currently-alive mobs. @return count updated. */
    private static int applyHealthToLive(MinecraftServer server, SpawnerEntry s) {
        // Nothing to do for a default (non-positive) health or when no mobs are tracked.
        if (s.health <= 0 || s.liveUuids.isEmpty()) return 0;
        int changed = 0;
        // Iterates a copy of the live set, and for each id searches every level until it finds a
        // living entity.
        for (UUID id : new ArrayList<>(s.liveUuids)) {
            for (ServerLevel level : server.m_129785_()) {
                Entity e = level.m_8791_(id);
                if (e instanceof LivingEntity living && living.m_6084_()) {
                    AttributeInstance attr = living.m_21051_(Attributes.f_22276_);
                    // A living entity without the attribute ends the search for that id without
                    // being counted.
                    if (attr == null) break;
                    attr.m_22100_(s.health);
                    // Both the attribute and the current health are set, so the mob starts at full
                    // HP under the new maximum.
                    living.m_21153_(s.health);
                    NinjaHealthLock.lock(living, s.health, server.m_129783_().m_46467_());
                    changed++;
                    break;
                }
            }
        }
        return changed;
    }

    private static Component msg(String text, ChatFormatting colour) {
        // Every message gets a dark aqua "[Boss Control] " prefix followed by the text in the
        // given colour.
        return Component.m_237113_("[Boss Control] ").m_130940_(ChatFormatting.DARK_AQUA)
                .m_7220_(Component.m_237113_(text).m_130940_(colour));
    }

    @Override
    public ItemStack m_7648_(Player p, int index) {
        // The menu has no slots, so this always returns the empty stack and nothing moves.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player p) {
        // Stays open only while the player is alive and one of the two stacks from m_21205_ or
        // m_21206_ holds a SpawnerManagerItem.
        return p.m_6084_() && (p.m_21205_().m_41720_() instanceof SpawnerManagerItem
                || p.m_21206_().m_41720_() instanceof SpawnerManagerItem);
    }
}
