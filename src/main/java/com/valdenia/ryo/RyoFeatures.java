package com.valdenia.ryo;

import com.valdenia.ValdeNia;
import com.valdenia.event.RankNameHandler;
import com.valdenia.rank.TabInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/**
 * Ryo settings, tick logic, compact formatting, inventory coin banking and the
 * player-list display (either flattened tab text or a scoreboard number).
 */
public final class RyoFeatures {

    private static final int LIST_SLOT = 0; // DisplaySlot.PLAYER_LIST
    private static final String OBJECTIVE = "bc_ryo";
    /**
     * Work runs on every 20th call of tick, roughly once a second at 20 ticks per second.
     */
    private static final int REFRESH_TICKS = 20;

    /**
     * Settings are read on every refresh, so a change takes effect at the next one.
     */
    public static volatile boolean autoDeposit = true;
    public static volatile boolean tabDisplay = true;
    public static volatile boolean bankInventory = true;
    public static volatile int bankMaxUnit = 100;
    public static volatile boolean tabShort = true;

    private static int timer = 0;

    // uuid -> last tab text shown for that player (a change refreshes their tab entry)
    private static final Map<UUID, String> SHOWN = new HashMap<>();

    private RyoFeatures() {}

    /** Compact form (K/M/B/T): 0-999 as integers; one decimal under 10 suffixed (1.2K); 10 and up floored (235T). */
    public static String shorten(long v) {
        // Negatives are formatted by magnitude with a leading minus.
        if (v < 0) return "-" + shorten(-v);
        if (v < 1000L) return Long.toString(v);
        final String[] units = {"K", "M", "B", "T"};
        double d = v;
        int u = -1;
        // Divide down by thousands, stopping at the largest unit.
        while (d >= 1000.0 && u < units.length - 1) {
            d /= 1000.0;
            u++;
        }
        // Examples: 1234 gives 1.2K, and 1999 gives 1.9K because the value is floored, not
        // rounded. 2000 gives 2K with no ".0". Values past the T range keep T, so
        // 5,000,000,000,000,000 gives 5000T.
        if (d < 10.0) {
            double one = Math.floor(d * 10.0) / 10.0;
            // The epsilon treats tiny floating-point remainders as whole numbers.
            if (one - Math.floor(one) > 1e-9)
                return String.format(Locale.ROOT, "%.1f%s", one, units[u]);
            return ((long) one) + units[u];
        }
        return ((long) Math.floor(d)) + units[u];
    }

    /** Compact Ryo for the tab under short mode, else null. */
    public static String tabRyoFor(ServerPlayer sp) {
        // Returns null when the tab is off, short mode is off, or Ryo is unavailable.
        if (!tabDisplay || !tabShort || sp == null || !RyoBridge.available()) return null;
        return shorten(RyoBridge.getRyo(sp));
    }

    /** The combined tab text for the player, built by TabInfo. */
    public static String tabTextFor(ServerPlayer sp) {
        return TabInfo.suffixFor(sp);
    }

    /** Banks loose Ryo coins from the inventory whose unit value is within the cap,
     * removing those stacks. Skipped while another container is open.
     * Returns coins banked, or 0. */
    public static int bankLooseCoins(ServerPlayer sp) {
        if (sp == null || !RyoBridge.available()) return 0;
        if (sp.f_36096_ != sp.f_36095_) return 0;
        int total = 0;
        java.util.List<Integer> slots = new java.util.ArrayList<>();
        for (int i = 0; i < sp.m_150109_().m_6643_(); i++) {
            net.minecraft.world.item.ItemStack stack = sp.m_150109_().m_8020_(i);
            if (stack.m_41619_()) continue;
            int value = RyoBridge.coinValue(stack);
            // Only stacks that the bridge values above zero, and whose per-coin value passes the
            // cap, are collected. All others stay in the inventory.
            if (value <= 0 || !banks(stack)) continue;
            total += value;
            slots.add(i);
        }
        if (total <= 0) return 0;
        int balance = RyoBridge.addRyo(sp, total);
        // A failed credit leaves the coins where they are.
        if (balance < 0) return 0;
        for (int i : slots) sp.m_150109_().m_6836_(i, net.minecraft.world.item.ItemStack.f_41583_);
        sp.f_36096_.m_38946_();
        sp.m_9236_().m_5594_(null, sp.m_20183_(),
                net.minecraft.sounds.SoundEvents.f_11871_,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.25F, 1.6F);
        sp.m_5661_(Component.m_237113_(
                        "+" + total + " Ryo banked").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(
                        "   balance " + balance)
                        .m_130940_(ChatFormatting.GRAY)), true);
        return total;
    }

    /** True when a unit's value is within the bankMaxUnit ceiling (0/negative = no cap). */
    public static boolean banks(net.minecraft.world.item.ItemStack stack) {
        // A cap of zero or below removes the ceiling. With a cap of 100, 3 coins worth 150 in
        // total (50 each) are banked, but a single coin worth 500 is not.
        if (bankMaxUnit <= 0) return true;
        int unit = RyoBridge.unitValue(stack);
        // A per-coin value of 0 is never banked under a cap. For example, 3 total across 5 coins
        // rounds down to 0.
        return unit > 0 && unit <= bankMaxUnit;
    }

    /** Periodic loose-coin bank for every online player. */
    private static void bankTick(MinecraftServer server) {
        for (ServerPlayer sp : server.m_6846_().m_11314_()) bankLooseCoins(sp);
    }

    /** Throttled refresh on the server tick: banking, then the player-list display. */
    public static void tick(MinecraftServer server) {
        // The counter advances before the check, so the first refresh happens on the 20th call.
        if (server == null || ++timer < REFRESH_TICKS) return;
        timer = 0;
        if (bankInventory && RyoBridge.available()) bankTick(server);
        // Remove the number objective whenever number mode is not active.
        if (!tabDisplay || tabShort || !RyoBridge.available()) clearTab(server);
        // With no tab info enabled, the cache is dropped so a later re-enable refreshes everyone.
        // When Ryo is unavailable, long mode falls back to short mode.
        if (!TabInfo.anyOn()) {
            SHOWN.clear();
            return;
        }
        // Long mode shows the scoreboard number; otherwise the flattened tab text.
        if (tabDisplay && !tabShort && RyoBridge.available()) numberTick(server);
        else shortTick(server);
    }

    /** Short mode: refreshes a player's tab entry when their tab text changes. */
    private static void shortTick(MinecraftServer server) {
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            String now = tabTextFor(sp);
            // Players with no tab text keep their previous cache entry.
            if (now == null) continue;
            String before = SHOWN.put(sp.m_20148_(), now);
            // Invalidate on any change OR first appearance (null -> value).
            if (!now.equals(before)) RankNameHandler.refreshTab(server, sp);
        }
        // Entries for players who are no longer online are removed, so the map does not grow
        // across sessions.
        SHOWN.keySet().removeIf(id -> server.m_6846_().m_11259_(id) == null);
    }

    /** Long mode: shows each player's Ryo through the owned bc_ryo objective in the
     * player-list slot. */
    private static void numberTick(MinecraftServer server) {
        try {
            Scoreboard sb = server.m_129896_();
            Objective obj = sb.m_83477_(OBJECTIVE);
            // The objective is created once and then reused. Its display name only applies at
            // creation.
            if (obj == null) {
                obj = sb.m_83436_(OBJECTIVE, ObjectiveCriteria.f_83588_,
                        Component.m_237113_("Ryo").m_130940_(ChatFormatting.GOLD),
                        ObjectiveCriteria.RenderType.INTEGER);
            }
            // The slot is only reassigned when another objective, or none, holds it.
            if (sb.m_83416_(LIST_SLOT) != obj) sb.m_7136_(LIST_SLOT, obj);
            for (ServerPlayer sp : server.m_6846_().m_11314_()) {
                // Every online player's score is rewritten on each refresh from a fresh balance
                // read.
                sb.m_83471_(sp.m_6302_(), obj).m_83402_(RyoBridge.getRyo(sp));
            }
        } catch (Throwable t) {
            // A failure is only logged at debug level and is tried again on the next refresh.
            ValdeNia.LOGGER.debug("Ryo tab update failed: {}", t.toString());
        }
    }

    /** Forget a player's cached tab text. */
    public static void forget(UUID id) {
        SHOWN.remove(id);
    }

    /** Forget all cached tab texts. */
    public static void forgetAll() {
        SHOWN.clear();
    }

    /** Tear down a previously-owned Ryo tab objective.
     * Safe no-op if none exists. */
    public static void clearTab(MinecraftServer server) {
        if (server == null) return;
        try {
            Scoreboard sb = server.m_129896_();
            Objective obj = sb.m_83477_(OBJECTIVE);
            if (obj == null) return;
            // The slot is released only if this objective holds it, so another objective shown
            // there is left alone.
            if (sb.m_83416_(LIST_SLOT) == obj) sb.m_7136_(LIST_SLOT, null);
            sb.m_83502_(obj);
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Ryo tab cleanup failed: {}", t.toString());
        }
    }
}
