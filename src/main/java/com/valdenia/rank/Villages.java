/*
 * Resolves a player's village name for the tab list, first from held FTB rank ids that match one
 * of five fixed village names, then from the proficiency bridge; idOf maps a display name back to
 * its lowercase id.
 */
package com.valdenia.rank;

import com.valdenia.ninshu.ProficiencyBridge;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

public final class Villages {

    public static final List<String> NAMES = List.of("leaf", "sand", "mist", "cloud", "stone");

    private Villages() {}


    public static String of(ServerPlayer sp) {
        if (sp == null) return null;

        if (RankTeams.ranksAvailable()) {
            Set<String> held = RankTeams.rankIds(sp);
            // NAMES order decides when several are held: holding "sand" and "leaf" gives "Leaf".
            for (String v : NAMES) if (held.contains(v)) return pretty(v);
        }

        String fromMod = ProficiencyBridge.villageOf(sp);
        if (fromMod == null || fromMod.isBlank()) return null;
        String lower = fromMod.toLowerCase(Locale.ROOT);
        // Placeholder values mean no village; any other bridge value is returned unchanged,
        // without capitalising.
        if (lower.equals("none") || lower.equals("unknown") || lower.equals("unavailable")) return null;
        return fromMod;
    }


    /**
     * Trims and ignores case, so " Leaf " gives "leaf"; any name outside NAMES gives null.
     */
    public static String idOf(String display) {
        if (display == null) return null;
        String lower = display.trim().toLowerCase(Locale.ROOT);
        return NAMES.contains(lower) ? lower : null;
    }

    private static String pretty(String id) {
        if (id == null || id.isEmpty()) return id;
        return Character.toUpperCase(id.charAt(0)) + id.substring(1);
    }
}
