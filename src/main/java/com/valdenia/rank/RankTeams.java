/*
 * Groups online players into scoreboard teams named bc_XX_id so the tab list can order them by
 * rank band, reading FTB Ranks only through reflection. initReflection resolves the API methods
 * once and latches failure. rebuildOrder sorts all ranks by descending power into the shared order
 * map and rankCount, and positionFor turns these into a two-digit band. sync picks a player's
 * display rank, creates that team on first use and moves the player into it; syncAll refreshes the
 * order first. rankIds and hasRank reuse the same reflected lookups, and clearAll removes the
 * prefixed teams.
 */
package com.valdenia.rank;

import com.valdenia.ValdeNia;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;

public final class RankTeams {
    private static final String PREFIX = "bc_";
    private static final String NAME_FORMAT_NODE = "ftbranks.name_format";
    /**
     * Cleaned rank ids are cut to 10 characters, so a team name is at most 16: "bc_", two band
     * digits, "_" and the id.
     */
    private static final int MAX_ID_CHARS = 10;

    /**
     * positionFor caps ranked players at 97, so band 98 is left for players with no resolvable
     * rank.
     */
    private static final int NO_RANK_POS = 98;

    /**
     * Once set, initReflection returns false for the rest of the run and never retries.
     */
    private static boolean reflectionFailed = false;
    private static Method managerMethod;
    private static Method getAllRanksMethod;
    private static Method getRanksMethod;
    private static Method getIdMethod;
    private static Method getPowerMethod;
    private static Method getPermissionsMethod;

    /**
     * rebuildOrder replaces this map with a newly built one instead of editing it; keys are rank
     * ids exactly as getId returned them, and values are sorted indexes. A rankCount of 0 means no
     * order has been built yet.
     */
    private static volatile Map<String, Integer> order = new HashMap<>();
    private static volatile int rankCount = 0;

    private RankTeams() {}

    /**
     * Does nothing when ftbranks is absent, sorting is off or player is null, and logs any failure
     * at debug level instead of throwing.
     */
    public static void sync(ServerPlayer player) {
        if (!RankDisplay.enabled() || !RankDisplay.tabSort || player == null) return;
        try {
            ensureOrder();
            RankInfo rank = highestRank(player);
            int pos = positionFor(rank);
            // Unranked players get band 98 and the id "none", giving the team "bc_98_none".
            String teamName = teamName(rank == null ? "none" : rank.id(), pos);

            ServerScoreboard scoreboard = player.f_8924_.m_129896_();
            PlayerTeam team = scoreboard.m_83489_(teamName);
            // A missing team is created and configured once; an existing team with this name is
            // reused as it stands.
            if (team == null) {
                team = scoreboard.m_83492_(teamName);
                // No prefix/suffix is set on the team; it only groups players for tab ordering.
                team.m_83362_(false);
                team.m_83355_(true);
                team.m_83344_(Team.CollisionRule.ALWAYS);
                team.m_83346_(Team.Visibility.ALWAYS);
            }

            String entry = player.m_6302_();
            PlayerTeam current = scoreboard.m_83500_(entry);
            if (current == team) return;                       // already in the right slot
            if (current != null && !current.m_5758_().startsWith(PREFIX)) return; // never hijack other mods' teams
            scoreboard.m_6546_(entry, team);                   // move us into this band
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Rank team sync failed for {}: {}", player.m_36316_().getName(), t.toString());
        }
    }

    /**
     * Rebuilds the order first so power changes since the last build apply; the ensureOrder inside
     * each sync is then a no-op whenever ranks were found.
     */
    public static void syncAll(MinecraftServer server) {
        if (server == null || !RankDisplay.enabled() || !RankDisplay.tabSort) return;
        rebuildOrder();
        for (ServerPlayer sp : server.m_6846_().m_11314_()) sync(sp);
    }

    /**
     * Ignores the enabled and sort flags; a failed removal is swallowed so the remaining prefixed
     * teams are still removed.
     */
    public static void clearAll(MinecraftServer server) {
        if (server == null) return;
        ServerScoreboard scoreboard = server.m_129896_();
        // Copy first: the team collection is live, so we must not remove during iteration.
        List<PlayerTeam> ours = new ArrayList<>();
        for (PlayerTeam team : scoreboard.m_83491_()) if (team.m_5758_().startsWith(PREFIX)) ours.add(team);
        for (PlayerTeam team : ours) {
            try { scoreboard.m_83475_(team); } catch (Throwable ignored) {}
        }
    }

    /**
     * For a player with no resolved rank, rankId is "(none)", power is -1 and position is 98.
     */
    public record Diagnostic(String player, String rankId, int power, int position, String team) {}

    /**
     * Report of how each online player is sorted in the tab list.
     * Lists every player with the highest rank we resolve, its power, its tab position, and the
     * resolved team, sorted by position.
     */
    public static List<Diagnostic> diagnose(MinecraftServer server) {
        rebuildOrder();
        List<Diagnostic> out = new ArrayList<>();
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            RankInfo r = null;
            // A failed lookup leaves the rank null, so that player is still listed in band 98 and
            // the report is not aborted.
            try { r = highestRank(sp); } catch (Throwable ignored) {}
            int pos = positionFor(r);
            out.add(new Diagnostic(sp.m_36316_().getName(), r == null ? "(none)" : r.id(),
                    r == null ? -1 : r.power(), pos, teamName(r == null ? "none" : r.id(), pos)));
        }
        out.sort(Comparator.comparingInt(Diagnostic::position));
        return out;
    }

    /**
     * Builds the order only while none exists; if FTB Ranks reports no ranks or the rebuild fails,
     * rankCount stays 0 and each later sync tries again.
     */
    private static void ensureOrder() { if (rankCount == 0) rebuildOrder(); }

    public static void refreshOrder() { rebuildOrder(); }

    /**
     * Returns every rank id the player currently holds (lowercased), or empty if FTB Ranks is unreadable.
     * Used by {@link Villages} to recognise village membership.
     */
    public static Set<String> rankIds(ServerPlayer player) {
        Set<String> out = new LinkedHashSet<>();
        // Yields an empty set when reflection is unavailable, the manager is null or the result is
        // not a collection; a failure partway keeps the ids already collected.
        if (player == null || !initReflection()) return out;
        try {
            Object manager = managerMethod.invoke(null);
            if (manager == null) return out;
            Object result = getRanksMethod.invoke(manager, player);
            if (!(result instanceof Collection<?> ranks)) return out;
            for (Object rank : ranks) {
                String id = String.valueOf(getIdMethod.invoke(rank));
                // Lowercasing into a LinkedHashSet keeps first-seen order and merges ids that
                // differ only by case.
                if (id != null && !id.isBlank()) out.add(id.toLowerCase(Locale.ROOT));
            }
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Rank list failed for {}: {}", player.m_36316_().getName(), t.toString());
        }
        return out;
    }

    /**
     * Compares ids ignoring case, so "Leaf" matches a held rank "leaf"; any reflection failure
     * yields false.
     */
    public static boolean hasRank(ServerPlayer player, String rankId) {
        if (player == null || rankId == null || !initReflection()) return false;
        try {
            Object manager = managerMethod.invoke(null);
            if (manager == null) return false;
            Object result = getRanksMethod.invoke(manager, player);
            if (!(result instanceof Collection<?> ranks)) return false;
            for (Object rank : ranks) {
                if (rankId.equalsIgnoreCase(String.valueOf(getIdMethod.invoke(rank)))) return true;
            }
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Rank lookup failed for {}: {}", player.m_36316_().getName(), t.toString());
        }
        return false;
    }

    public static boolean ranksAvailable() { return initReflection(); }

    /**
     * Example with 5 ranks built: index 1 gives 1, or 5-1-1 = 3 when inverted. A rank missing from
     * the order gets 5, or max(0, -1) = 0 when inverted; with no order built it gets 97. Inversion
     * applies only once rankCount is above 0, results are capped at 97, and a null rank is always
     * 98.
     */
    private static int positionFor(RankInfo rank) {
        if (rank == null) return NO_RANK_POS;
        Integer index = order.get(rank.id());
        int base = index != null ? index : (rankCount > 0 ? rankCount : NO_RANK_POS - 1);
        if (RankDisplay.tabInvert && rankCount > 0) base = Math.max(0, rankCount - 1 - base);
        return Math.min(base, NO_RANK_POS - 1);
    }

    /** Team name for rank {@code id} at tab band {@code pos} (0 first). */
    static String teamName(String rankId, int pos) {
        // Keeps only a-z, 0-9 and "_" after lowercasing, falls back to "rank" when nothing is
        // left, and keeps at most 10 characters. Example: "Admin-Team Lead" at band 3 becomes
        // "adminteamlead", then "adminteaml", giving "bc_03_adminteaml".
        String id = (rankId == null ? "rank" : rankId.toLowerCase(Locale.ROOT)).replaceAll("[^a-z0-9_]", "");
        if (id.isEmpty()) id = "rank";
        if (id.length() > MAX_ID_CHARS) id = id.substring(0, MAX_ID_CHARS);
        // "bc_" + 2-digit band + "_" + id → bc_XX_id
        return String.format(Locale.ROOT, "%s%02d_%s", PREFIX, Math.max(0, Math.min(99, pos)), id);
    }

    /**
     * When reflection, the manager or the rank list is unavailable or empty, or a read fails, the
     * previous order stays in place.
     */
    private static void rebuildOrder() {
        if (!initReflection()) return;
        try {
            Object manager = managerMethod.invoke(null);
            if (manager == null) return;
            Object all = getAllRanksMethod.invoke(manager);
            if (!(all instanceof Collection<?> ranks) || ranks.isEmpty()) return;

            List<RankInfo> list = new ArrayList<>();
            for (Object rank : ranks) {
                String id = String.valueOf(getIdMethod.invoke(rank));
                int power = ((Number) getPowerMethod.invoke(rank)).intValue();
                list.add(new RankInfo(id, power));
            }
            // Highest power first; id tie-break keeps ordering deterministic.
            list.sort(Comparator.comparingInt((RankInfo r) -> -r.power()).thenComparing(RankInfo::id, String.CASE_INSENSITIVE_ORDER));

            Map<String, Integer> fresh = new HashMap<>();
            // Each rank's index is its place after sorting; powers admin 100, mod 50, VIP 50 give
            // admin 0, mod 1, VIP 2.
            for (int i = 0; i < list.size(); i++) fresh.put(list.get(i).id(), i);
            order = fresh;
            rankCount = list.size();
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Rank order rebuild failed: {}", t.toString());
        }
    }

    private record RankInfo(String id, int power) {}

    /**
     * Prefers the highest-power held rank that has the name_format node, and otherwise takes the
     * highest-power held rank of any kind. Example: member (power 10, with the node) and vip
     * (power 20, without it) yields member. Only a strictly greater power replaces the current
     * pick, so ties keep the first rank found. Failures reading id or power reach the caller,
     * while a failed permission read only skips that check.
     */
    private static RankInfo highestRank(ServerPlayer player) throws Exception {
        if (!initReflection()) return null;
        Object manager = managerMethod.invoke(null);
        if (manager == null) return null;
        Object result = getRanksMethod.invoke(manager, player);
        if (!(result instanceof Collection<?> ranks) || ranks.isEmpty()) return null;

        RankInfo bestNamed = null; // highest-power rank that affects the display (has the name_format node)
        RankInfo bestAny = null;   // highest-power rank of any kind (fallback if none affect display)
        for (Object rank : ranks) {
            String id = String.valueOf(getIdMethod.invoke(rank));
            int power = ((Number) getPowerMethod.invoke(rank)).intValue();
            RankInfo info = new RankInfo(id, power);
            if (bestAny == null || power > bestAny.power()) bestAny = info;
            try {
                Object perms = getPermissionsMethod.invoke(rank);
                if (perms instanceof Collection<?> nodes && nodes.contains(NAME_FORMAT_NODE)) {
                    if (bestNamed == null || power > bestNamed.power()) bestNamed = info;
                }
            } catch (Throwable ignored) {}
        }
        return bestNamed != null ? bestNamed : bestAny;
    }

    /**
     * Resolves the FTB Ranks classes and methods by name on the first call; later calls return the
     * cached outcome.
     */
    private static boolean initReflection() {
        if (reflectionFailed) return false;
        if (managerMethod != null) return true;
        try {
            Class<?> api = Class.forName("dev.ftb.mods.ftbranks.api.FTBRanksAPI");
            Class<?> managerCls = Class.forName("dev.ftb.mods.ftbranks.api.RankManager");
            Class<?> rankCls = Class.forName("dev.ftb.mods.ftbranks.api.Rank");
            managerMethod = api.getMethod("manager");
            getAllRanksMethod = managerCls.getMethod("getAllRanks");
            getRanksMethod = managerCls.getMethod("getRanks", ServerPlayer.class);
            getIdMethod = rankCls.getMethod("getId");
            getPowerMethod = rankCls.getMethod("getPower");
            getPermissionsMethod = rankCls.getMethod("getPermissions");
            return true;
        } catch (Throwable t) {
            reflectionFailed = true; // FTB Ranks absent or API changed → tab grouping no-ops thereafter
            ValdeNia.LOGGER.warn("FTB Ranks API not readable, tab grouping disabled: {}", t.toString());
            return false;
        }
    }
}
