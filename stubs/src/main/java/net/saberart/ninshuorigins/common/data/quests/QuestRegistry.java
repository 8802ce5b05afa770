// Stand-in for the Ninshu Origins mod: its catalogue of hunting quests, not the real one.
package net.saberart.ninshuorigins.common.data.quests;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public final class QuestRegistry {
    private QuestRegistry() {}

    /** A quest: defeat {@code count} entities of type {@code target} for {@code reward} Ryo. */
    public record Quest(String id, String name, ResourceLocation target, int count, int reward) {}

    public static final Map<String, Quest> QUESTS = new LinkedHashMap<>();

    static {
        add(new Quest("rogue_ninja", "Stop the Rogue Ninja", new ResourceLocation("ninshuorigins", "ninja"), 1, 50));
        add(new Quest("bandit_camp", "Clear the Bandit Camp", new ResourceLocation("ninshuorigins", "ninja"), 3, 150));
        add(new Quest("undead_patrol", "Undead Patrol", new ResourceLocation("minecraft", "zombie"), 5, 100));
        add(new Quest("bone_collector", "Bone Collector", new ResourceLocation("minecraft", "skeleton"), 3, 80));
        add(new Quest("wolf_pack", "Thin the Wolf Pack", new ResourceLocation("minecraft", "wolf"), 2, 60));
    }

    private static void add(Quest q) { QUESTS.put(q.id(), q); }

    public static Quest get(String id) { return id == null ? null : QUESTS.get(id); }

    public static String randomId(RandomSource random) {
        List<String> ids = new ArrayList<>(QUESTS.keySet());
        return ids.get(random.m_188503_(ids.size()));
    }
}
