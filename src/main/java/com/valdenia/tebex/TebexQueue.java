package com.valdenia.tebex;

import com.valdenia.ValdeNia;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The "hold until ready" half of store delivery. A purchase is queued here per
 * player and the reward is opened once the player is online and has settled
 * after logging in.
 *
 * The queue is saved and loaded with the rest of the mod's data.
 */
public final class TebexQueue {

    /** One pending reward: its kind and whether it is rolled or chosen. */
    public record Pending(Reward.Kind kind, boolean random) {

        public CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Kind", kind.name());
            t.m_128379_("Random", random);
            return t;
        }

        public static Pending load(CompoundTag t) {
            Reward.Kind k;
            try {
                // A name that no longer matches Reward.Kind throws here. Returning null lets load
                // drop just this entry instead of failing the whole load.
                k = Reward.Kind.valueOf(t.m_128461_("Kind"));
            } catch (IllegalArgumentException e) {
                return null;
            }
            return new Pending(k, t.m_128471_("Random"));
        }

        /** A label for an operator: the kind in lower case, prefixed with "random " for a roll. */
        public String describe() {
            return (random ? "random " : "") + kind.label().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Per-player FIFO of unopened rewards. Every access locks on this map. A player's deque is
     * removed once it is empty, so any key present has at least one entry.
     */
    private static final Map<UUID, Deque<Pending>> QUEUE = new LinkedHashMap<>();

    private TebexQueue() {
    }

    public static void add(UUID player, Pending pending) {
        synchronized (QUEUE) {
            QUEUE.computeIfAbsent(player, k -> new ArrayDeque<>()).add(pending);
        }
    }

    public static int count(UUID player) {
        synchronized (QUEUE) {
            Deque<Pending> d = QUEUE.get(player);
            return d == null ? 0 : d.size();
        }
    }

    public static Pending peek(UUID player) {
        synchronized (QUEUE) {
            Deque<Pending> d = QUEUE.get(player);
            return d == null ? null : d.peek();
        }
    }

    public static void consume(UUID player) {
        synchronized (QUEUE) {
            Deque<Pending> d = QUEUE.get(player);
            if (d == null) {
                return;
            }
            d.poll();
            // Removing the empty deque lets count report 0 through its null branch, and lets
            // tick's isEmpty shortcut fire.
            if (d.isEmpty()) {
                QUEUE.remove(player);
            }
        }
    }

    public static void clear(UUID player) {
        synchronized (QUEUE) {
            QUEUE.remove(player);
        }
    }

    /** Every player with a reward still to open, with how many. */
    public static Map<UUID, Integer> outstanding() {
        // The copy is filled inside the lock, so callers can iterate it without holding QUEUE.
        Map<UUID, Integer> out = new LinkedHashMap<>();
        synchronized (QUEUE) {
            for (Map.Entry<UUID, Deque<Pending>> e : QUEUE.entrySet()) {
                out.put(e.getKey(), e.getValue().size());
            }
        }
        return out;
    }

    // ---- Delivery ----

    /** Ticks to wait after a player logs in before opening their rewards. */
    private static final int SETTLE_TICKS = 60;
    private static final Map<UUID, Integer> SETTLING = new LinkedHashMap<>();

    /** Called when a player logs in. */
    public static void onLogin(ServerPlayer player) {
        if (count(player.m_20148_()) > 0) {
            // Only players with something queued start settling. With SETTLE_TICKS at 60 and steps
            // of 10, passes see 60, 50, 40, 30, 20 and 10 and skip. At 0 the entry is removed and
            // delivery is tried on the seventh pass.
            SETTLING.put(player.m_20148_(), SETTLE_TICKS);
        }
    }

    /**
     * Opens the next queued reward for anyone who is ready. Only one box can be
     * on screen at a time, so a player with several waiting gets them one at a
     * time as they close each.
     */
    public static void tick(MinecraftServer server) {
        if (QUEUE.isEmpty() && SETTLING.isEmpty()) {
            return;
        }
        // The rest runs on one call in ten, which is why each settle step subtracts 10.
        if (server.m_129921_() % 10 != 0) {
            return;
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID id = player.m_20148_();
            Integer wait = SETTLING.get(id);
            if (wait != null) {
                if (wait > 0) {
                    SETTLING.put(id, wait - 10);
                    continue;
                }
                SETTLING.remove(id);
            }
            Pending p = peek(id);
            if (p == null) {
                continue;
            }
            // Never stack a second box over one that is open.
            if (TebexRewards.busy(player)) {
                continue;
            }
            try {
                TebexRewards.deliver(player, p);
            } catch (Throwable t) {
                ValdeNia.LOGGER.warn("Store delivery failed for {}: {}",
                        player.m_36316_().getName(), t.toString());
            }
        }
    }

    // ---- Persistence ----

    public static CompoundTag save() {
        CompoundTag t = new CompoundTag();
        ListTag list = new ListTag();
        synchronized (QUEUE) {
            // Each deque is flattened into one list, with every entry tagged with its player. Load
            // regroups them, and insertion order keeps each player's rewards in their original
            // order.
            for (Map.Entry<UUID, Deque<Pending>> e : QUEUE.entrySet()) {
                for (Pending p : e.getValue()) {
                    CompoundTag one = p.save();
                    one.m_128362_("Player", e.getKey());
                    list.add(one);
                }
            }
        }
        t.m_128365_("Pending", list);
        return t;
    }

    public static void load(CompoundTag t) {
        synchronized (QUEUE) {
            QUEUE.clear();
            ListTag list = t.m_128437_("Pending", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag one = list.m_128728_(i);
                // Entries with no player or an unknown kind are skipped instead of aborting the
                // load.
                if (!one.m_128403_("Player")) {
                    continue;
                }
                Pending p = Pending.load(one);
                if (p != null) {
                    QUEUE.computeIfAbsent(one.m_128342_("Player"), k -> new ArrayDeque<>()).add(p);
                }
            }
        }
    }
}
