package com.valdenia.warp;

import com.valdenia.rank.RankTeams;
import com.valdenia.rank.Villages;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Decides who may use a given warp, by rank.
 *
 * A warp with allowed ranks turns away everyone outside those ranks; a warp without
 * any rule is open. Ops always pass.
 */
public final class WarpGate {

    /** Runtime switch. On by default. */
    public static volatile boolean enabled = true;

    /** Warp name to the ranks allowed to use it, in entry order. */
    private static final Map<String, Set<String>> RULES = new LinkedHashMap<>();

    static {
        // Rules exist from class load. load keeps them when the tag has no "Rules".
        defaults();
    }

    private WarpGate() {}

    /**
     * Each village warp is open only to the rank of the same name.
     */
    private static void defaults() {
        RULES.clear();
        // Each village warp starts open only to the rank with the same name.
        for (String v : Villages.NAMES) RULES.put(v, new LinkedHashSet<>(List.of(v)));
    }

    /** Restores the default rules. */
    public static void resetToDefaults() {
        defaults();
    }

    /**
     * Whether a warp has any rule recorded at all.
     */
    public static boolean isGated(String warp) {
        return warp != null && RULES.containsKey(key(warp));
    }

    /**
     * Whether this player may use this warp.
     *
     * Anything without a recorded rule set is allowed straight through, and so is
     * everything while ranks are not available.
     */
    public static boolean mayUse(ServerPlayer player, String warp) {
        // While disabled, every player passes every warp.
        if (!enabled || player == null) return true;
        // Ops (permission level 2) always pass.
        if (player.m_20310_(2)) return true;
        Set<String> allowed = RULES.get(key(warp));
        // An empty rank set counts as open, the same as having no rule.
        if (allowed == null || allowed.isEmpty()) return true;
        // While ranks are unavailable, gated warps open to everyone, so players are never locked
        // out meanwhile.
        if (!RankTeams.ranksAvailable()) return true;
        for (String rank : allowed) {
            if (RankTeams.hasRank(player, rank)) return true;
        }
        return false;
    }

    /** Ranks allowed to use a warp, in entry order. Empty for unrestricted or unknown. */
    public static Set<String> ranksFor(String warp) {
        Set<String> s = RULES.get(key(warp));
        // A copy, so callers cannot change the rule through it.
        return s == null ? Set.of() : new LinkedHashSet<>(s);
    }

    /** Current rules. Warp, then its allowed ranks. */
    public static Map<String, Set<String>> all() {
        // The map is new, but the sets in it are the same ones held here.
        return new LinkedHashMap<>(RULES);
    }

    /** Allows a rank to a warp, creating the rule on first use. */
    public static void allow(String warp, String rank) {
        RULES.computeIfAbsent(key(warp), k -> new LinkedHashSet<>()).add(key(rank));
    }

    /** Stops allowing a rank to a warp. A warp with no ranks left becomes open again. */
    public static boolean disallow(String warp, String rank) {
        Set<String> s = RULES.get(key(warp));
        if (s == null) return false;
        boolean removed = s.remove(key(rank));
        // Removing the last rank drops the whole rule, so isGated turns false.
        if (s.isEmpty()) RULES.remove(key(warp));
        return removed;
    }

    /** Removes all rules from a warp, open to everyone again. */
    public static boolean clear(String warp) {
        return RULES.remove(key(warp)) != null;
    }

    private static String key(String s) {
        return s == null ? "" : s.trim().toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * Serialises settings and rules into a CompoundTag.
     */
    public static CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128379_("On", enabled);
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (Map.Entry<String, Set<String>> e : RULES.entrySet()) {
            CompoundTag row = new CompoundTag();
            row.m_128359_("Warp", e.getKey());
            // Ranks are joined with commas, so {a, b} saves as "a,b". load splits on commas again.
            row.m_128359_("Ranks", String.join(",", e.getValue()));
            list.add(row);
        }
        t.m_128365_("Rules", list);
        return t;
    }

    /** Loads settings and rules from a CompoundTag. */
    public static void load(CompoundTag t) {
        enabled = !t.m_128441_("On") || t.m_128471_("On");
        // With no "Rules" key the default rules stay. A present but empty list clears them all.
        if (!t.m_128441_("Rules")) return; // keep the defaults
        RULES.clear();
        net.minecraft.nbt.ListTag list = t.m_128437_("Rules", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag row = list.m_128728_(i);
            String warp = key(row.m_128461_("Warp"));
            if (warp.isEmpty()) continue;
            Set<String> ranks = new LinkedHashSet<>();
            for (String r : row.m_128461_("Ranks").split(",")) {
                String v = key(r);
                if (!v.isEmpty()) ranks.add(v);
            }
            // A row whose ranks are all blank is dropped, which leaves that warp open.
            if (!ranks.isEmpty()) RULES.put(warp, ranks);
        }
    }

    /** One line per gated warp and its allowed ranks, for the info output. */
    public static List<String> describe() {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : RULES.entrySet()) {
            out.add("/warp " + e.getKey() + "  ->  " + String.join(", ", e.getValue()));
        }
        return out;
    }
}
