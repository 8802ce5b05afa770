package com.valdenia.jutsu;

import com.valdenia.ValdeNia;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-jutsu bans. A banned jutsu's cooldown tag is pinned at {@link #PIN} on every online player,
 * so it can't be cast. Keys are the jutsu cooldown tags in the players' persistent data.
 */
public final class JutsuBans {

    /** Cooldown value banned jutsu are pinned at. */
    private static final int PIN = 1_000_000;
    /**
     * Pinning runs once every 10 calls to tick, so a pinned value lowered elsewhere is raised back
     * to PIN within 10 calls.
     */
    private static final int SWEEP_TICKS = 10;

    /** Banned jutsu tags, insertion-ordered. */
    private static final Set<String> BANNED = new LinkedHashSet<>();

    static {
        defaults();
    }

    /**
     * Clears first, so a reset drops bans added since startup or load instead of merging with
     * them.
     */
    private static void defaults() {
        BANNED.clear();
        BANNED.add("MultiSizeCooldown");
    }

    private static int timer = 0;

    private JutsuBans() {}

    /** Reset the ban list back to the built-in defaults. */
    public static void resetToDefaults() {
        defaults();
    }

    public static boolean isBanned(String tag) {
        return tag != null && BANNED.contains(tag);
    }

    /** @return true if the jutsu was newly banned. */
    public static boolean ban(String tag) {
        // Tags must be non-empty and must not contain commas, because save joins them with "," and
        // load splits on it.
        return tag != null && !tag.isEmpty() && BANNED.add(tag);
    }

    /** @return true if the jutsu was banned before. Also frees any online player currently pinned. */
    public static boolean unban(MinecraftServer server, String tag) {
        if (tag == null || !BANNED.remove(tag)) return false;
        if (server != null) {
            for (ServerPlayer sp : server.m_6846_().m_11314_()) {
                // A pin counts down between sweeps, so a value within SWEEP_TICKS of PIN counts as a
                // pin and is reset to 0; a lower running cooldown on this tag is left as it is.
                if (sp.getPersistentData().m_128451_(tag) >= PIN - SWEEP_TICKS) sp.getPersistentData().m_128405_(tag, 0);
            }
        }
        return true;
    }

    public static List<String> all() {
        return List.copyOf(BANNED);
    }

    // -------------------------------------------------------------------------------------------

    public static void tick(MinecraftServer server) {
        // With no bans the sweep is skipped and the timer is not advanced.
        if (server == null || BANNED.isEmpty()) return;
        if (++timer < SWEEP_TICKS) return;
        timer = 0;
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            CompoundTag data = sp.getPersistentData();
            for (String tag : BANNED) {
                // Values already at or above PIN aren't rewritten on every sweep.
                if (data.m_128451_(tag) < PIN) data.m_128405_(tag, PIN);
            }
        }
    }

    /** Free every pinned player. */
    public static void release(MinecraftServer server) {
        if (server == null) return;
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            CompoundTag data = sp.getPersistentData();
            for (String tag : BANNED) {
                if (data.m_128451_(tag) >= PIN) data.m_128405_(tag, 0);
            }
        }
    }

    // -------------------------------------------------------------------------------------------

    public static CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("Banned", String.join(",", BANNED));
        return t;
    }

    public static void load(CompoundTag t) {
        // Without a "Banned" key the current list, defaults included, stays. An empty "Banned"
        // string leaves no bans at all, because the single empty entry is skipped.
        if (!t.m_128441_("Banned")) return;
        BANNED.clear();
        for (String s : t.m_128461_("Banned").split(",")) {
            String v = s.trim();
            if (!v.isEmpty()) BANNED.add(v);
        }
        ValdeNia.LOGGER.debug("Jutsu bans loaded: {}", BANNED);
    }
}
