// Stand-in for the FTB Quests mod: the quest file holding every quest object by id, not the real one.
package dev.ftb.mods.ftbquests.quest;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseQuestFile extends QuestObject {
    protected final Map<Long, QuestObject> objects = new LinkedHashMap<>();

    public BaseQuestFile() {
        super(1L, "Quests");
    }

    /** The object with this id, or null. */
    public QuestObject get(long id) {
        return objects.get(id);
    }

    public Collection<QuestObject> all() {
        return objects.values();
    }
}
