// Stand-in for the FTB Quests mod: the server's quest file and team progress, not the real one.
package dev.ftb.mods.ftbquests.quest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class ServerQuestFile extends BaseQuestFile {
    /** The running server's quest file; null while no server runs. */
    public static ServerQuestFile INSTANCE;

    private final Map<UUID, TeamData> teams = new LinkedHashMap<>();
    private Storage storage;

    /** Loads the quest file and progress saved with the world (host: on server start), or drops them when server is null. */
    public static void load(MinecraftServer server) {
        if (server == null) {
            INSTANCE = null;
            return;
        }
        Storage s = server.m_129783_().m_8895_().m_164861_(Storage::read, Storage::new, "ftbquests");
        INSTANCE = s.file;
        INSTANCE.storage = s;
    }

    public TeamData getTeamData(UUID team) {
        return teams.computeIfAbsent(team, TeamData::new);
    }

    public Quest addQuest(long id, String title) {
        if (objects.containsKey(id)) return null;
        Quest q = new Quest(id, title);
        objects.put(id, q);
        markDirty();
        return q;
    }

    public boolean removeQuest(long id) {
        if (objects.remove(id) == null) return false;
        teams.values().forEach(t -> t.completed.remove(id));
        markDirty();
        return true;
    }

    void markDirty() {
        if (storage != null) storage.m_77762_();
    }

    /** The saved form of the quest file, kept in the overworld's data storage. */
    public static class Storage extends SavedData {
        final ServerQuestFile file = new ServerQuestFile();

        static Storage read(CompoundTag tag) {
            Storage s = new Storage();
            CompoundTag quests = tag.m_128469_("quests");
            for (String k : quests.m_128431_()) {
                long id = Long.parseUnsignedLong(k, 16);
                s.file.objects.put(id, new Quest(id, quests.m_128461_(k)));
            }
            CompoundTag teams = tag.m_128469_("teams");
            for (String k : teams.m_128431_()) {
                TeamData d = s.file.getTeamData(UUID.fromString(k));
                for (String q : teams.m_128469_(k).m_128431_()) d.completed.add(Long.parseUnsignedLong(q, 16));
            }
            return s;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            CompoundTag quests = new CompoundTag();
            for (QuestObject o : file.objects.values()) quests.m_128359_(o.getCodeString(), o.getTitle());
            tag.m_128365_("quests", quests);
            CompoundTag teams = new CompoundTag();
            file.teams.forEach((id, d) -> {
                CompoundTag done = new CompoundTag();
                for (long l : d.completed) done.m_128379_(String.format(java.util.Locale.ROOT, "%016X", l), true);
                teams.m_128365_(id.toString(), done);
            });
            tag.m_128365_("teams", teams);
            return tag;
        }
    }
}
