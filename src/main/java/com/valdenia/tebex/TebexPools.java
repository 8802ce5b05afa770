package com.valdenia.tebex;

import com.valdenia.ValdeNia;
import com.valdenia.ninshu.ProficiencyBridge;
import com.valdenia.ninshu.StarterRules;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Loads the store reward pools from config/valdenia/tebex_pools.json, falling
 * back to the copy packaged in the jar when that file does not exist.
 *
 * Swords are checked against the item registry, clans and kekkei against the
 * working lists in StarterRules, so an entry the picker would not offer is left out.
 */
public final class TebexPools {

    /**
     * A leading slash makes the path absolute on the classpath rather than relative to this
     * package.
     */
    private static final String RESOURCE = "/data/valdenia/tebex_pools.json";

    /** The weight of each tier in a roll. */
    private static final Map<Reward.Tier, Integer> ODDS = new EnumMap<>(Reward.Tier.class);
    /**
     * ODDS and POOLS are both guarded by the POOLS lock and are replaced together.
     */
    private static final Map<Reward.Kind, Map<Reward.Tier, List<Reward>>> POOLS = new EnumMap<>(Reward.Kind.class);

    /** Whether the last load came off disk or out of the jar, for the message that names it. */
    private static volatile boolean usingExported = false;

    private TebexPools() {
    }

    public static String sourceName() {
        return usingExported ? file().toString() : "the copy inside the Boss Control jar";
    }

    public static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("valdenia").resolve("tebex_pools.json");
    }

    /**
     * Returns every problem found, even when the load succeeds. The pools change only when at
     * least one reward is usable.
     */
    public static List<String> load() {
        List<String> problems = new ArrayList<>();
        String text;
        try {
            Path path = file();
            if (Files.exists(path)) {
                // This is set before reading and parsing. When either then fails, the previous
                // pools stay in use but sourceName() already names the file.
                usingExported = true;
                text = Files.readString(path, StandardCharsets.UTF_8);
            } else {
                text = readResource();
                usingExported = false;
                if (text == null) {
                    problems.add("the store pool file is missing from the jar");
                    return problems;
                }
            }
        } catch (Exception e) {
            problems.add("could not read " + sourceName() + ": " + e);
            return problems;
        }

        JsonObject root;
        try {
            // A top level that is not an object throws here too, and is reported the same way.
            root = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            problems.add("the store pool file is not valid JSON, the previous one is still in use: "
                    + e.getMessage());
            return problems;
        }

        // Default odds, overridden by the file's odds section where given.
        Map<Reward.Tier, Integer> odds = new EnumMap<>(Reward.Tier.class);
        // The defaults add up to 100, but values from the file are only relative weights. For
        // example, 1/1/2 gives Legendary one chance in four.
        odds.put(Reward.Tier.LEGENDARY, 5);
        odds.put(Reward.Tier.RARE, 25);
        odds.put(Reward.Tier.COMMON, 70);
        if (root.has("odds") && root.get("odds").isJsonObject()) {
            JsonObject oddsSection = root.getAsJsonObject("odds");
            for (Reward.Tier t : Reward.Tier.values()) {
                // Keys are the lowercase tier names: common, rare, legendary.
                String key = t.name().toLowerCase(Locale.ROOT);
                if (oddsSection.has(key)) {
                    try {
                        // A negative weight becomes 0, which drops that tier from the draw.
                        odds.put(t, Math.max(0, oddsSection.get(key).getAsInt()));
                    } catch (RuntimeException ignored) {
                        // Keep the default, a typo in one number should not sink the file.
                    }
                }
            }
        }

        Map<Reward.Kind, Map<Reward.Tier, List<Reward>>> built = new EnumMap<>(Reward.Kind.class);
        built.put(Reward.Kind.SWORD, readKind(root, "swords", Reward.Kind.SWORD, problems));
        built.put(Reward.Kind.CLAN, readKind(root, "clans", Reward.Kind.CLAN, problems));
        built.put(Reward.Kind.KEKKEI, readKind(root, "kekkei", Reward.Kind.KEKKEI, problems));

        // A file with nothing usable in it keeps the previous pools.
        int total = 0;
        for (Map<Reward.Tier, List<Reward>> m : built.values()) {
            for (List<Reward> l : m.values()) {
                total += l.size();
            }
        }
        // The total spans every kind. A file holding only swords still replaces the clan and
        // kekkei pools with empty ones.
        if (total == 0) {
            problems.add("no usable rewards were found, the previous pools are still in use");
            return problems;
        }

        synchronized (POOLS) {
            ODDS.clear();
            ODDS.putAll(odds);
            POOLS.clear();
            POOLS.putAll(built);
        }
        return problems;
    }

    private static Map<Reward.Tier, List<Reward>> readKind(JsonObject root, String key,
                                                           Reward.Kind kind, List<String> problems) {
        Map<Reward.Tier, List<Reward>> out = new EnumMap<>(Reward.Tier.class);
        for (Reward.Tier t : Reward.Tier.values()) {
            out.put(t, new ArrayList<>());
        }
        // A missing section is reported as a problem but still yields empty lists for every tier,
        // so the kind is always present in the map.
        if (!root.has(key) || !root.get(key).isJsonObject()) {
            problems.add("no " + key + " section was found");
            return out;
        }
        JsonObject section = root.getAsJsonObject(key);
        for (Reward.Tier tier : Reward.Tier.values()) {
            String name = tier.name().toLowerCase(Locale.ROOT);
            // A tier list that is missing or not an array is skipped without a message.
            if (!section.has(name) || !section.get(name).isJsonArray()) {
                continue;
            }
            JsonArray arr = section.getAsJsonArray(name);
            for (JsonElement e : arr) {
                // Nested objects and arrays are dropped silently; a number is read as its text.
                if (!e.isJsonPrimitive()) {
                    continue;
                }
                Reward r = build(kind, e.getAsString().trim(), tier, problems);
                if (r != null) {
                    out.get(tier).add(r);
                }
            }
        }
        return out;
    }

    private static Reward build(Reward.Kind kind, String id, Reward.Tier tier, List<String> problems) {
        // Blank entries are skipped without a problem message.
        if (id.isEmpty()) {
            return null;
        }
        if (kind == Reward.Kind.SWORD) {
            ResourceLocation key = ResourceLocation.m_135820_(id);
            if (key == null) {
                problems.add("not a valid item id: " + id);
                return null;
            }
            Item item = ForgeRegistries.ITEMS.getValue(key);
            // The item must exist and be registered under exactly this key.
            if (item == null || !ForgeRegistries.ITEMS.containsKey(key)) {
                problems.add("no such item on this server: " + id);
                return null;
            }
            // The sword id keeps its original case, and the display name comes from the item.
            return new Reward(kind, id, item.m_41466_().getString(), tier);
        }

        // A clan or kekkei, checked against the list the starter picker offers.
        String want = id.toLowerCase(Locale.ROOT);
        boolean allowed = kind == Reward.Kind.CLAN
                ? StarterRules.allowedClans().contains(want)
                : StarterRules.allowedKekkei().contains(want);
        if (!allowed) {
            problems.add(want + " is not on the working " + kind.label().toLowerCase(Locale.ROOT)
                    + " list, so it was left out");
            return null;
        }

        // Prefer the friendly name the proficiency bridge resolves, falling back to the id.
        ProficiencyBridge.Kind bridgeKind = kind == Reward.Kind.CLAN
                ? ProficiencyBridge.Kind.CLAN : ProficiencyBridge.Kind.KEKKEI;
        ProficiencyBridge.Choice c = ProficiencyBridge.resolve(bridgeKind, want);
        String display = c != null ? pretty(c.friendly()) : pretty(want);
        return new Reward(kind, want, display, tier);
    }

    /** "sharingan" to "Sharingan": underscores become spaces and each word is capitalised. */
    private static String pretty(String raw) {
        if (raw == null || raw.isEmpty()) {
            return raw;
        }
        String s = raw.replace('_', ' ');
        StringBuilder sb = new StringBuilder(s.length());
        boolean up = true;
        for (char ch : s.toCharArray()) {
            sb.append(up ? Character.toUpperCase(ch) : ch);
            // Only the first letter after a space is raised and nothing is lowered: "wood_release"
            // gives "Wood Release", while "ICE_style" gives "ICE Style".
            up = ch == ' ';
        }
        return sb.toString();
    }

    /**
     * Returns a new list, Legendary first, then Rare, then Common. It is empty for a kind that no
     * successful load has filled.
     */
    public static List<Reward> all(Reward.Kind kind) {
        List<Reward> out = new ArrayList<>();
        synchronized (POOLS) {
            Map<Reward.Tier, List<Reward>> m = POOLS.get(kind);
            if (m == null) {
                return out;
            }
            for (Reward.Tier t : new Reward.Tier[]{Reward.Tier.LEGENDARY, Reward.Tier.RARE, Reward.Tier.COMMON}) {
                out.addAll(m.getOrDefault(t, List.of()));
            }
            return out;
        }
    }

    public static List<Reward> of(Reward.Kind kind, Reward.Tier tier) {
        synchronized (POOLS) {
            Map<Reward.Tier, List<Reward>> m = POOLS.get(kind);
            if (m == null) {
                return List.of();
            }
            // A copy, so callers can filter it without touching the pool.
            return new ArrayList<>(m.getOrDefault(tier, List.of()));
        }
    }

    public static int oddsOf(Reward.Tier tier) {
        synchronized (POOLS) {
            return ODDS.getOrDefault(tier, 0);
        }
    }

    /**
     * Becomes true after the first successful load and stays true, since a failed load keeps the
     * previous pools.
     */
    public static boolean ready() {
        synchronized (POOLS) {
            return !POOLS.isEmpty();
        }
    }

    /**
     * Rolls one reward for a kind, biased by tier.
     *
     * The tier is chosen from the configured odds first, then a reward inside it is
     * chosen uniformly. Tiers with zero odds, or with nothing left once the excluded
     * ids are filtered out, are left out of the draw. If no tier is left, a reward is
     * picked uniformly from the rest of the pool, still without the excluded ids, or
     * null when nothing remains.
     */
    public static Reward roll(Reward.Kind kind, Random random, List<String> exclude) {
        Map<Reward.Tier, List<Reward>> usable = new LinkedHashMap<>();
        int total = 0;
        for (Reward.Tier t : Reward.Tier.values()) {
            List<Reward> list = new ArrayList<>(of(kind, t));
            if (exclude != null) {
                // Ids must match exactly. Clan and kekkei ids are lowercase, while sword ids keep
                // the case they had in the file.
                list.removeIf(r -> exclude.contains(r.id()));
            }
            if (!list.isEmpty()) {
                int weight = oddsOf(t);
                if (weight > 0) {
                    usable.put(t, list);
                    total += weight;
                }
            }
        }
        if (usable.isEmpty() || total <= 0) {
            List<Reward> any = all(kind);
            if (exclude != null) {
                any.removeIf(r -> exclude.contains(r.id()));
            }
            if (any.isEmpty()) {
                return null;
            }
            return any.get(random.nextInt(any.size()));
        }

        // Tiers are walked in declaration order. With 70/25/5 and all three usable, 0..69 gives
        // Common, 70..94 Rare and 95..99 Legendary. Tiers that are not usable add nothing to
        // total.
        int pick = random.nextInt(total);
        for (Map.Entry<Reward.Tier, List<Reward>> e : usable.entrySet()) {
            pick -= oddsOf(e.getKey());
            if (pick < 0) {
                List<Reward> list = e.getValue();
                return list.get(random.nextInt(list.size()));
            }
        }
        // Should not be reached; take the first usable tier.
        List<Reward> last = usable.values().iterator().next();
        return last.get(random.nextInt(last.size()));
    }

    /**
     * Writes the packaged example into config, so the next load reads it off disk.
     * An existing file is left alone unless overwrite is set.
     */
    public static Path export(boolean overwrite) {
        // Null means either that the file already exists and overwrite is off, or that the write
        // failed. The new file is only read on the next load().
        Path path = file();
        try {
            if (Files.exists(path) && !overwrite) {
                return null;
            }
            String packaged = readResource();
            if (packaged == null) {
                return null;
            }
            // Missing parent folders are created; existing ones are left as they are.
            Files.createDirectories(path.getParent());
            Files.writeString(path, packaged, StandardCharsets.UTF_8);
            return path;
        } catch (Exception e) {
            ValdeNia.LOGGER.warn("Could not export the store pools", e);
            return null;
        }
    }

    /**
     * Null covers both a resource missing from the jar and a failed read.
     */
    private static String readResource() {
        try (InputStream in = TebexPools.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                return null;
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
