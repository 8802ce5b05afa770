/*
 * Answers ninja-location questions and backs the coordinate and guide actions with three public
 * entry points: answer, coords and guide. Each entry point asks Tutorial.nearestNinjaSpawner for a
 * position, either for one rank index or for -1, meaning any rank. A null position always gives
 * the same yellow "no spawner" line from none. rankNames, rankOfName and rankIn turn rank words
 * into indexes into the shared rank array, and label turns an index back into text.
 */
package com.valdenia.helper;

import com.valdenia.ninja.NinjaSummoner;
import com.valdenia.tutorial.Tutorial;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Finds the nearest ninja spawner, optionally of one rank, for "where are C rank ninjas".
 */
public final class NinjaFinder {

    private NinjaFinder() {}

    /** Answers only location questions about ninjas; an empty list means "not mine". */
    public static List<Component> answer(ServerPlayer player, String question) {
        List<Component> out = new ArrayList<>();
        if (player == null || question == null) return out;
        String q = NameTable.normalize(question);
        // The question must contain "ninja" as a substring, so "ninjas" also passes, and
        // BossFinder.asksWhere must accept it; anything else returns the empty list, which tells
        // the caller this finder has no answer.
        if (!q.contains("ninja") || !BossFinder.asksWhere(q)) return out;
        int rank = rankIn(q);
        String label = label(rank);
        Vec3 pos = Tutorial.nearestNinjaSpawner(player, rank);
        if (pos == null) return none(rank);
        int dist = (int) Math.round(player.m_20182_().m_82554_(pos));
        out.add(Component.m_237113_("Nearest " + label).m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        out.add(Component.m_237113_("  about " + dist + " blocks away").m_130940_(ChatFormatting.GRAY));
        // Buttons appear only for a named rank, because both commands carry the rank name as their
        // argument; with rank -1 the target is empty and the button row is skipped.
        String target = rank >= 0 ? rankNames()[rank] : "";
        if (!target.isEmpty()) {
            MutableComponent choice = Component.m_237113_("  ");
            choice.m_7220_(BossFinder.button("[ Show coordinates ]", ChatFormatting.AQUA, "/helper coords " + target,
                    "Print the exact position"));
            choice.m_7220_(Component.m_237113_("   ").m_130940_(ChatFormatting.DARK_GRAY));
            choice.m_7220_(BossFinder.button("[ Guide me there ]", ChatFormatting.GREEN, "/helper guide " + target,
                    "Put a marker on your screen and walk you there"));
            out.add(choice);
        }
        return out;
    }

    /** The ninja ranks, lowest first: E D C B A S SS Z. */
    public static String[] rankNames() {
        // The array is cloned so callers cannot change NinjaSummoner.RANKS through the returned
        // array.
        return NinjaSummoner.RANKS.clone();
    }

    /** Index of a rank name ("c", "SS", "c-rank"), or -1 when it names no rank. */
    public static int rankOfName(String name) {
        if (name == null) return -1;
        // For example, "c-rank" normalizes to "c rank", loses " rank" to become "c", and is
        // upper-cased to "C" before the exact comparison with the rank names.
        String n = NameTable.normalize(name).replace(" rank", "").replace("rank ", "").toUpperCase(java.util.Locale.ROOT);
        String[] ranks = rankNames();
        for (int i = 0; i < ranks.length; i++) if (ranks[i].equals(n)) return i;
        return -1;
    }

    public static List<Component> coords(ServerPlayer player, int rank) {
        List<Component> out = new ArrayList<>();
        Vec3 pos = Tutorial.nearestNinjaSpawner(player, rank);
        if (pos == null) return none(rank);
        int dist = (int) Math.round(player.m_20182_().m_82554_(pos));
        out.add(Component.m_237113_("Nearest " + label(rank) + ": ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_((int) Math.floor(pos.f_82479_) + ", " + (int) Math.floor(pos.f_82480_) + ", "
                        + (int) Math.floor(pos.f_82481_))
                        .m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_("   " + dist + " blocks away").m_130940_(ChatFormatting.GRAY)));
        return out;
    }

    public static List<Component> guide(ServerPlayer player, int rank) {
        List<Component> out = new ArrayList<>();
        Vec3 pos = Tutorial.nearestNinjaSpawner(player, rank);
        if (pos == null) return none(rank);
        Waypoint.start(player, label(rank), pos, rank);
        // When a spawner is found, the list is still empty after Waypoint.start has been called.
        return out;
    }

    private static List<Component> none(int rank) {
        // List.of gives an immutable list, so it is copied into an ArrayList and callers can still
        // add lines as they can to the other results.
        return new ArrayList<>(List.of(Component.m_237113_("No " + label(rank) + " spawner is placed in this world yet.")
                .m_130940_(ChatFormatting.YELLOW)));
    }

    private static String label(int rank) {
        return rank >= 0 ? rankNames()[rank] + " rank ninja" : "ninja";
    }

    /** The rank a normalized question names next to the word "rank" ("c rank", "rank ss"), or -1. */
    private static int rankIn(String q) {
        // For "where are c rank ninjas", the words are where, are, c, rank, ninjas. At "rank" the
        // word before it, "c", is tried first, then the word after it, and the first word that
        // names a rank wins.
        String[] w = q.split(" ");
        for (int i = 0; i < w.length; i++) {
            if (!w[i].equals("rank") && !w[i].equals("rang")) continue;
            if (i > 0 && rankOfName(w[i - 1]) >= 0) return rankOfName(w[i - 1]);
            if (i + 1 < w.length && rankOfName(w[i + 1]) >= 0) return rankOfName(w[i + 1]);
        }
        return -1;
    }
}
