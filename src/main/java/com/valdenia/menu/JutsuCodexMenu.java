/*
 * Edits a boss-control config for one target mob, either for that mob alone or for its whole
 * entity type, depending on the scope. The server builds the menu with forServer and sends
 * writeOpen's data, and the client rebuilds a matching menu in fromNetwork. The click handler
 * decodes each button id into a change on cfg, and persist writes that change to JutsuStore under
 * the current scope; closing the menu persists again. Because scope is fixed per menu, switching
 * scope saves, then closes this menu and opens a new one when the target is still there.
 */
package com.valdenia.menu;

import com.valdenia.item.JutsuCodexItem;
import com.valdenia.jutsu.JutsuBridge;
import com.valdenia.jutsu.JutsuConfig;
import com.valdenia.jutsu.JutsuStore;
import com.valdenia.loot.LootScope;
import com.valdenia.registry.ModMenus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * The Codex's server-side logic: holds the config, the jutsu list it picks from, and applies each
 * button click (cycling a slot, setting cooldown/range/health, toggling auto-target, test-cast, and
 * switching scope) - then writes the result to the right scope.
 */
public class JutsuCodexMenu extends AbstractContainerMenu {

    /** Cooldown / range steps the cycle buttons walk through. */
    public static final int[] COOLDOWN_STEPS = {40, 60, 100, 160, 240, 400};  // 2s..20s
    /**
     * cycle moves to the next entry and wraps around. A value that is not in the array restarts at
     * index 1, so a range of 20 goes to 16.
     */
    public static final int[] RANGE_STEPS = {12, 16, 24, 32, 48, 64};

    // Flat buttons.
    public static final int BTN_SAVE = 1;
    public static final int BTN_CLEAR = 2;
    public static final int BTN_SWITCH_SCOPE = 3;
    // Per-slot cycle buttons: base + slot(0..3).
    public static final int BASE_SLOT_NEXT = 100;   // forward
    public static final int BASE_SLOT_PREV = 110;   // back
    public static final int BASE_SLOT_CD = 120;
    public static final int BASE_SLOT_TEST = 130;
    public static final int BTN_CYCLE_RANGE = 20;
    public static final int BTN_TOGGLE_AUTOTARGET = 21;
    /**
     * The health value is carried in the id itself: 10_250 sets 250, and 10_000 sets -1
     * (disabled). The handler accepts ids up to 1_009_999.
     */
    public static final int BASE_SET_HEALTH = 10000;  // button id = BASE_SET_HEALTH + health; 0 disables it

    private final Player player;

    public final int targetEntityId;
    public final ResourceLocation targetType;
    public final LootScope scope;
    public final JutsuConfig cfg;
    /**
     * jutsuIds and jutsuNames are parallel lists, with index i naming the same jutsu in both.
     */
    public final List<ResourceLocation> jutsuIds = new ArrayList<>();
    public final List<String> jutsuNames = new ArrayList<>();

    /** Server factory. */
    public static JutsuCodexMenu forServer(int id, Inventory inv, int entityId, LootScope scope, JutsuConfig cfg) {
        // If the target is gone, the type falls back to minecraft:pig so the menu can still be
        // built.
        Entity e = inv.f_35978_.m_9236_().m_6815_(entityId);
        ResourceLocation type = e != null ? EntityType.m_20613_(e.m_6095_()) : new ResourceLocation("minecraft", "pig");
        // A null config starts from a new JutsuConfig. Otherwise the menu edits cfg.copy() and
        // reaches storage only through persist.
        JutsuCodexMenu m = new JutsuCodexMenu(id, inv, entityId, type, scope, cfg == null ? new JutsuConfig() : cfg.copy());
        for (ResourceLocation jid : JutsuBridge.list()) {
            m.jutsuIds.add(jid);
            m.jutsuNames.add(JutsuBridge.displayName(jid));
        }
        return m;
    }

    /** Client factory (network decode). */
    public static JutsuCodexMenu fromNetwork(int id, Inventory inv, FriendlyByteBuf buf) {
        // Reads in writeOpen's order: a var-int entity id, the scope ordinal byte, the type, the
        // config tag, a var-int count, then an id and display name for each jutsu.
        int entityId = buf.m_130242_();
        LootScope scope = LootScope.byOrdinal(buf.readByte());
        ResourceLocation type = buf.m_130281_();
        CompoundTag tag = buf.m_130260_();
        // A missing tag yields a default config instead of failing.
        JutsuConfig cfg = tag != null ? JutsuConfig.load(tag) : new JutsuConfig();
        JutsuCodexMenu m = new JutsuCodexMenu(id, inv, entityId, type, scope, cfg);
        int n = buf.m_130242_();
        for (int i = 0; i < n; i++) {
            m.jutsuIds.add(buf.m_130281_());
            m.jutsuNames.add(buf.m_130277_());
        }
        return m;
    }

    public static void writeOpen(FriendlyByteBuf buf, int entityId, LootScope scope, ResourceLocation type, JutsuConfig cfg) {
        buf.m_130130_(entityId);
        buf.writeByte(scope.ordinal());
        buf.m_130085_(type);
        buf.m_130079_(cfg.save());
        // The list is read at send time, so the client gets JutsuBridge.list() in its order at
        // that moment.
        List<ResourceLocation> ids = JutsuBridge.list();
        buf.m_130130_(ids.size());
        for (ResourceLocation jid : ids) {
            buf.m_130085_(jid);
            buf.m_130070_(JutsuBridge.displayName(jid));
        }
    }

    private JutsuCodexMenu(int id, Inventory inv, int entityId, ResourceLocation type, LootScope scope, JutsuConfig cfg) {
        super(ModMenus.JUTSU_CODEX.get(), id);
        this.player = inv.f_35978_;
        this.targetEntityId = entityId;
        this.targetType = type;
        this.scope = scope;
        this.cfg = cfg;
    }

    @Override
    public boolean m_6366_(Player p, int id) {
        // Clients accept the click without acting; the server makes every change and requires
        // permission level 2.
        if (p.m_9236_().f_46443_) return true;
        if (!p.m_20310_(2)) return false;

        // The ranges are tested before the flat ids in the switch. For example, id 102 steps slot
        // 2 forward and id 112 steps it back.
        if (id >= BASE_SLOT_NEXT && id < BASE_SLOT_NEXT + JutsuConfig.SLOTS) {
            stepSlot(id - BASE_SLOT_NEXT, +1);
            return true;
        }
        if (id >= BASE_SLOT_PREV && id < BASE_SLOT_PREV + JutsuConfig.SLOTS) {
            stepSlot(id - BASE_SLOT_PREV, -1);
            return true;
        }
        if (id >= BASE_SLOT_CD && id < BASE_SLOT_CD + JutsuConfig.SLOTS) {
            int s = id - BASE_SLOT_CD;
            // Cooldowns are in ticks: 100 becomes 160, and 400 wraps to 40.
            cfg.cooldownTicks[s] = cycle(COOLDOWN_STEPS, cfg.cooldownTicks[s]);
            persist();
            return true;
        }
        if (id >= BASE_SLOT_TEST && id < BASE_SLOT_TEST + JutsuConfig.SLOTS) {
            testCast(id - BASE_SLOT_TEST);
            return true;
        }
        if (id >= BASE_SET_HEALTH && id < BASE_SET_HEALTH + 1_000_000) {
            int hp = id - BASE_SET_HEALTH;
            cfg.health = hp <= 0 ? -1 : hp;          // -1 = disabled
            persist();
            return true;
        }
        switch (id) {
            case BTN_SAVE -> { persist(); return true; }
            case BTN_CLEAR -> {
                // Clear resets everything to defaults: empty slots at 100 ticks, range 24,
                // auto-target on and health disabled.
                for (int i = 0; i < JutsuConfig.SLOTS; i++) { cfg.slot[i] = null; cfg.cooldownTicks[i] = 100; }
                cfg.range = 24;
                cfg.autoTarget = true;
                cfg.health = -1;
                persist();
                return true;
            }
            case BTN_SWITCH_SCOPE -> { switchScope(); return true; }
            // range is cast to int for the step lookup, and a value off the list restarts at 16.
            case BTN_CYCLE_RANGE -> { cfg.range = cycle(RANGE_STEPS, (int) cfg.range); persist(); return true; }
            case BTN_TOGGLE_AUTOTARGET -> { cfg.autoTarget = !cfg.autoTarget; persist(); return true; }
            default -> { return false; }
        }
    }

    /** Step a slot forward (+1) or back (-1) through "None" + the registered jutsu. */
    private void stepSlot(int s, int dir) {
        List<ResourceLocation> list = JutsuBridge.list();
        int n = list.size();
        // With no jutsu registered, the slot is left as it is and nothing is saved.
        if (n == 0) return;
        // Positions run from 0 to n, with 0 meaning None. A saved id that is no longer registered
        // gives indexOf -1, so it reads as None.
        int pos = cfg.slot[s] == null ? 0 : list.indexOf(cfg.slot[s]) + 1;   // 0=None, k=list[k-1]
        // floorMod wraps in both directions: with 3 jutsu, stepping None back gives floorMod(-1,
        // 4) = 3, which is the last jutsu.
        pos = Math.floorMod(pos + dir, n + 1);
        cfg.slot[s] = pos == 0 ? null : list.get(pos - 1);
        persist();
    }

    private void testCast(int s) {
        // Test casts run only for a server player, and they need the target to be a Mob.
        if (!(player instanceof ServerPlayer sp)) return;
        Entity e = sp.m_9236_().m_6815_(targetEntityId);
        if (!(e instanceof Mob mob)) {
            sp.m_5661_(msg("Target mob not found for test.", ChatFormatting.RED), true);
            return;
        }
        ResourceLocation jid = cfg.slot[s];
        if (jid == null) {
            sp.m_5661_(msg("Slot " + (s + 1) + " is empty.", ChatFormatting.YELLOW), true);
            return;
        }

        // turn the mob toward its target (or toward the player) before casting
        LivingEntity look = mob.m_5448_();
        if (look == null) look = sp;
        double dx = look.m_20185_() - mob.m_20185_(), dz = look.m_20189_() - mob.m_20189_();
        // atan2 gives the angle from +X, and subtracting 90 turns it into a yaw where 0 faces +Z.
        // A target straight along +Z gives atan2(1, 0) = 90 degrees, so the yaw is 0. Body and
        // head rotation are set as well, so the mob faces the target when it casts.
        float rot = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        mob.m_146922_(rot);
        mob.f_20883_ = rot;
        mob.f_20885_ = rot;
        mob.m_21563_().m_24960_(look, 60f, 60f);

        // The cast uses cfg.strength from the current edits, and the result only decides which
        // message is shown.
        boolean ok = JutsuBridge.cast(jid, mob, cfg.strength);
        sp.m_5661_(msg((ok ? "Cast " : "Could not cast ") + JutsuBridge.displayName(jid)
                        + (ok ? "" : " (some jutsu only work from a player)"),
                ok ? ChatFormatting.GREEN : ChatFormatting.YELLOW), true);
    }

    private void switchScope() {
        persist();   // save the current config under the OLD scope first
        Entity e = player.m_9236_().m_6815_(targetEntityId);
        if (!(e instanceof LivingEntity live) || !(player instanceof ServerPlayer sp)) {
            player.m_5661_(msg("Target entity is gone; can't switch scope.", ChatFormatting.RED), true);
            return;
        }
        // scope is final, so a new scope needs a new menu. The held codex is also updated so that
        // using it later opens with the new scope; with no codex in hand, only the reopened menu
        // changes.
        LootScope next = scope.next();
        ItemStack codex = codexInHand(player);
        if (codex != null) JutsuCodexItem.setScope(codex, next);
        // close this menu, then open the new scope for the same target.
        player.m_6915_();
        JutsuCodexItem.open(sp, live, next);
    }

    /** Persist this menu's config under its scope. */
    private void persist() {
        // No server means the client side, so nothing is stored.
        MinecraftServer srv = player.m_20194_();
        if (srv == null) return;
        // ENTITY_TYPE stores the config by targetType for every mob of that type. Any other scope
        // stores it on the live entity and sends a message instead if the entity is gone.
        if (scope == LootScope.ENTITY_TYPE) {
            JutsuStore.setType(srv, targetType, cfg);
        } else {
            Entity e = player.m_9236_().m_6815_(targetEntityId);
            if (e == null) {
                player.m_5661_(msg("Target entity is gone - not saved.", ChatFormatting.RED), true);
                return;
            }
            JutsuStore.setEntity(e, cfg);
        }
    }

    /**
     * Uses the last match of cur; if nothing matches, i stays 0 and the result is steps[1].
     */
    private static int cycle(int[] steps, int cur) {
        int i = 0;
        for (int k = 0; k < steps.length; k++) if (steps[k] == cur) i = k;
        return steps[(i + 1) % steps.length];
    }

    private static ItemStack codexInHand(Player p) {
        // The main hand is checked before the off hand. The method returns null when neither holds
        // a codex, which also makes the menu invalid.
        if (p.m_21205_().m_41720_() instanceof JutsuCodexItem) return p.m_21205_();
        if (p.m_21206_().m_41720_() instanceof JutsuCodexItem) return p.m_21206_();
        return null;
    }

    private static Component msg(String text, ChatFormatting color) {
        return Component.m_237113_("[Boss Control] ")
                .m_130940_(ChatFormatting.DARK_AQUA)
                .m_7220_(Component.m_237113_(text).m_130940_(color));
    }

    // closing the menu saves the config, on the server only.
    @Override
    public void m_6877_(Player p) {
        super.m_6877_(p);
        // Runs the same save as the Save button whenever the menu closes on the server.
        if (!p.m_9236_().f_46443_) persist();
    }

    @Override public ItemStack m_7648_(Player p, int i) { return ItemStack.f_41583_; }
    /**
     * The menu stays valid while the player is alive and holds a codex in either hand. Permission
     * is checked on each click rather than here.
     */
    @Override public boolean m_6875_(Player p) { return p.m_6084_() && codexInHand(p) != null; }
}
