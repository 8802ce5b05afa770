package com.valdenia.helper;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

/**
 * A hand-written answer the helper can give back to a player, stored as a topic and a text.
 */
public class HelperNote {

    /** What the question is about: an item, a mob, or a plain subject like "raids". */
    public String topic;
    /** The answer itself, written the way it should be said back to the player. */
    public String text;

    public HelperNote() {
    }

    public HelperNote(String topic, String text) {
        this.topic = topic;
        this.text = text;
    }

    /** How well this note answers the question, 0 for no match. A topic hit outranks a text hit. */
    public int score(List<String> questionWords) {
        // Returns early for an empty question, which also keeps the share bonus from dividing by
        // zero.
        if (questionWords.isEmpty()) {
            return 0;
        }
        String topicKey = NameTable.normalize(topic);
        String textKey = NameTable.normalize(text);
        int score = 0;
        int matched = 0;
        for (String w : questionWords) {
            // This is a substring match, so "raid" hits "raids". Each word counts once, and a
            // topic hit takes precedence over a text hit.
            if (topicKey.contains(w)) {
                score += 100;
                matched++;
            } else if (textKey.contains(w)) {
                score += 15;
                matched++;
            }
        }
        // For example, 3 words with one topic hit and one text hit give 100 + 15 + 200/3, which is
        // 181 with integer division.
        if (matched == 0) {
            return 0;
        }
        // Bonus for the share of question words that matched.
        return score + matched * 100 / questionWords.size();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Null fields are saved as empty strings, so a loaded note has "" rather than null.
        tag.m_128359_("Topic", topic == null ? "" : topic);
        tag.m_128359_("Text", text == null ? "" : text);
        return tag;
    }

    public static HelperNote load(CompoundTag tag) {
        return new HelperNote(tag.m_128461_("Topic"), tag.m_128461_("Text"));
    }
}
