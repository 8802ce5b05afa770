package com.valdenia.menu;

import com.valdenia.boss.BossCatalog;
import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.data.SpawnerEntry;
import com.valdenia.item.BossSummonerItem;
import com.valdenia.registry.ModMenus;
import com.valdenia.spawner.SpawnerManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The "Boss Summon" screen opened from the boss summoner item: pick a boss, then spawn it where you look or
 * create a permanent boss spawn point there.
 *
 * Settings are persisted on the ITEM (so a configured summoner is its own little tool): selected boss, count,
 * health and the respawn interval. Controls arrive as menu button clicks ({@link #m_6366_}).
 */
public class BossSummonMenu extends AbstractContainerMenu {

    /** Spawn counts offered (click cycles to the next one, wrapping). */
    public static final int[] COUNT_STEPS = {1, 2, 3, 5};
    /** Respawn interval presets, minutes. */
    public static final int[] INTERVAL_STEPS = {5, 10, 15, 20, 30, 45, 60, 90, 120};

    // Button ids (see m_6366_) — the boss picker rows own 300.. via {@link #BASE_SELECT}.
    public static final int BTN_SPAWN_HERE = 1;
    public static final int BTN_MAKE_SPAWNPOINT = 2;
    public static final int BTN_CYCLE_COUNT = 11;
    public static final int BTN_CYCLE_INTERVAL = 14;

    /**
     * Picker ids run from 300 to 299 + the catalogue size, and must stay below BASE_SET_HEALTH to
     * avoid overlap.
     */
    public static final int BASE_SELECT = 300;
    // Health is sent as BASE_SET_HEALTH + hp (0 = no override).
    public static final int BASE_SET_HEALTH = 1000000;

    private final Player player;

    // ===== sync'd/persisted settings (kept on the item between sessions) =====
    public int selected = -1;           // BossCatalog index (-1 = none picked)
    public int count = 1;
    /** Starting HP override. -1 = leave the boss's own HP untouched. */
    public int health = -1;

    public int intervalMin = 30;

    // =====================================================================================
    // Construction + sync
    // =====================================================================================

    public static BossSummonMenu fromNetwork(int id, Inventory inv, FriendlyByteBuf buf) {
        BossSummonMenu m = new BossSummonMenu(id, inv);
        // Fields are read in the order writeOpen writes them, and each +1 shift is undone: 0 on
        // the wire becomes -1.
        m.selected = buf.m_130242_() - 1;
        m.count = buf.m_130242_();
        m.health = buf.m_130242_() - 1;
        m.intervalMin = buf.m_130242_();
        return m;
    }

    public BossSummonMenu(int id, Inventory inv) {
        super(ModMenus.BOSS_SUMMON.get(), id);
        this.player = inv.f_35978_;
    }

    /** Seed sync data when the menu is opened, from the summoner item's persisted settings. */
    public static void writeOpen(FriendlyByteBuf buf, ItemStack stack) {
        int[] s = BossSummonerItem.readSettings(stack);
        buf.m_130130_(s[0] + 1);              // selected (+1: -1 → 0)
        buf.m_130130_(Math.max(1, s[1]));     // count
        // Any stored health below -1 opens as -1.
        buf.m_130130_(Math.max(0, s[2] + 1)); // health (-1 → 0)
        buf.m_130130_(Math.max(1, s[3]));     // intervalMin
    }

    // =====================================================================================
    // Button handling (server)
    // =====================================================================================

    @Override
    public boolean m_6366_(Player p, int buttonId) {
        // When this flag is set the call returns true without changing anything, so settings,
        // spawns and persistence only happen on the other side.
        if (p.m_9236_().f_46443_) return true;
        // No button has any effect unless m_20310_(2) holds.
        if (!p.m_20310_(2)) return false;

        if (buttonId >= BASE_SELECT && buttonId < BASE_SELECT + BossCatalog.ALL.size()) {
            selected = buttonId - BASE_SELECT; persist(); return true;
        }
        // Health ids cover 1,000,000–1,999,999, giving hp 0–999,999. An id of 1,000,250 sets 250
        // HP; an id of 1,000,000 clears the override to -1.
        if (buttonId >= BASE_SET_HEALTH && buttonId < 2_000_000) {
            int hp = buttonId - BASE_SET_HEALTH; health = hp <= 0 ? -1 : hp; persist(); return true;
        }

        switch (buttonId) {
            case BTN_SPAWN_HERE -> { doSpawnHere(); return true; }
            case BTN_MAKE_SPAWNPOINT -> { doMakeSpawnPoint(); return true; }
            case BTN_CYCLE_COUNT -> { count = cycle(COUNT_STEPS, count); persist(); return true; }
            case BTN_CYCLE_INTERVAL -> { intervalMin = cycle(INTERVAL_STEPS, intervalMin); persist(); return true; }
            default -> { return false; }
        }
    }

    /**
     * A value not in steps is treated as index 0, so count 4 cycles to 2. The last step wraps
     * around: 5 → 1, 120 → 5.
     */
    private static int cycle(int[] steps, int cur) {
        int i = 0;
        for (int k = 0; k < steps.length; k++) if (steps[k] == cur) i = k;
        return steps[(i + 1) % steps.length];
    }

    /** Persist the current settings onto the summoner item in hand (so they survive reopening). */
    private void persist() {
        ItemStack held = inHand(player);
        // With no summoner in either hand, changes last only for this open menu.
        if (held != null) BossSummonerItem.writeSettings(held, selected, count, health, intervalMin);
    }

    /**
     * Both actions treat a null result as nothing picked.
     */
    private BossCatalog.Entry chosen() { return BossCatalog.byIndex(selected); }

    /** What you're looking at within 24 blocks: the space in front of the hit block face, else a point 3 ahead. */
    private Vec3 lookTarget() {
        Vec3 eye = player.m_20299_(1f);
        Vec3 dir = player.m_20252_(1f);
        Vec3 end = eye.m_82549_(dir.m_82490_(24));
        BlockHitResult hit = player.m_9236_().m_45547_(
                new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                        ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // Targets the block next to the hit face so the boss stands in open space, centred on
            // x/z at the block's floor.
            BlockPos bp = hit.m_82425_().m_121945_(hit.m_82434_());
            return new Vec3(bp.m_123341_() + 0.5, bp.m_123342_(), bp.m_123343_() + 0.5);
        }
        // Only the horizontal look components are used, so the offset shrinks when looking
        // steeply. A direction of (0.6, -0.8, 0) puts the target 1.8 blocks along x, at the
        // player's own height.
        Vec3 ahead = player.m_20182_().m_82520_(dir.f_82479_ * 3, 0, dir.f_82481_ * 3);
        return new Vec3(ahead.f_82479_, player.m_20186_(), ahead.f_82481_);
    }

    /** Spawn the chosen boss `count` times (at most 8) around the target, via the SpawnerManager spawn path. */
    private void doSpawnHere() {
        if (!(player instanceof ServerPlayer sp)) return;
        BossCatalog.Entry boss = chosen();
        if (boss == null) { sp.m_5661_(msg("Pick a boss from the list first.", ChatFormatting.YELLOW), true); return; }
        if (!BossCatalog.exists(boss)) {
            sp.m_5661_(msg(boss.name() + " isn't registered - is NinshuOrigins installed?", ChatFormatting.RED), true); return;
        }
        Vec3 pos = lookTarget();
        int spawned = 0;
        // The requested count is clamped to 1..8.
        int n = Math.max(1, Math.min(count, 8));
        for (int i = 0; i < n; i++) {
            // A single boss lands exactly on the target. Several are scattered up to ±2 blocks on
            // x and z at the same height; draws of 0.75 and 0.25 give an offset of (+1, -1).
            Vec3 at = n == 1 ? pos : pos.m_82520_((sp.m_217043_().m_188500_() - 0.5) * 4, 0, (sp.m_217043_().m_188500_() - 0.5) * 4);
            Entity e = SpawnerManager.spawnGeneric(sp.m_284548_(), at, sp.m_146908_(), boss.id(), null, null,
                    true, health);
            // Failed spawns are not counted, so the message reports the real number.
            if (e != null) spawned++;
        }
        sp.m_5661_(msg("Spawned " + spawned + " x " + boss.name()
                + (health > 0 ? " (" + health + " HP)" : "") + " at " + (int) pos.f_82479_ + " " + (int) pos.f_82480_ + " " + (int) pos.f_82481_,
                ChatFormatting.GREEN), false);
    }

    /** Create a permanent boss COOLDOWN spawner at the target: it respawns `intervalMin` minutes after each kill. */
    private void doMakeSpawnPoint() {
        if (!(player instanceof ServerPlayer sp)) return;
        BossCatalog.Entry boss = chosen();
        if (boss == null) { sp.m_5661_(msg("Pick a boss from the list first.", ChatFormatting.YELLOW), true); return; }
        Vec3 target = lookTarget();
        BlockPos bp = BlockPos.m_274446_(target);
        // The id combines the boss path with the target's block coordinates, so there is at most
        // one spawn point per boss per block.
        String id = "boss_" + boss.id().m_135815_() + "_" + bp.m_123341_() + "_" + bp.m_123342_() + "_" + bp.m_123343_();
        ValdeNiaSavedData data = ValdeNiaSavedData.get(sp.f_8924_);
        // An existing point is never overwritten.
        if (data.getSpawner(id) != null) {
            sp.m_5661_(msg("A spawn point for that boss already exists here (id '" + id + "').", ChatFormatting.YELLOW), false);
            return;
        }
        // The interval is at least 1 minute and is converted to ticks with long math: 30 min gives
        // 20 × 60 × 30 = 36,000.
        int mins = Math.max(1, intervalMin);
        SpawnerEntry s = new SpawnerEntry(id, boss.id(), sp.m_284548_().m_46472_(), target, 20L * 60L * mins);
        s.mode = SpawnerEntry.Mode.COOLDOWN_AFTER_DEATH;
        // Unlike doSpawnHere, the count is not capped at 8 here.
        s.count = Math.max(1, count);
        // A health of -1 is stored as-is, meaning the boss keeps its own HP.
        s.health = health;
        s.announce = true;
        s.yaw = sp.m_146908_();
        data.putSpawner(s);
        sp.m_5661_(msg("Created boss spawn point '" + id + "': " + boss.name()
                + (health > 0 ? ", " + health + " HP" : "")
                + ", respawns " + mins + " min after each kill. Tune: /valdenia spawner set " + id
                + " interval|mode|count|health|bossbar|name ...  Remove: /valdenia spawner remove " + id,
                ChatFormatting.AQUA), false);
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    private static ItemStack inHand(Player p) {
        // The main hand is checked before the off hand.
        if (p.m_21205_().m_41720_() instanceof BossSummonerItem) return p.m_21205_();
        if (p.m_21206_().m_41720_() instanceof BossSummonerItem) return p.m_21206_();
        return null;
    }

    private static Component msg(String text, ChatFormatting colour) {
        return Component.m_237113_("[Boss Control] ").m_130940_(ChatFormatting.DARK_AQUA)
                .m_7220_(Component.m_237113_(text).m_130940_(colour));
    }

    /**
     * There are no slots, so shift-clicking never moves anything.
     */
    @Override public ItemStack m_7648_(Player p, int index) { return ItemStack.f_41583_; }
    /**
     * The menu stays open only while the player is alive and still holding a summoner.
     */
    @Override public boolean m_6875_(Player p) { return p.m_6084_() && inHand(p) != null; }
}
