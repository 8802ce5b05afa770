// Stand-in for the FTB Quests mod: one team's quest progress (each player is his own team here), not the real one.
package dev.ftb.mods.ftbquests.quest;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class TeamData {
    public final UUID teamId;
    final Set<Long> completed = new LinkedHashSet<>();

    TeamData(UUID teamId) {
        this.teamId = teamId;
    }

    /** The data of the player's team; null while no quest file is loaded. */
    public static TeamData get(Player player) {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        return file == null ? null : file.getTeamData(player.m_20148_());
    }

    public boolean isCompleted(QuestObject object) {
        return completed.contains(object.id);
    }

    /** Marks the object complete (true) or resets it (false); returns whether that changed anything. */
    public boolean setCompleted(QuestObject object, boolean done) {
        boolean changed = done ? completed.add(object.id) : completed.remove(object.id);
        if (changed && ServerQuestFile.INSTANCE != null) ServerQuestFile.INSTANCE.markDirty();
        return changed;
    }
}
