package com.valdenia.warp;

import com.valdenia.ValdeNia;
import com.valdenia.rank.RankTeams;
import com.valdenia.rank.Villages;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Sends a player to their village after they die and respawn.
 *
 * Each rank can be linked to a warp; a player holding a linked rank respawns at that
 * warp. The respawn is queued and carried out on the next server tick.
 */
public final class VillageRespawn {

    /** Runtime switch. On by default. */
    public static volatile boolean enabled = true;
    /** When true, a player with a respawn point set keeps it instead of going to the village. */
    public static volatile boolean bedsWin = false;

    /** Rank name to the warp its members respawn at. */
    private static final Map<String, String> LINKS = new LinkedHashMap<>();

    /**
     * Players due a village respawn on the next tick.
     */
    private static final ConcurrentLinkedQueue<UUID> PENDING = new ConcurrentLinkedQueue<>();

    static {
        // Links exist from class load. load keeps them when the tag has no "Links".
        defaults();
    }

    private VillageRespawn() {}

    /** Links each village rank to the warp of the same name. */
    private static void defaults() {
        LINKS.clear();
        for (String v : Villages.NAMES) LINKS.put(v, v);
    }

    /** Restores the default links. */
    public static void resetToDefaults() {
        defaults();
    }

    /**
     * The warp this player respawns at, or null when none of their ranks is
     * linked. Matched in link order, so the first hit wins if someone has two.
     *
     * Returns null while ranks are not available, so everyone respawns normally meanwhile.
     */
    public static String warpFor(ServerPlayer player) {
        // Links are tried in map order, so a player holding two linked ranks goes to the warp of
        // the rank linked first.
        if (player == null || LINKS.isEmpty()) return null;
        if (!RankTeams.ranksAvailable()) return null;
        for (var e : LINKS.entrySet()) {
            if (RankTeams.hasRank(player, e.getKey())) return e.getValue();
        }
        return null;
    }

    /** Current links, ranks to warps, in matching order. */
    public static Map<String, String> all() {
        // A copy, so callers cannot change LINKS through it.
        return new LinkedHashMap<>(LINKS);
    }

    /** Links a rank to a warp. Replaces the warp if the rank is already linked. */
    public static void link(String rank, String warp) {
        // Both sides are normalised the way load does it. Relinking an existing rank keeps its
        // place in the matching order.
        LINKS.put(key(rank), key(warp));
    }

    /** Stops linking a rank, so its members respawn normally. */
    public static boolean unlink(String rank) {
        return LINKS.remove(key(rank)) != null;
    }

    private static String key(String s) {
        return s == null ? "" : s.trim().toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * Queues a player for a village respawn if they carry a linked rank. Does nothing
     * when the feature is off or the player is leaving The End after conquering it.
     */
    public static void onRespawn(ServerPlayer player, boolean endConquered) {
        if (!enabled || player == null) return;
        // Leaving The End through its exit portal is not a death respawn.
        if (endConquered) return;
        // With beds winning, a set respawn point overrides the village.
        if (bedsWin && player.m_8961_() != null) return;
        String warp = warpFor(player);
        if (warp == null) return;
        // Only the UUID is queued. Rank and warp are looked up again on the tick, so changes made
        // in between take effect.
        PENDING.add(player.m_20148_());
    }

    /** Teleports any queued respawns on their next tick. Called once per server tick. */
    public static void tick(net.minecraft.server.MinecraftServer server) {
        if (server == null || PENDING.isEmpty()) return;
        UUID id;
        // Each queued respawn gets one attempt. Failures are logged or dropped, never retried.
        while ((id = PENDING.poll()) != null) {
            ServerPlayer sp = server.m_6846_().m_11259_(id);
            if (sp == null) continue;                  // Logged out before their tick came.
            String warp = warpFor(sp);
            if (warp == null) continue;                // No linked rank any more.
            if (!WarpBridge.available()) {
                ValdeNia.LOGGER.debug("Village respawn skipped: FTB Essentials warps unavailable.");
                continue;
            }
            if (WarpBridge.teleport(sp, warp)) {
                sp.m_213846_(Component.m_237113_("You wake up in your village.")
                        .m_130940_(ChatFormatting.GRAY));
            } else {
                ValdeNia.LOGGER.warn("Village respawn for {} failed: no warp named '{}'.",
                        sp.m_36316_().getName(), warp);
            }
        }
    }

    /** Clears a player's pending respawn. */
    public static void forget(UUID id) {
        // Removes one queued entry for this UUID.
        PENDING.remove(id);
    }

    /**
     * Serialises settings and links into a CompoundTag.
     */
    public static CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128379_("On", enabled);
        t.m_128379_("Beds", bedsWin);
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (var e : LINKS.entrySet()) {
            CompoundTag row = new CompoundTag();
            row.m_128359_("Rank", e.getKey());
            row.m_128359_("Warp", e.getValue());
            list.add(row);
        }
        t.m_128365_("Links", list);
        return t;
    }

    /** Loads settings and links from a CompoundTag. */
    public static void load(CompoundTag t) {
        enabled = !t.m_128441_("On") || t.m_128471_("On");
        bedsWin = t.m_128471_("Beds"); // absent means off.
        if (!t.m_128441_("Links")) return; // keep the default links
        // A present but empty list leaves no links at all. Rows with a blank rank or warp are
        // dropped.
        LINKS.clear();
        // 10 is the NBT compound type, the form each row was written in.
        net.minecraft.nbt.ListTag list = t.m_128437_("Links", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag row = list.m_128728_(i);
            String rank = key(row.m_128461_("Rank"));
            String warp = key(row.m_128461_("Warp"));
            if (!rank.isEmpty() && !warp.isEmpty()) LINKS.put(rank, warp);
        }
    }

    /** One line per link, whether each warp exists and where, for the info output. */
    public static List<String> describe() {
        List<String> out = new java.util.ArrayList<>();
        for (var e : LINKS.entrySet()) {
            String where = WarpBridge.describe(e.getValue());
            out.add("rank " + e.getKey() + "  ->  /warp " + e.getValue()
                    + (where == null ? "   (no such warp yet)" : "   " + where));
        }
        return out;
    }

}
