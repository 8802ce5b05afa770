package com.valdenia.helper;

import com.valdenia.boss.BossCatalog;
import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.data.SpawnerEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Finds the nearest placed spawner of a boss.
 *
 * <p>Distances are computed from the asking player's own position.
 */
public final class BossFinder {

    /**
     * Static helpers only; never instantiated.
     */
    private BossFinder() {}

    /** A boss the user might mean: its id and its display name. */
    public record Match(ResourceLocation id, String name) {}

    /** Entry point from the helper: only answers when the question is actually about a boss. */
    public static List<Component> answer(ServerPlayer player, String question) {
        List<Component> out = new ArrayList<>();
        // An empty list means "not mine": the caller then moves on to the next kind of answer.
        if (player == null || question == null) return out;
        String q = question.toLowerCase(Locale.ROOT);
        // Questions that do not look like a location question are left for other answerers, even
        // when they name a boss.
        if (!asksWhere(q)) return out;
        Match m = match(q);
        if (m == null) return out;

        // Null when the boss has no unpaused spawner in the player's dimension.
        Vec3 pos = nearest(player, m.id);
        if (pos == null) {
            out.add(Component.m_237113_(m.name + " has no spawner placed in this world yet.")
                    .m_130940_(ChatFormatting.YELLOW));
            return out;
        }
        // Straight-line distance, rounded to whole blocks for display.
        int dist = (int) Math.round(player.m_20182_().m_82554_(pos));
        out.add(Component.m_237113_("Nearest " + m.name).m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        out.add(Component.m_237113_("  about " + dist + " blocks away").m_130940_(ChatFormatting.GRAY));

        // Two ways to act on it: print the coordinates, or get guided there.
        MutableComponent choice = Component.m_237113_("  ");
        // The buttons send the full display name; match() finds it again because the plain part is
        // followed by a space or bracket, which counts as a word boundary.
        choice.m_7220_(button("[ Show coordinates ]", ChatFormatting.AQUA, "/helper coords " + m.name,
                "Print the exact position"));
        choice.m_7220_(Component.m_237113_("   ").m_130940_(ChatFormatting.DARK_GRAY));
        choice.m_7220_(button("[ Guide me there ]", ChatFormatting.GREEN, "/helper guide " + m.name,
                "Put a marker on your screen and walk you there"));
        out.add(choice);
        return out;
    }

    /** Coordinates of the nearest placed spawner - calls it out, leaves the walking to you. */
    public static List<Component> coords(ServerPlayer player, Match m) {
        List<Component> out = new ArrayList<>();
        Vec3 pos = nearest(player, m.id);
        if (pos == null) {
            out.add(Component.m_237113_(m.name + " has no spawner placed in this world yet.")
                    .m_130940_(ChatFormatting.YELLOW));
            return out;
        }
        int dist = (int) Math.round(player.m_20182_().m_82554_(pos));
        out.add(Component.m_237113_("Nearest " + m.name + ": ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_((int) Math.floor(pos.f_82479_) + ", " + (int) Math.floor(pos.f_82480_) + ", "
                        + (int) Math.floor(pos.f_82481_))
                        .m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_("   " + dist + " blocks away").m_130940_(ChatFormatting.GRAY)));
        return out;
    }

    /** Starts a waypoint towards the nearest placed spawner. */
    public static List<Component> guide(ServerPlayer player, Match m) {
        List<Component> out = new ArrayList<>();
        Vec3 pos = nearest(player, m.id);
        if (pos == null) {
            out.add(Component.m_237113_(m.name + " has no spawner placed in this world yet.")
                    .m_130940_(ChatFormatting.YELLOW));
            return out;
        }
        Waypoint.start(player, m.name, pos, -1, m.id);
        return out;
    }

    // ---- Detection -------------------------------------------------------------------------

    static boolean asksWhere(String q) {
        // Plain substring tests with no word boundaries, so these words also trigger when they
        // appear inside longer words.
        return q.contains("where") || q.contains("find") || q.contains("nearest")
                || q.contains("closest") || q.contains("location") || q.contains("coords")
                || q.contains("wo ") || q.contains("finde") || q.contains("naechste");
    }

    /** The boss the question names, or null. Longest names are tried first. */
    public static Match match(String raw) {
        // Lower-cases again because command handlers pass the raw target here, not an already
        // lowered question.
        if (raw == null) return null;
        String q = raw.toLowerCase(Locale.ROOT);
        List<BossCatalog.Entry> sorted = new ArrayList<>(BossCatalog.ALL);
        // Longest plain name first on a copy of the catalog, so "ender dragon" wins over "dragon"
        // when both are listed; equal lengths keep catalog order because List.sort is stable.
        sorted.sort(Comparator.comparingInt((BossCatalog.Entry e) -> plain(e.name()).length()).reversed());
        for (BossCatalog.Entry e : sorted) {
            String path = e.id().m_135815_();
            // Match the plain name (without the bracketed part), the id path, and the id path
            // with underscores as spaces.
            if (word(q, plain(e.name()))) return new Match(e.id(), e.name());
            if (word(q, path))                               return new Match(e.id(), e.name());
            // Lets "ender dragon" match an id path written as ender_dragon.
            if (word(q, path.replace("_", " ")))             return new Match(e.id(), e.name());
        }
        return null;
    }

    /**
     * True when {@code needle} appears in {@code hay} starting and ending on a word boundary,
     * so a short name does not match inside a longer word.
     */
    private static boolean word(String hay, String needle) {
        // Without this, an empty needle would match at position 0 of every question.
        if (needle == null || needle.isEmpty()) return false;
        int from = 0;
        while (true) {
            int i = hay.indexOf(needle, from);
            if (i < 0) return false;
            // Any non-letter, non-digit counts as a boundary, including '_' and '(', so "dragon"
            // is a word inside "ender_dragon".
            boolean leftOk  = i == 0 || !Character.isLetterOrDigit(hay.charAt(i - 1));
            int end = i + needle.length();
            boolean rightOk = end >= hay.length() || !Character.isLetterOrDigit(hay.charAt(end));
            if (leftOk && rightOk) return true;
            // Moves on by one character so later occurrences are still found: in "bossy boss",
            // "boss" fails at 0 because of 'y' and then matches at 6.
            from = i + 1;
        }
    }

    /**
     * The lower-case display name without the part in brackets. Used for matching only; the
     * full name is what gets shown to people.
     */
    private static String plain(String display) {
        String s = display.toLowerCase(Locale.ROOT);
        int bracket = s.indexOf('(');
        // Only a bracket after the first character cuts: "name (title)" becomes "name", while a
        // name that starts with '(' is kept whole.
        if (bracket > 0) s = s.substring(0, bracket);
        return s.trim();
    }

    /** Nearest unpaused placed spawner of this type in the player's dimension, or null. */
    public static Vec3 nearest(ServerPlayer player, ResourceLocation type) {
        MinecraftServer server = player.m_20194_();
        // Without a server there is no saved data to read.
        if (server == null || type == null) return null;
        Vec3 best = null;
        double bestDist = Double.MAX_VALUE;
        // Any failure while reading spawners is swallowed; the best position found before it is
        // still returned, or null.
        try {
            for (SpawnerEntry e : ValdeNiaSavedData.get(server).getSpawners().values()) {
                if (e.paused) continue;
                if (e.entityType == null || !e.entityType.equals(type)) continue;
                // Spawners in other dimensions are skipped, since their coordinates are not
                // comparable with the player's.
                if (!e.dimension.equals(player.m_9236_().m_46472_())) continue;
                double d = player.m_20182_().m_82554_(e.pos);
                // Strict less-than: on a tie the first spawner in map iteration order is kept.
                if (d < bestDist) { bestDist = d; best = e.pos; }
            }
        } catch (Throwable ignored) {}
        return best;
    }

    /** Whether {@code e} is an entity of {@code type}, identified by registry key. */
    public static boolean isType(Entity e, ResourceLocation type) {
        if (e == null || type == null) return false;
        // Compares registry keys, so a null or unregistered type simply gives false.
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        return type.equals(id);
    }

    // ---- UI --------------------------------------------------------------------------------

    static MutableComponent button(String label, ChatFormatting colour, String command, String tooltip) {
        // RUN_COMMAND runs the command as soon as the button is clicked, unlike the usage
        // examples, which only fill the chat box.
        return Component.m_237113_(label)
                .m_6270_(Style.f_131099_.m_131140_(colour)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_(tooltip))));
    }
}
