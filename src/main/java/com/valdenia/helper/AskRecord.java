package com.valdenia.helper;

import net.minecraft.nbt.CompoundTag;

/** One question folded out of the ask log: how often it came up, how often nothing answered. */
public class AskRecord {
    public String question;
    public int count;
    public int unanswered;
    public String lastPlayer = "";

    public AskRecord() {}

    public AskRecord(String question) {
        this.question = question;
    }

    /** Counts one ask of this question and remembers who asked it last. */
    public void record(String player, boolean answered) {
        // Every call counts as an ask. Unanswered asks are counted on top of that, never instead.
        count++;
        if (!answered) unanswered++;
        // A null player keeps the previous name.
        if (player != null) lastPlayer = player;
    }

    /** True when at least half of the asks went unanswered. */
    public boolean mostlyUnanswered() {
        // Worked example: 3 of 5 unanswered is true, 2 of 5 is false. A record with no asks counts
        // as mostly unanswered.
        return unanswered * 2 >= count;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        // Nulls are written as empty strings.
        t.m_128359_("Q", question == null ? "" : question);
        t.m_128405_("N", count);
        t.m_128405_("U", unanswered);
        t.m_128359_("P", lastPlayer == null ? "" : lastPlayer);
        return t;
    }

    public static AskRecord load(CompoundTag t) {
        // Must read the same one-letter keys that save writes.
        AskRecord r = new AskRecord(t.m_128461_("Q"));
        r.count = t.m_128451_("N");
        r.unanswered = t.m_128451_("U");
        r.lastPlayer = t.m_128461_("P");
        return r;
    }
}
