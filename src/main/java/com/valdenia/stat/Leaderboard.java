package com.valdenia.stat;

import com.valdenia.rank.TabInfo;
import com.valdenia.ryo.RyoBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * A place for each player on each board, kept after they log off so they do not
 * vanish from it. Holds a flat record per player and sorts it on request rather
 * than keeping four boards up to date.
 */
public final class Leaderboard {

    /**
     * The id is the lowercase word typed in commands and matched by byId; the title is only
     * for display.
     */
    public enum Category {
        MONEY("money", "Richest"),
        KILLS("kills", "Most kills"),
        PLAYTIME("playtime", "Most time played"),
        DEATHS("deaths", "Fewest deaths");

        private final String id;
        private final String title;

        Category(String id, String title) {
            this.id = id;
            this.title = title;
        }

        public String id() {
            return id;
        }

        /** What the board is called, the way it reads in chat. */
        public String title() {
            return title;
        }

        /**
         * Case and surrounding spaces are ignored, so " Money " finds MONEY. Null or an unknown id
         * gives null rather than throwing.
         */
        public static Category byId(String s) {
            if (s == null) {
                return null;
            }
            String want = s.trim().toLowerCase(Locale.ROOT);
            for (Category c : values()) {
                if (c.id.equals(want)) {
                    return c;
                }
            }
            return null;
        }

        public static List<String> ids() {
            return Arrays.stream(values()).map(Category::id).toList();
        }
    }

    /** What was seen of one player, enough to place them on any board. */
    public record Record(UUID id, String name, int ryo, int kills, int deaths, int playTicks) {

        /**
         * The deaths board does not rank by this value from highest down; top() sorts DEATHS on
         * its own.
         */
        public long value(Category c) {
            return switch (c) {
                case MONEY -> ryo;
                case KILLS -> kills;
                case PLAYTIME -> playTicks;
                case DEATHS -> deaths;
            };
        }
    }

    /** Hours a player must have played before they show on the deaths board. */
    public static volatile int deathsMinHours = 1;

    /** Every player seen, kept after they log off. */
    private static final Map<UUID, Record> BOOK = new LinkedHashMap<>();

    /**
     * Counts calls to tick() since the last snapshot. Only tick() touches it, so it is not guarded
     * by the BOOK lock.
     */
    private static int timer = 0;

    /** Twice a minute, every online player is folded into the records. */
    private static final int SNAPSHOT_TICKS = 20 * 30;

    private Leaderboard() {
    }

    public static void tick(MinecraftServer server) {
        if (server == null) {
            return;
        }
        // With SNAPSHOT_TICKS at 600, calls 1 to 599 return early. The 600th call resets the count
        // and takes the snapshot.
        if (++timer < SNAPSHOT_TICKS) {
            return;
        }
        timer = 0;
        snapshotAll(server);
    }

    public static void snapshotAll(MinecraftServer server) {
        if (server == null) {
            return;
        }
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            snapshot(sp);
        }
    }

    public static void snapshot(ServerPlayer sp) {
        if (sp == null) {
            return;
        }
        // A put on a known UUID replaces the values but keeps the player's first-seen position in
        // the LinkedHashMap. Ties on a board therefore fall back to first-seen order.
        synchronized (BOOK) {
            // Name and stats are refreshed on every snapshot. Money reads as 0 while the Ryo
            // bridge is unavailable.
            BOOK.put(sp.m_20148_(), new Record(sp.m_20148_(),
                    sp.m_36316_().getName(),
                    RyoBridge.available() ? RyoBridge.getRyo(sp) : 0,
                    TabInfo.killsOf(sp),
                    TabInfo.deathsOf(sp),
                    TabInfo.playTicksOf(sp)));
        }
    }

    public static int size() {
        synchronized (BOOK) {
            return BOOK.size();
        }
    }

    public static void clear() {
        synchronized (BOOK) {
            BOOK.clear();
        }
    }

    /** The n best places on a board, best first. */
    public static List<Record> top(Category c, int n) {
        // The book is copied under the lock and sorted outside it, so the lock is held only
        // briefly and the returned list can be changed freely.
        List<Record> all;
        synchronized (BOOK) {
            all = new ArrayList<>(BOOK.values());
        }

        if (c == Category.DEATHS) {
            // The floor is in ticks. One hour is 60 * 60 * 20 = 72,000 ticks. A negative setting
            // counts as 0, and the long cast keeps the product from overflowing.
            long floor = (long) Math.max(0, deathsMinHours) * 60 * 60 * 20;
            all.removeIf(r -> r.playTicks() < floor);
            // Fewest deaths come first. On equal deaths, the player who played longer ranks
            // higher.
            all.sort(Comparator.comparingLong((Record r) -> r.deaths())
                    .thenComparing(Comparator.comparingLong(Record::playTicks).reversed()));
        } else {
            // Highest value first. List.sort is stable, so equal values keep book order.
            all.sort(Comparator.comparingLong((Record r) -> r.value(c)).reversed());
        }

        // n must not be negative. When n covers the whole list, the working copy itself is
        // returned.
        return all.size() <= n ? all : new ArrayList<>(all.subList(0, n));
    }

    /** One-based place on a board, or -1 when they do not qualify for it. */
    public static int placeOf(Category c, UUID id) {
        // Every call sorts the whole book. -1 covers both an unknown id and a player under the
        // deaths floor.
        List<Record> all = top(c, Integer.MAX_VALUE);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).id().equals(id)) {
                return i + 1;
            }
        }
        return -1;
    }

    public static Record recordOf(UUID id) {
        synchronized (BOOK) {
            return BOOK.get(id);
        }
    }

    public static CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("DeathsMinHours", deathsMinHours);
        ListTag list = new ListTag();
        synchronized (BOOK) {
            for (Record r : BOOK.values()) {
                CompoundTag row = new CompoundTag();
                row.m_128365_("Id", NbtUtils.m_129226_(r.id()));
                row.m_128359_("Name", r.name());
                row.m_128405_("Ryo", r.ryo());
                row.m_128405_("Kills", r.kills());
                row.m_128405_("Deaths", r.deaths());
                row.m_128405_("Ticks", r.playTicks());
                list.add(row);
            }
        }
        t.m_128365_("Records", list);
        return t;
    }

    /**
     * An empty tag changes nothing at all. Without Records, only the hours setting is applied and
     * the book is kept.
     */
    public static void load(CompoundTag t) {
        if (t.m_128456_()) {
            return;
        }
        if (t.m_128441_("DeathsMinHours")) {
            // The stored hours are clamped to 0..1000.
            deathsMinHours = Math.max(0, Math.min(1000, t.m_128451_("DeathsMinHours")));
        }
        if (!t.m_128441_("Records")) {
            return;
        }
        synchronized (BOOK) {
            // The book is cleared first, so a load replaces the records rather than merging with
            // them.
            BOOK.clear();
            // Asks for a list of compound tags (NBT type 10).
            ListTag list = t.m_128437_("Records", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag row = list.m_128728_(i);
                // A row without an Id is skipped. When an Id repeats, the later row wins.
                if (!row.m_128441_("Id")) {
                    continue;
                }
                UUID id = NbtUtils.m_129233_(row.m_128423_("Id"));
                BOOK.put(id, new Record(id, row.m_128461_("Name"),
                        row.m_128451_("Ryo"), row.m_128451_("Kills"),
                        row.m_128451_("Deaths"), row.m_128451_("Ticks")));
            }
        }
    }
}
