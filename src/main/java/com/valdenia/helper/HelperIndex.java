package com.valdenia.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * The immutable view of the game the helper reads from. A finished index is published through a
 * single volatile reference, so readers never see a half-built map.
 *
 * Everything in it is plain data keyed by {@link ResourceLocation}, with item sources as
 * {@link Source} lists.
 */
public final class HelperIndex {

    /**
     * Starts as an empty index so current() never returns null before the first build is
     * published.
     */
    private static volatile HelperIndex current = empty();

    /**
     * The display-name table every lookup and every display string goes through.
     */
    private final NameTable names;

    /**
     * Item id -> ordered list of ways to obtain it.
     */
    private final Map<ResourceLocation, List<Source>> itemSources;

    /**
     * Entity id -> its configured spawn, loot drops and jutsu.
     */
    private final Map<ResourceLocation, MobInfo> mobs;

    /**
     * Wall-clock time the index was created.
     */
    public final long builtAt;
    /**
     * How long the build took, in milliseconds.
     */
    public final long buildMillis;
    /**
     * Number of recipes folded in.
     */
    public final int recipeCount;
    /**
     * Number of loot tables folded in.
     */
    public final int lootTableCount;

    /**
     * builtAt is stamped here, so it marks when the index was assembled, not when the build began.
     */
    HelperIndex(NameTable names, Map<ResourceLocation, List<Source>> itemSources,
                Map<ResourceLocation, MobInfo> mobs, long buildMillis, int recipeCount, int lootTableCount) {
        this.names = names;
        this.itemSources = itemSources;
        this.mobs = mobs;
        this.builtAt = System.currentTimeMillis();
        this.buildMillis = buildMillis;
        this.recipeCount = recipeCount;
        this.lootTableCount = lootTableCount;
    }

    /**
     * The index most recently published. Never {@code null} (starts out empty).
     */
    public static HelperIndex current() {
        return current;
    }

    /**
     * Swaps the whole index in one write. Readers already holding the old index keep a consistent
     * view. Pass a non-null index to keep current()'s guarantee.
     */
    static void publish(HelperIndex index) {
        current = index;
    }

    /**
     * A frozen, empty index, used before the first build.
     */
    public static HelperIndex empty() {
        return new HelperIndex(new NameTable(), Map.of(), Map.of(), 0L, 0, 0);
    }

    /**
     * True once a build has produced data (i.e. at least one name is known).
     */
    public boolean isReady() {
        // A build that recorded no names counts as not ready, even if it holds sources.
        return names.size() > 0;
    }

    public NameTable names() {
        return names;
    }

    /**
     * All known ways to obtain {@code item}, best-first; empty if nothing reaches it.
     */
    public List<Source> sourcesOf(ResourceLocation item) {
        List<Source> sources = itemSources.get(item);
        // Unknown items get a shared empty list. Lists from a build are unmodifiable, so callers
        // must not change the result.
        return sources == null ? List.of() : sources;
    }

    public MobInfo mob(ResourceLocation id) {
        // Returns null for an entity with no entry.
        return mobs.get(id);
    }

    public Map<ResourceLocation, MobInfo> mobs() {
        return mobs;
    }

    /**
     * Mobs the configs actually say something about: a spawn, jutsu, positive health or an exact
     * drop. Sorted by display name.
     */
    public List<MobInfo> configuredMobs() {
        List<MobInfo> out = new ArrayList<>();
        for (MobInfo mob : mobs.values()) {
            boolean configured = !mob.spawns.isEmpty() || !mob.jutsu.isEmpty() || mob.health > 0;
            if (!configured) {
                for (MobInfo.Drop d : mob.drops) {
                    if (d.exact()) {
                        configured = true;
                        break;
                    }
                }
            }
            if (configured) {
                out.add(mob);
            }
        }
        // Case-insensitive. List.sort is stable, so equal names keep map insertion order.
        out.sort((a, b) -> a.display.compareToIgnoreCase(b.display));
        return out;
    }

    public int itemCount() {
        return itemSources.size();
    }

    public int mobCount() {
        return mobs.size();
    }

    /**
     * Accumulates mutable state while building, then freezes it.
     */
    static final class Builder {
        final NameTable names = new NameTable();
        final Map<ResourceLocation, List<Source>> itemSources = new LinkedHashMap<>();
        final Map<ResourceLocation, MobInfo> mobs = new LinkedHashMap<>();
        int recipeCount;
        int lootTableCount;

        void addSource(ResourceLocation item, Source s) {
            List<Source> list = itemSources.computeIfAbsent(item, k -> new ArrayList<>());
            // Cap the raw list; build() trims it further.
            if (list.size() < 64) {
                list.add(s);
            }
        }

        HelperIndex build(long buildMillis) {
            // Sort each item's sources by order, then by higher chance, then by kind.
            for (List<Source> sources : itemSources.values()) {
                // Lower order wins. Ties go to higher chance, then to the lower kindRank.
                sources.sort((a, b) -> {
                    if (a.order() != b.order()) {
                        return Integer.compare(a.order(), b.order());
                    }
                    // Higher chance first.
                    int byChance = Float.compare(b.chance(), a.chance());
                    if (byChance != 0) {
                        return byChance;
                    }
                    return Integer.compare(kindRank(a.kind()), kindRank(b.kind()));
                });

                // Drop repeats (recipes are keyed by detail alone), then cap per kind and in total.
                List<Source> unique = new ArrayList<>();
                Set<String> seen = new HashSet<>();
                Map<Source.Kind, Integer> perKind = new LinkedHashMap<>();
                for (Source s : sources) {
                    // Two recipes with the same detail but different subjects collapse to the
                    // first one in sorted order.
                    String key = s.kind() == Source.Kind.RECIPE
                        ? "RECIPE|" + s.detail()
                        : s.kind() + "|" + s.subject() + "|" + s.detail();
                    // Repeats are skipped before the per-kind count, so they use none of a kind's
                    // budget.
                    if (!seen.add(key)) {
                        continue;
                    }
                    int used = perKind.getOrDefault(s.kind(), 0);
                    // A full kind is skipped, not ended, so later kinds can still fill in. For
                    // example, 7 recipes and 3 chests keep 5 and 3, which is 8.
                    if (used >= MAX_PER_KIND) {
                        continue;
                    }
                    perKind.put(s.kind(), used + 1);
                    unique.add(s);
                    // Five kinds at 5 each could reach 25, so this total cap of 12 can cut off
                    // trailing sources.
                    if (unique.size() >= MAX_SOURCES) {
                        break;
                    }
                }
                // Rewrites the same list instance the map holds, so no re-put is needed.
                sources.clear();
                sources.addAll(unique);
            }

            Map<ResourceLocation, List<Source>> frozen = new LinkedHashMap<>();
            for (var e : itemSources.entrySet()) {
                // These are views over the builder's lists and maps, so the builder must not be
                // changed after build().
                frozen.put(e.getKey(), Collections.unmodifiableList(e.getValue()));
            }
            return new HelperIndex(names, Collections.unmodifiableMap(frozen),
                Collections.unmodifiableMap(mobs), buildMillis, recipeCount, lootTableCount);
        }
    }

    // Most sources kept per item.
    public static final int MAX_SOURCES = 12;
    // Most sources kept per kind, so one kind cannot crowd out the others.
    public static final int MAX_PER_KIND = 5;

    /**
     * A lower rank sorts first. The switch has no default, so a new Kind will not compile until it
     * gets a rank here.
     */
    private static int kindRank(Source.Kind kind) {
        return switch (kind) {
            case BOSS_CONTROL_LOOT -> 0;
            case BLOCK -> 1;
            case MOB_DROP -> 2;
            case RECIPE -> 3;
            case CHEST -> 4;
        };
    }
}
