/*
 * Keeps named waypoints in memory, keyed by lowercase name, each holding a dimension and an exact
 * position. Commands create points with setHere, look them up with get, list them with all and
 * delete them with remove. save and load turn the whole map into a "Points" list of compound tags
 * and back. Every access locks the map itself, so callers on different threads see it whole.
 */
package com.valdenia.tutorial;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The waypoints a guide can point at. Their names are matched case-blind and
 * stored lowercase so a step can say "ninja" and find an admin's "Ninja".
 */
public final class Points {
    private Points() {
    }

    public record Point(String name, ResourceKey<Level> dim, double x, double y, double z) {
        public Vec3 vec() {
            return new Vec3(x, y, z);
        }
    }

    /**
     * A LinkedHashMap, so all() and save() list points in the order they were first added;
     * overwriting an existing name keeps its place.
     */
    private static final Map<String, Point> POINTS = new LinkedHashMap<>();

    public static Point get(String name) {
        if (name == null) {
            return null;
        }
        synchronized (POINTS) {
            return POINTS.get(name.toLowerCase());
        }
    }

    /**
     * Returns a copy, so callers can iterate it without holding the lock while points are added or
     * removed.
     */
    public static Map<String, Point> all() {
        synchronized (POINTS) {
            return new LinkedHashMap<>(POINTS);
        }
    }

    /**
     * Takes the player's current dimension and position; an existing point with the same lowercase
     * name is replaced, so "Ninja" then "ninja" leaves one point.
     */
    public static Point setHere(String name, ServerPlayer player) {
        Point p = new Point(name.toLowerCase(),
                player.m_9236_().m_46472_(),
                player.m_20185_(), player.m_20186_(), player.m_20189_());
        synchronized (POINTS) {
            POINTS.put(p.name(), p);
        }
        return p;
    }

    public static boolean remove(String name) {
        if (name == null) {
            return false;
        }
        synchronized (POINTS) {
            return POINTS.remove(name.toLowerCase()) != null;
        }
    }

    /** Straight-line distance, or -1 if they are in another dimension. */
    public static double distance(Point p, ServerPlayer player) {
        if (p == null) {
            return -1;
        }
        // Different dimensions give -1 rather than a distance, since coordinates in two dimensions
        // are not comparable.
        if (!player.m_9236_().m_46472_().equals(p.dim())) {
            return -1;
        }
        return player.m_20182_().m_82554_(p.vec());
    }

    // -- persistence ------------------------------------------------------
    public static CompoundTag save() {
        CompoundTag t = new CompoundTag();
        ListTag list = new ListTag();
        synchronized (POINTS) {
            for (Point p : POINTS.values()) {
                CompoundTag e = new CompoundTag();
                e.m_128359_("Name", p.name());
                e.m_128359_("Dim", p.dim().m_135782_().toString());
                e.m_128347_("X", p.x());
                e.m_128347_("Y", p.y());
                e.m_128347_("Z", p.z());
                list.add(e);
            }
        }
        t.m_128365_("Points", list);
        return t;
    }

    public static void load(CompoundTag t) {
        synchronized (POINTS) {
            POINTS.clear();
            // Type 10 is the compound tag id, so only compound entries are read.
            ListTag list = t.m_128437_("Points", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag e = list.m_128728_(i);
                String name = e.m_128461_("Name");
                // Entries with no name are dropped instead of being stored under an empty key.
                if (name.isEmpty()) {
                    continue;
                }
                ResourceLocation dim = ResourceLocation.m_135820_(e.m_128461_("Dim"));
                // When the stored dimension does not parse, the point falls back to the
                // overworld.
                ResourceKey<Level> key = dim == null ? Level.f_46428_
                        : ResourceKey.m_135785_(Registries.f_256858_, dim);
                // Lowercased again so that get() and remove(), which lowercase their argument,
                // find points whose stored name has capitals.
                POINTS.put(name.toLowerCase(), new Point(name.toLowerCase(), key,
                        e.m_128459_("X"), e.m_128459_("Y"), e.m_128459_("Z")));
            }
        }
    }
}
