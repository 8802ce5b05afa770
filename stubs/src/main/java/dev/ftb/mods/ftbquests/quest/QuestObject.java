// Stand-in for the FTB Quests mod: anything in the quest file with a 64-bit id, not the real one.
package dev.ftb.mods.ftbquests.quest;

import java.util.Locale;

public class QuestObject {
    public final long id;
    protected String title;

    public QuestObject(long id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() { return title; }

    /** The id as FTB Quests prints it: 16 hex digits. */
    public String getCodeString() { return String.format(Locale.ROOT, "%016X", id); }
}
