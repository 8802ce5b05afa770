/*
 * Rotates a list of chat announcements on a timer that each tick call advances by one; at each
 * full interval it broadcasts the next message in round-robin order. The message list, the timer
 * and the rotation index are shared static state that add, remove, clear, resetToDefaults and load
 * all change. save and load convert the on flag, the interval and the list to and from a
 * CompoundTag.
 */
package com.valdenia.announce;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public final class Announcer {
    private Announcer() {}

    /**
     * 20 ticks per second times 60 gives 1200 ticks per minute.
     */
    private static final int TICKS_PER_MINUTE = 20 * 60;
    public static volatile boolean enabled = true;
    public static volatile int intervalMinutes = 5;

    private static final List<String> MESSAGES = new ArrayList<>();

    private static int timer = 0;
    /**
     * This is the index of the message to send next; when removal or load shrinks the list, it is
     * reset to 0.
     */
    private static int next = 0;

    static {
        defaults();
    }

    private static void defaults() {
        MESSAGES.clear();
        MESSAGES.add("Link your discord with /verifydiscord or join our discord with /discord");
    }

    public static void resetToDefaults() {
        defaults();
        intervalMinutes = 5;
        next = 0;
    }

    public static List<String> messages() {
        return List.copyOf(MESSAGES);
    }

    public static void add(String text) {
        if (text != null && !text.isBlank()) MESSAGES.add(text.trim());
    }

    /** Remove message at the given 1-based index; returns the removed text, or null if none. */
    public static String remove(int oneBased) {
        int i = oneBased - 1;
        if (i < 0 || i >= MESSAGES.size()) return null;
        String gone = MESSAGES.remove(i);
        // With three messages and next at 2, removing entry 3 leaves two, so next wraps back to 0.
        if (next >= MESSAGES.size()) next = 0;
        return gone;
    }

    public static void clear() { MESSAGES.clear(); next = 0; }

    public static void restartTimer() { timer = 0; }

    /** Minutes left until the next message fires, rounded up (0 ⇒ due now). */
    public static int minutesLeft() {
        int period = Math.max(1, intervalMinutes) * TICKS_PER_MINUTE;
        int left = Math.max(0, period - timer);
        // For example, with interval 5 and timer 1300, left is 4700 ticks, and (4700+1199)/1200
        // rounds that up to 4 minutes.
        return (left + TICKS_PER_MINUTE - 1) / TICKS_PER_MINUTE;
    }

    public static void tick(MinecraftServer server) {
        if (server == null || !enabled || MESSAGES.isEmpty()) return;
        // The timer is raised before the check, so with interval 5 the message fires on the 6000th
        // call; an interval of 0 or less counts as 1.
        if (++timer < Math.max(1, intervalMinutes) * TICKS_PER_MINUTE) return;
        timer = 0;
        // The timer is already reset here, so a skipped slot waits a full new period and next does
        // not advance.
        if (server.m_6846_().m_11314_().isEmpty()) return;
        if (next >= MESSAGES.size()) next = 0;
        broadcast(server, MESSAGES.get(next));
        next = (next + 1) % MESSAGES.size();
    }

    public static void broadcast(MinecraftServer server, String text) {
        if (server == null || text == null || text.isBlank()) return;
        server.m_6846_().m_240416_(
                Component.m_237113_(text).m_130940_(ChatFormatting.AQUA), false);
    }

    public static CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128379_("On", enabled);
        t.m_128405_("Minutes", intervalMinutes);
        ListTag list = new ListTag();
        for (String m : MESSAGES) list.add(StringTag.m_129297_(m));
        t.m_128365_("Messages", list);
        return t;
    }

    public static void load(CompoundTag t) {
        if (t.m_128456_()) return;
        enabled = !t.m_128441_("On") || t.m_128471_("On");
        // The interval is clamped to 1..1440, so a saved 0 loads as 1 and 5000 loads as 1440.
        if (t.m_128441_("Minutes")) intervalMinutes = Math.max(1, Math.min(1440, t.m_128451_("Minutes")));
        if (!t.m_128441_("Messages")) return;
        // The current list is replaced only after the Messages guard passes; otherwise it is kept
        // as it is.
        MESSAGES.clear();
        // 8 = string tag type
        ListTag list = t.m_128437_("Messages", 8);
        for (int i = 0; i < list.size(); i++) {
            String m = list.m_128778_(i);
            if (!m.isBlank()) MESSAGES.add(m);
        }
        // The rotation restarts at the first loaded message, but the timer keeps its count.
        next = 0;
    }
}
