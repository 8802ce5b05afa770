// Stand-in for the FTB Quests mod: one quest, not the real one.
package dev.ftb.mods.ftbquests.quest;

public class Quest extends QuestObject {
    public Quest(long id, String title) {
        super(id, title);
    }
}
