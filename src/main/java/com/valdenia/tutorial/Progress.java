package com.valdenia.tutorial;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/**
 * Where one player is in the tutorial: an index into the step list and a tick
 * counter into the current step, plus the per-step state.
 */
public class Progress {
    public UUID player;

    /**
     * Index into the step list. Reaching the end is recorded separately in finished.
     */
    public int index = 0;

    /** Ticks spent on the current step. Resets on every step. */
    public int ticks = 0;

    /** Lines of the current step already sent. */
    public int linesSent = 0;

    public boolean finished = false;

    /** Snapshot taken when a step that waits for money begins waiting. */
    public long moneyAtStart = 0;

    /** Snapshot taken when a step that waits on a Ninshu stat begins waiting. */
    public int statAtStart = 0;

    /** True once the menu has been opened this step. */
    public boolean menuOpened = false;

    /** Kills this step. */
    public int kills = 0;

    /** How many quests FTB says they have finished, or -1 when not taken. */
    public int questsAtStart = -1;

    /** Whether this step has already nudged the player. */
    public boolean nudged = false;

    public boolean questTaken = false;

    public Progress() {
    }

    public Progress(UUID player) {
        this.player = player;
    }

    /**
     * Resets only the per-step counters. moneyAtStart, statAtStart and questsAtStart are snapshots
     * and are left alone, so they must be retaken when a new wait begins.
     */
    public void beginStep() {
        this.ticks = 0;
        this.linesSent = 0;
        this.menuOpened = false;
        this.kills = 0;
        this.nudged = false;
        this.questTaken = false;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        if (player != null) {
            // Written only when set, so a progress saved without a player loads back with player
            // null.
            t.m_128362_("Player", player);
        }
        t.m_128405_("Index", index);
        t.m_128405_("Ticks", ticks);
        t.m_128405_("Lines", linesSent);
        t.m_128379_("Finished", finished);
        t.m_128356_("MoneyAtStart", moneyAtStart);
        t.m_128405_("StatAtStart", statAtStart);
        t.m_128379_("MenuOpened", menuOpened);
        t.m_128405_("Kills", kills);
        t.m_128405_("QuestsAtStart", questsAtStart);
        t.m_128379_("Nudged", nudged);
        t.m_128379_("QuestTaken", questTaken);
        return t;
    }

    public static Progress load(CompoundTag t) {
        Progress p = new Progress();
        if (t.m_128403_("Player")) {
            p.player = t.m_128342_("Player");
        }
        p.index = t.m_128451_("Index");
        p.ticks = t.m_128451_("Ticks");
        p.linesSent = t.m_128451_("Lines");
        p.finished = t.m_128471_("Finished");
        p.moneyAtStart = t.m_128454_("MoneyAtStart");
        p.statAtStart = t.m_128451_("StatAtStart");
        p.menuOpened = t.m_128471_("MenuOpened");
        p.kills = t.m_128451_("Kills");
        // A missing key reads as -1 rather than 0, because 0 would look like a snapshot of zero
        // finished quests.
        p.questsAtStart = t.m_128441_("QuestsAtStart") ? t.m_128451_("QuestsAtStart") : -1;
        p.nudged = t.m_128471_("Nudged");
        p.questTaken = t.m_128471_("QuestTaken");
        return p;
    }
}
