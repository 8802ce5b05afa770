/*
 * Builds a searchable helper index of item, mob and jutsu names and of where each item comes from:
 * recipes, block, mob and chest loot tables, and the ValdeNia per-type and per-spawner drops. tick
 * polls the saved data's change stamp, waits until it stays the same for a while and then calls
 * rebuild; it also rebuilds once the published index is old. rebuild copies the saved data into a
 * plain Snapshot on the calling thread, then runs scan on one daemon worker, which hands the
 * result to HelperIndex.publish. The shared RUNNING flag keeps at most one build in flight. Within
 * scan, collapseDrops has to come after every step that adds drops.
 */
package com.valdenia.helper;

import com.valdenia.ValdeNia;
import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.data.SpawnerEntry;
import com.valdenia.jutsu.JutsuBridge;
import com.valdenia.jutsu.JutsuConfig;
import com.valdenia.loot.LootEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;

/**
 * Background index builder. The config snapshot is taken on the server thread; the expensive
 * scan (recipes, loot tables) runs on a single daemon worker thread and the result is published
 * when done.
 */
public final class IndexBuilder {

    /**
     * One worker thread runs builds one at a time. It is a daemon thread, so a build still running
     * does not keep the JVM alive at shutdown.
     */
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ValdeNia-HelperIndex");
        t.setDaemon(true);
        return t;
    });
    /**
     * rebuild sets this to true before taking the snapshot. A failed snapshot clears it, and so
     * does the worker's finally block.
     */
    private static final AtomicBoolean RUNNING = new AtomicBoolean(false);

    /** Rebuild once the index is older than 10 minutes. */
    private static final long PERIODIC_MS = 10L * 60 * 1000;
    /** After the last change, wait this long before rebuilding. */
    private static final long DEBOUNCE_MS = 5_000;

    /**
     * Starts at -1, so the first checked tick treats the current stamp as a change and opens the
     * debounce window, unless the stamp itself is -1.
     */
    private static long seenStamp = -1;
    /**
     * Wall-clock time at which a new stamp was first seen. Zero means no change is waiting to be
     * rebuilt.
     */
    private static long stampChangedAt = 0;

    private IndexBuilder() {}

    /** Acts only every 100 server ticks: compares the change stamp and triggers a rebuild when due. */
    public static void tick(MinecraftServer server) {
        // Every other tick returns here, so the stamp and clock checks cost nothing on most ticks.
        if (server == null || server.m_129921_() % 100 != 0) return;
        long stamp = ValdeNiaSavedData.changeStamp;
        long now = System.currentTimeMillis();
        // A new stamp only restarts the wait. For example, with a change seen at time T, a later
        // check with the same stamp rebuilds once it is at least T + 5000 ms. Changes that keep
        // arriving keep pushing the rebuild back.
        if (stamp != seenStamp) {
            seenStamp = stamp;
            stampChangedAt = now;
            return;
        }
        // The timestamp is cleared before rebuild, so one change leads to only one rebuild call.
        if (stampChangedAt > 0 && now - stampChangedAt >= DEBOUNCE_MS) {
            stampChangedAt = 0;
            rebuild(server);
            return;
        }
        // Periodic fallback. ageMillis is Long.MAX_VALUE before the first build, so this also
        // fires when no index exists yet.
        if (ageMillis() > PERIODIC_MS) rebuild(server);
    }

    /** Milliseconds since the last build (huge if never built). */
    public static long ageMillis() {
        HelperIndex index = HelperIndex.current();
        // A builtAt of 0 marks an index that has never been built.
        return index.builtAt == 0 ? Long.MAX_VALUE : System.currentTimeMillis() - index.builtAt;
    }

    public static boolean isBuilding() {
        return RUNNING.get();
    }

    /** Starts a background rebuild unless one is already running. */
    public static void rebuild(MinecraftServer server) {
        if (server == null) return;
        // The atomic compare-and-set lets only one caller win. A second caller returns at once,
        // without a snapshot and without queuing work.
        if (!RUNNING.compareAndSet(false, true)) return; // already building

        final Snapshot snap;
        try {
            // The snapshot is taken here on the caller's thread, before any work is handed to the
            // worker.
            snap = snapshot(server);
        } catch (Throwable t) {
            RUNNING.set(false);
            ValdeNia.LOGGER.warn("Helper index snapshot failed: {}", t.toString());
            return;
        }

        POOL.submit(() -> {
            long t0 = System.currentTimeMillis();
            try {
                // t0 is read inside the task, so the reported build time covers the scan and not
                // the snapshot or time spent in the queue.
                HelperIndex index = scan(server, snap, t0);
                HelperIndex.publish(index);
                ValdeNia.LOGGER.info("Helper index rebuilt in {} ms ({} items, {} mobs, {} recipes)",
                        index.buildMillis, index.itemCount(), index.mobCount(), index.recipeCount);
            } catch (Throwable t) {
                ValdeNia.LOGGER.warn("Helper index build failed: {}", t.toString());
            } finally {
                RUNNING.set(false);
            }
        });
    }

    // ====================== snapshot (server thread, fast) ======================

    /** Plain-data copy of the ValdeNia config, so the scan on the worker thread does not
     *  read the saved data directly. */
    private record Snapshot(
            Map<ResourceLocation, List<DropSpec>> typeLoot,
            Map<ResourceLocation, List<String>> typeJutsu,
            Map<ResourceLocation, Integer> typeHealth,
            List<SpawnSpec> spawners,
            Map<ResourceLocation, String> jutsuNames) {}

    /**
     * Item id, drop chance and min/max count copied from a valid LootEntry.
     */
    private record DropSpec(ResourceLocation item, float chance, int min, int max) {}

    /**
     * The dimension keeps only the path of its location. Coordinates are floored, not truncated,
     * so x = -0.5 becomes -1.
     */
    private record SpawnSpec(String id, ResourceLocation entity, String dimension,
                             int x, int y, int z, long minutes, boolean paused, int health,
                             List<DropSpec> loot) {}

    /**
     * Insertion-ordered maps keep the saved data's iteration order, and applyValdeNia later walks
     * the maps in that order. typeJutsu only gets types with at least one non-null slot, and
     * typeHealth only gets types with positive health.
     */
    private static Snapshot snapshot(MinecraftServer server) {
        ValdeNiaSavedData data = ValdeNiaSavedData.get(server);

        Map<ResourceLocation, List<DropSpec>> typeLoot = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, List<LootEntry>> e : data.getAllTypeLoot().entrySet()) {
            typeLoot.put(e.getKey(), toSpecs(e.getValue()));
        }

        Map<ResourceLocation, List<String>> typeJutsu = new LinkedHashMap<>();
        Map<ResourceLocation, Integer> typeHealth = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, JutsuConfig> e : data.getAllTypeJutsu().entrySet()) {
            JutsuConfig c = e.getValue();
            List<String> names = new ArrayList<>();
            // Names are resolved now so the worker never calls JutsuBridge.
            for (ResourceLocation j : c.slot) if (j != null) names.add(safeJutsuName(j));
            if (!names.isEmpty()) typeJutsu.put(e.getKey(), names);
            if (c.health > 0) typeHealth.put(e.getKey(), c.health);
        }

        List<SpawnSpec> spawners = new ArrayList<>();
        for (SpawnerEntry s : data.getSpawners().values()) {
            spawners.add(new SpawnSpec(s.id, s.entityType,
                    s.dimension.m_135782_().m_135815_(),
                    (int) Math.floor(s.pos.f_82479_), (int) Math.floor(s.pos.f_82480_),
                    (int) Math.floor(s.pos.f_82481_), s.intervalMinutes(), s.paused, s.health,
                    toSpecs(s.loot)));
        }

        Map<ResourceLocation, String> jutsuNames = new LinkedHashMap<>();
        // If listing jutsu throws, the names added before the failure are kept and the snapshot
        // still completes.
        try {
            for (ResourceLocation j : JutsuBridge.list()) jutsuNames.put(j, safeJutsuName(j));
        } catch (Throwable ignored) { }

        return new Snapshot(typeLoot, typeJutsu, typeHealth, spawners, jutsuNames);
    }

    /**
     * Invalid entries are skipped, and so are entries whose item has no registry id.
     */
    private static List<DropSpec> toSpecs(List<LootEntry> entries) {
        List<DropSpec> out = new ArrayList<>();
        for (LootEntry e : entries) {
            if (!e.isValid()) continue;
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(e.stack.m_41720_());
            if (id != null) out.add(new DropSpec(id, e.chance, e.min, e.max));
        }
        return out;
    }

    private static String safeJutsuName(ResourceLocation id) {
        try {
            // Falls back to the prettified id path when the bridge throws or returns null or blank
            // text.
            String n = JutsuBridge.displayName(id);
            if (n != null && !n.isBlank()) return n;
        } catch (Throwable ignored) { }
        return prettify(id.m_135815_());
    }

    // ============================ scan (off-thread) ============================

    private static HelperIndex scan(MinecraftServer server, Snapshot snap, long t0) {
        // The steps fill one builder in order. Names come first. Recipes, blocks, mobs and chests
        // add loot-table and recipe sources. The ValdeNia config is applied after indexMobs, so
        // its entries merge into the MobInfo objects that indexMobs created.
        HelperIndex.Builder b = new HelperIndex.Builder();

        indexNames(b, snap);
        indexRecipes(server, b);
        indexBlocks(server, b);
        indexMobs(server, b, snap);
        indexChests(server, b);
        applyValdeNia(b, snap);
        // Must run last, after loot-table drops and ValdeNia drops have both been added, so
        // duplicates from either source are merged.
        collapseDrops(b);

        // The elapsed build time is stored in the index.
        return b.build(System.currentTimeMillis() - t0);
    }

    /** Keep one drop per (name, exact) pair, the one with the highest chance; exact drops first. */
    private static void collapseDrops(HelperIndex.Builder b) {
        // Each drop is keyed by display name plus the exact flag, so two items with the same
        // display name merge. Example: an approximate Bone 0.5 and exact Bones at 0.2 and 0.7
        // become exact Bone 0.7 followed by approximate Bone 0.5. Ties keep the first drop seen,
        // because only a strictly higher chance replaces it.
        for (MobInfo m : b.mobs.values()) {
            Map<String, MobInfo.Drop> best = new LinkedHashMap<>();
            for (MobInfo.Drop d : m.drops) {
                String k = d.display() + "|" + d.exact();
                MobInfo.Drop cur = best.get(k);
                if (cur == null || d.chance() > cur.chance()) best.put(k, d);
            }
            // The list is rebuilt only when something merged. A merged key keeps its first
            // position, and the kept drop keeps its own min and max.
            if (best.size() != m.drops.size()) {
                m.drops.clear();
                m.drops.addAll(best.values());
            }
            // Exact drops come first, then each group runs from the highest chance down.
            m.drops.sort((x, y) -> {
                if (x.exact() != y.exact()) return x.exact() ? -1 : 1;
                return Float.compare(y.chance(), x.chance());
            });
        }
    }

    /**
     * Items and entity types without a registry id are skipped. Jutsu names come from the
     * snapshot.
     */
    private static void indexNames(HelperIndex.Builder b, Snapshot snap) {
        for (Item item : BuiltInRegistries.f_257033_) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
            if (id == null) continue;
            b.names.add(new Ref(Ref.Kind.ITEM, id, itemName(item)));
        }
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
            if (id == null) continue;
            b.names.add(new Ref(Ref.Kind.MOB, id, entityName(type)));
        }
        for (Map.Entry<ResourceLocation, String> e : snap.jutsuNames().entrySet()) {
            b.names.add(new Ref(Ref.Kind.JUTSU, e.getKey(), e.getValue()));
        }
    }

    private static void indexRecipes(MinecraftServer server, HelperIndex.Builder b) {
        // An exception from one recipe is swallowed so it does not stop the loop. recipeCount
        // counts only the recipes that were actually added.
        for (Recipe<?> r : server.m_129894_().m_44051_()) {
            try {
                ItemStack result = r.m_8043_(server.m_206579_());
                // Recipes are skipped if their result is null or empty, if the result item has no
                // id, or if no ingredient summary can be read.
                if (result == null || result.m_41619_()) continue;
                ResourceLocation out = BuiltInRegistries.f_257033_.m_7981_(result.m_41720_());
                if (out == null) continue;
                String detail = ingredientSummary(r);
                if (detail.isEmpty()) continue;
                b.addSource(out, Source.exact(Source.Kind.RECIPE, recipeVerb(r), detail, 1.0f, 1));
                b.recipeCount++;
            } catch (Throwable ignored) { }
        }
    }

    private static String recipeVerb(Recipe<?> r) {
        RecipeType<?> t = r.m_6671_();
        if (t == RecipeType.f_44108_) return "smelt";
        if (t == RecipeType.f_44109_) return "blast";
        if (t == RecipeType.f_44110_ || t == RecipeType.f_44111_) return "cook";
        if (t == RecipeType.f_44112_) return "stonecutter";
        if (t == RecipeType.f_44113_) return "smithing";
        // Any recipe type not matched above is labelled "craft".
        return "craft";
    }

    /** Counts ingredients by the display name of their first option and joins them as
     *  "Nx name + Nx name". Empty if there are none or reading them fails.
     */
    private static String ingredientSummary(Recipe<?> r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        try {
            // Only the first option of each ingredient is counted. For example, two plank slots
            // and one stick slot give "2x Oak Planks + 1x Stick".
            for (Ingredient ing : r.m_7527_()) {
                if (ing == null || ing.m_43947_()) continue;
                ItemStack[] options = ing.m_43908_();
                // Ingredients that offer no options are ignored.
                if (options.length == 0) continue;
                counts.merge(itemName(options[0].m_41720_()), 1, Integer::sum);
                // The loop breaks as soon as a ninth distinct name is added, so the summary holds
                // at most nine names.
                if (counts.size() > 8) break; // plenty for a summary
            }
        } catch (Throwable ignored) {
            return "";
        }
        if (counts.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            if (sb.length() > 0) sb.append(" + ");
            sb.append(e.getValue()).append("x ").append(e.getKey());
        }
        return sb.toString();
    }

    private static void indexBlocks(MinecraftServer server, HelperIndex.Builder b) {
        for (Block block : BuiltInRegistries.f_256975_) {
            ResourceLocation table;
            // A block whose loot table cannot be read is skipped.
            try { table = block.m_60589_(); } catch (Throwable t) { continue; }
            List<LootTableScanner.Yield> yields = LootTableScanner.scan(server, table);
            if (yields.isEmpty()) continue;
            // Counts only tables that produced at least one yield.
            b.lootTableCount++;
            String blockName = blockName(block);
            ResourceLocation self = BuiltInRegistries.f_256975_.m_7981_(block);
            for (LootTableScanner.Yield y : yields) {
                ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(y.item());
                // A block dropping itself is not recorded, so a block is never listed as its own
                // source.
                if (itemId == null || (self != null && itemId.equals(self))) continue;
                b.addSource(itemId, Source.approx(Source.Kind.BLOCK, blockName, "", y.chance(), 1));
            }
        }
    }

    private static void indexMobs(MinecraftServer server, HelperIndex.Builder b, Snapshot snap) {
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
            if (id == null) continue;
            ResourceLocation table;
            try { table = type.m_20677_(); } catch (Throwable t) { continue; }
            List<LootTableScanner.Yield> yields = LootTableScanner.scan(server, table);
            // A type counts as configured if it has extra loot, jutsu or positive health in the
            // snapshot.
            boolean configured = snap.typeLoot().containsKey(id)
                    || snap.typeJutsu().containsKey(id) || snap.typeHealth().containsKey(id);
            // Keep the mob if it has loot table drops or ValdeNia config for its type.
            if (yields.isEmpty() && !configured) continue;
            MobInfo m = b.mobs.computeIfAbsent(id, k -> new MobInfo(k, entityName(type)));
            // The counter is only incremented when the table actually produced yields, so
            // configured mobs without loot tables are not counted.
            if (!yields.isEmpty()) b.lootTableCount++;
            String mobName = m.display;
            for (LootTableScanner.Yield y : yields) {
                ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(y.item());
                if (itemId == null) continue;
                // Loot-table drops are marked not exact, with a count of 1 to 1. collapseDrops
                // later merges any duplicates.
                m.drops.add(new MobInfo.Drop(itemId, itemName(y.item()), y.chance(), false, 1, 1));
                b.addSource(itemId, Source.approx(Source.Kind.MOB_DROP, mobName, "", y.chance(), 1));
            }
        }
    }

    private static void indexChests(MinecraftServer server, HelperIndex.Builder b) {
        // Built-in loot tables except entity ones ("entities/..."), which are covered by indexMobs.
        for (ResourceLocation table : BuiltInLootTables.m_78766_()) {
            // Entity tables are excluded here because indexMobs already reads them for each entity
            // type.
            if (table.m_135815_().startsWith("entities/")) continue;
            List<LootTableScanner.Yield> yields = LootTableScanner.scan(server, table);
            if (yields.isEmpty()) continue;
            b.lootTableCount++;
            String where = lootTableLabel(table);
            for (LootTableScanner.Yield y : yields) {
                ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(y.item());
                if (itemId == null) continue;
                // The chest or structure label comes from lootTableLabel.
                b.addSource(itemId, Source.approx(Source.Kind.CHEST, where, "", y.chance(), 3));
            }
        }
    }

    private static void applyValdeNia(HelperIndex.Builder b, Snapshot snap) {
        // Type-level extra loot, jutsu and health.
        for (Map.Entry<ResourceLocation, List<DropSpec>> e : snap.typeLoot().entrySet()) {
            // mobFor reuses the entry created by indexMobs, or creates one for a configured type
            // that has no loot table.
            MobInfo m = mobFor(b, e.getKey());
            for (DropSpec d : e.getValue()) {
                // Config drops are marked exact and keep their own min/max counts.
                m.drops.add(new MobInfo.Drop(d.item(), itemName(d.item()), d.chance(), true, d.min(), d.max()));
                b.addSource(d.item(), Source.exact(Source.Kind.BOSS_CONTROL_LOOT, m.display, "", d.chance(), 0));
            }
        }
        for (Map.Entry<ResourceLocation, List<String>> e : snap.typeJutsu().entrySet()) {
            // Jutsu names are appended in slot order.
            mobFor(b, e.getKey()).jutsu.addAll(e.getValue());
        }
        for (Map.Entry<ResourceLocation, Integer> e : snap.typeHealth().entrySet()) {
            // Type-level health always overwrites, so it wins over spawner health.
            mobFor(b, e.getKey()).health = e.getValue();
        }

        // Spawners: spawn points, health fallback and per-spawner loot.
        for (SpawnSpec s : snap.spawners()) {
            MobInfo m = mobFor(b, s.entity());
            m.spawns.add(new MobInfo.SpawnPoint(s.id(), s.dimension(), s.x(), s.y(), s.z(),
                    s.minutes(), s.paused(), s.health()));
            // Spawner health is only a fallback. With no type health, spawners of the same type at
            // 200 and then 300 leave health at 200, taken from the first spawner in snapshot
            // order.
            if (s.health() > 0 && m.health <= 0) m.health = s.health();
            // Each spawner's loot is added separately. Duplicates across spawners of one type are
            // merged later by collapseDrops.
            for (DropSpec d : s.loot()) {
                m.drops.add(new MobInfo.Drop(d.item(), itemName(d.item()), d.chance(), true, d.min(), d.max()));
                b.addSource(d.item(), Source.exact(Source.Kind.BOSS_CONTROL_LOOT, m.display, "", d.chance(), 0));
            }
        }
    }

    private static MobInfo mobFor(HelperIndex.Builder b, ResourceLocation id) {
        // computeIfAbsent creates at most one MobInfo per id, so all config for a type collects on
        // the same entry.
        return b.mobs.computeIfAbsent(id, k -> {
            // The entity registry answers an unknown id with its default type, so ask first.
            EntityType<?> type = BuiltInRegistries.f_256780_.m_7804_(k) ? BuiltInRegistries.f_256780_.m_7745_(k) : null;
            // Falls back to the prettified path when the id is not registered.
            return new MobInfo(k, type != null ? entityName(type) : prettify(k.m_135815_()));
        });
    }

    // ====================== display-name helpers ======================

    static String itemName(Item item) {
        try {
            String n = Component.m_237115_(item.m_5524_()).getString();
            // Text that is blank or contains a dot is treated as unusable, and the name falls back
            // to the prettified registry path.
            if (n != null && !n.isBlank() && !n.contains(".")) return n;
        } catch (Throwable ignored) { }
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        // "?" is returned only when the item has no registry id.
        return id == null ? "?" : prettify(id.m_135815_());
    }

    static String itemName(ResourceLocation id) {
        // The registry lookup decides the name. Only a null result uses the prettified path of the
        // given id.
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        return item == null ? prettify(id.m_135815_()) : itemName(item);
    }

    static String blockName(Block block) {
        try {
            // Same fallback rules as itemName, applied to the block's name component.
            String n = block.m_49954_().getString();
            if (n != null && !n.isBlank() && !n.contains(".")) return n;
        } catch (Throwable ignored) { }
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        return id == null ? "?" : prettify(id.m_135815_());
    }

    /** Human label for a loot table: the path without its first segment, prettified, with
     *  repeated consecutive words dropped. e.g. chests/end_city/supply -> "End City Supply".
     */
    static String lootTableLabel(ResourceLocation table) {
        String path = table.m_135815_();
        int slash = path.indexOf('/');
        // Only the first segment is dropped. A path with no slash is used whole.
        String rest = slash >= 0 ? path.substring(slash + 1) : path;
        String[] words = prettify(rest.replace('/', ' ')).split(" ");
        StringBuilder sb = new StringBuilder();
        String previous = null;
        for (String w : words) {
            // Repeats are compared without regard to case and only against the word just before.
            // For example, chests/village/village_armorer gives "Village Village Armorer", which
            // becomes "Village Armorer".
            if (w.isEmpty() || w.equalsIgnoreCase(previous)) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(w);
            previous = w;
        }
        // If nothing is left, the whole path is prettified instead.
        return sb.length() == 0 ? prettify(path) : sb.toString();
    }

    static String entityName(EntityType<?> type) {
        try {
            String n = type.m_20676_().getString();
            // Same fallback rules as itemName, applied to the entity type's description.
            if (n != null && !n.isBlank() && !n.contains(".")) return n;
        } catch (Throwable ignored) { }
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
        return id == null ? "?" : prettify(id.m_135815_());
    }

    /** "unbreaking_i" -> "Unbreaking I", "diamond_sword" -> "Diamond Sword". */
    static String prettify(String raw) {
        // Colons become spaces too, so "minecraft:iron_ingot" gives "Minecraft Iron Ingot". Inner
        // runs of spaces are kept as they are.
        String s = raw.replace('_', ' ').replace(':', ' ').trim();
        StringBuilder sb = new StringBuilder(s.length());
        boolean up = true;
        for (char c : s.toCharArray()) {
            // Only the first character after each space is uppercased. All other characters keep
            // their case.
            if (c == ' ') { up = true; sb.append(c); }
            else if (up) { sb.append(Character.toUpperCase(c)); up = false; }
            else sb.append(c);
        }
        return sb.toString();
    }
}
