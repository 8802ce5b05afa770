package com.valdenia.helper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * What the helper knows of one mob type: its drops, configured jutsu, spawn points and health.
 */
public final class MobInfo {

    /**
     * One drop. {@code exact} drops come from ValdeNia's own loot config with a known chance;
     * the others are read off loot tables.
     */
    public record Drop(ResourceLocation item, String display, float chance, boolean exact, int min, int max) {}

    /** A placed spawner of this mob. */
    public record SpawnPoint(String id, String dimension, int x, int y, int z, long intervalMinutes,
                             boolean paused, int health) {}

    public final ResourceLocation id;
    public final String display;
    public final List<Drop> drops = new ArrayList<>();
    public final List<String> jutsu = new ArrayList<>();
    public final List<SpawnPoint> spawns = new ArrayList<>();
    /** Max health; 0 or less when not set. */
    public int health;

    public MobInfo(ResourceLocation id, String display) {
        this.id = id;
        this.display = display;
    }
}
