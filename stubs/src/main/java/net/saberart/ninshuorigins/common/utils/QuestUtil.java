// Stand-in for the Ninshu Origins mod: a player's active quests and their progress, not the real one.
package net.saberart.ninshuorigins.common.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.saberart.ninshuorigins.common.capability.Player_Capability.PlayerVariables;
import net.saberart.ninshuorigins.common.data.quests.QuestRegistry;

/** Active quests live in the ActiveQuests variable as "id=progress" entries, comma separated. */
public final class QuestUtil {
    private QuestUtil() {}

    public static final int MAX_ACTIVE = 3;

    /** Gives a quest; false for an unknown quest, one already held, or when the player holds MAX_ACTIVE. */
    public static boolean addQuest(Player player, String questId) {
        QuestRegistry.Quest q = QuestRegistry.get(questId);
        PlayerVariables vars = CapabilityUtils.getPlayerVariables(player);
        if (q == null || vars == null) return false;
        Map<String, Integer> active = read(vars);
        if (active.containsKey(questId) || active.size() >= MAX_ACTIVE) return false;
        active.put(questId, 0);
        write(vars, player, active);
        player.m_213846_(Component.m_237113_("New quest: " + q.name() + " - defeat " + q.count() + " " + q.target().m_135815_()));
        return true;
    }

    public static String getQuestName(String questId) {
        QuestRegistry.Quest q = QuestRegistry.get(questId);
        return q == null ? null : q.name();
    }

    public static List<String> getActiveQuests(Player player) {
        PlayerVariables vars = CapabilityUtils.getPlayerVariables(player);
        return vars == null ? List.of() : new ArrayList<>(read(vars).keySet());
    }

    /** A kill by the player: advances matching quests, paying out and dropping the finished ones. */
    public static void onKill(Player player, ResourceLocation victimType) {
        PlayerVariables vars = CapabilityUtils.getPlayerVariables(player);
        if (vars == null || victimType == null) return;
        Map<String, Integer> active = read(vars);
        boolean changed = false;
        for (String id : new ArrayList<>(active.keySet())) {
            QuestRegistry.Quest q = QuestRegistry.get(id);
            if (q == null || !q.target().equals(victimType)) continue;
            int progress = active.get(id) + 1;
            changed = true;
            if (progress < q.count()) {
                active.put(id, progress);
                continue;
            }
            active.remove(id);
            vars.setData("Ryo", "java.lang.Integer", vars.Ryo + q.reward());
            player.m_213846_(Component.m_237113_("Quest complete: " + q.name() + " (+" + q.reward() + " Ryo)"));
        }
        if (changed) write(vars, player, active);
    }

    private static Map<String, Integer> read(PlayerVariables vars) {
        Map<String, Integer> out = new LinkedHashMap<>();
        for (String e : EntityUtils.ids(vars.ActiveQuests)) {
            int eq = e.indexOf('=');
            out.put(eq < 0 ? e : e.substring(0, eq), eq < 0 ? 0 : Integer.parseInt(e.substring(eq + 1)));
        }
        return out;
    }

    private static void write(PlayerVariables vars, Player player, Map<String, Integer> active) {
        List<String> parts = new ArrayList<>();
        active.forEach((k, v) -> parts.add(k + "=" + v));
        vars.setData("ActiveQuests", "java.lang.String", String.join(",", parts));
        vars.sync(player);
    }
}
