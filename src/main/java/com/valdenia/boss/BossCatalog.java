/*
 * Lists the boss entity types it knows as fixed records of id, display name and category, all
 * under the ninshuorigins namespace. It also checks whether that mod is loaded and whether an
 * entry's id is in the entity registry. Lookups by position go through ALL, so the list order
 * decides what byIndex returns.
 */
package com.valdenia.boss;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The known Ninshu Origins bosses, keyed by their entity type id.
 */
public final class BossCatalog {
    private BossCatalog() {}

    /** @param id entity registry id; @param name display name; @param category NPC or Tailed Beast */
    public record Entry(ResourceLocation id, String name, String category) {}

    /**
     * Each entry's path becomes the registry path, so an id that no registered entity uses is
     * reported as absent by exists().
     */
    private static Entry e(String path, String name, String cat) {
        return new Entry(new ResourceLocation("ninshuorigins", path), name, cat);
    }

    /**
     * The twelve NPC entries come first and the tailed beasts follow in tail order, so index 12 is
     * Shukaku.
     */
    public static final List<Entry> ALL = List.of(
            // NPC bosses (alphabetical)
            e("danzo",       "Danzo",       "NPC"),
            e("itachi",      "Itachi",      "NPC"),
            e("jiraya",      "Jiraiya",     "NPC"),
            e("kakashi",     "Kakashi",     "NPC"),
            e("killerbee",   "Killer Bee",  "NPC"),
            e("nuiba",       "Nuiba",       "NPC"),
            e("orochimaru",  "Orochimaru",  "NPC"),
            e("pain",        "Pain",        "NPC"),
            e("tsunade",     "Tsunade",     "NPC"),
            e("warobito",    "War Obito",   "NPC"),
            e("white_zetsu", "White Zetsu", "NPC"),
            e("zabuza",      "Zabuza",      "NPC"),
            // Tailed Beast bosses (tail order)
            e("shukaku",  "Shukaku (1-Tail)",  "Tailed Beast"),
            e("matatabi", "Matatabi (2-Tails)","Tailed Beast"),
            e("isobu",    "Isobu (3-Tails)",   "Tailed Beast"),
            e("songoku",  "Son Goku (4-Tails)","Tailed Beast"),
            e("kukuo",    "Kokuo (5-Tails)",   "Tailed Beast"),
            e("saiken",   "Saiken (6-Tails)",  "Tailed Beast"),
            e("chomei",   "Chomei (7-Tails)",  "Tailed Beast"),
            e("gyuki",    "Gyuki (8-Tails)",   "Tailed Beast"),
            e("kurama",   "Kurama (9-Tails)",  "Tailed Beast")
    );

    public static boolean modPresent() { return ModList.get().isLoaded("ninshuorigins"); }
    public static boolean exists(Entry e) { return ForgeRegistries.ENTITY_TYPES.containsKey(e.id()); }
    /**
     * This returns null instead of throwing for any index outside 0..20 (ALL holds 21 entries),
     * such as -1 or 21.
     */
    public static Entry byIndex(int i) { return (i >= 0 && i < ALL.size()) ? ALL.get(i) : null; }
}
