package com.valdenia.dormant;

import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.data.SpawnerEntry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Dormant ("wake on proximity / on hit") entity state, stored on the entity's
 * PersistentData so it survives saves and chunk reloads.
 *
 * Sleep = no target, AI off. Wake triggers: the entity is hit
 * (DormancyHandler), or a non-creative, non-spectator player in the same
 * level comes within wakeRange (this tick loop).
 */
public final class Dormancy {

    /**
     * All dormancy state sits in this nested compound. apply removes it once it is empty.
     */
    private static final String ROOT = "valdenia";
    private static final String KEY = "Dormant";
    private static final String RANGE_KEY = "WakeRange"; // PersistentData key: blocks; absent = damage-only wake

    /** Hard ceiling so a config slip can't make bosses perceive the whole world. */
    public static final double MAX_WAKE_RANGE = 64.0;
    /** How often tick() sweeps for players near dormant mobs (server ticks). */
    private static final int SCAN_INTERVAL = 10;

    /** Runtime defaults: damage-only wake, auto-dormant ON. */
    public static volatile boolean defaultDormant = true;
    /**
     * 0 means new dormant mobs wake only on damage.
     */
    public static volatile double defaultWakeRange = 0.0;

    private static int scanTimer = 0;

    private Dormancy() {}

    public static boolean isDormant(Entity entity) {
        if (entity == null) return false;
        // A missing compound or key reads as false, and reading never adds a tag to the entity.
        return entity.getPersistentData().m_128469_(ROOT).m_128471_(KEY);
    }

    /** Per-entity proximity wake range in blocks; 0 = damage-only. */
    public static double wakeRange(Entity entity) {
        if (entity == null) return 0.0;
        // A missing key reads as 0.0, which means damage-only.
        return entity.getPersistentData().m_128469_(ROOT).m_128459_(RANGE_KEY);
    }

    /**
     * Set or clear dormancy with the global default wake range. Setting it
     * switches AI off and clears the current target; clearing it switches AI
     * back on for mobs that have it off.
     */
    public static void apply(Entity entity, boolean dormant) {
        apply(entity, dormant, defaultWakeRange);
    }

    /** Apply with an explicit per-entity range (capped at MAX_WAKE_RANGE; 0 or less = damage-only). */
    public static void apply(Entity entity, boolean dormant, double wakeRange) {
        // Only mobs have an AI flag to switch, so any other entity is left unchanged.
        if (!(entity instanceof Mob mob)) return;
        CompoundTag data = mob.getPersistentData();
        // This may be a fresh, detached compound, so it is always written back or dropped at the
        // end.
        CompoundTag state = data.m_128469_(ROOT);
        if (dormant) {
            state.m_128379_(KEY, true);
            // For example, 100 becomes 64, and -5 becomes 0, which removes the key.
            double r = Math.max(0.0, Math.min(MAX_WAKE_RANGE, wakeRange));
            if (r > 0.0) state.m_128347_(RANGE_KEY, r);
            else state.m_128473_(RANGE_KEY);
            mob.m_21557_(true);
            mob.m_6710_(null);
        } else {
            state.m_128473_(KEY);
            state.m_128473_(RANGE_KEY);
            // Only switch AI back on if it is off.
            if (mob.m_21525_()) mob.m_21557_(false);
        }
        // Dropping the empty compound leaves awake mobs with no leftover tag.
        if (state.m_128456_()) data.m_128473_(ROOT);
        else data.m_128365_(ROOT, state);
    }

    /** Wake a dormant mob: clear the flag, give AI back, and (if given an
     *  aggressor) set it as the target so the fight that woke it starts now. */
    public static void wake(Mob mob, @Nullable LivingEntity trigger) {
        // Mobs that are already awake are never retargeted, and a second trigger in the same sweep
        // returns here.
        if (!isDormant(mob)) return;
        apply(mob, false);
        // Prevents a self-inflicted hit from making the mob target itself.
        if (trigger != null && trigger != mob) {
            try {
                mob.m_6710_(trigger);
                mob.m_6703_(trigger);
            } catch (Throwable ignored) {
                // wake must never throw; worst case the mob stands awake
                // with no target and re-picks on its own
            }
        }
    }

    public static void tick(MinecraftServer server) {
        if (server == null) return;
        // The sweep runs only on every SCAN_INTERVAL-th call, so the 10th, 20th and so on.
        if (++scanTimer < SCAN_INTERVAL) return;
        scanTimer = 0;
        // Computed once per sweep and shared by all players and levels.
        double maxRange = largestConfiguredRange(server);
        if (maxRange <= 0.0) return; // nothing wakes on proximity anywhere
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_6907_().isEmpty()) continue;
            for (ServerPlayer player : level.m_6907_()) {
                if (!player.m_6084_() || player.m_7500_() || player.m_5833_()) continue;
                // The cube only bounds the search. The real test is each mob's own range, below.
                AABB area = player.m_20191_().m_82400_(maxRange);
                for (Mob m : level.m_6443_(Mob.class, area, Dormancy::isDormant)) {
                    double r = wakeRange(m);
                    if (r <= 0.0) continue; // damage-only
                    // Squared distances avoid a square root. A range of 16 compares against 256.
                    if (m.m_20280_(player) <= r * r) wake(m, player);
                }
            }
        }
    }

    /** Largest proximity radius any dormant boss could use — bounds the scan
     *  region and lets proximity-wake be skipped entirely when everything is
     *  damage-only. Capped at MAX_WAKE_RANGE like per-entity overrides. */
    private static double largestConfiguredRange(MinecraftServer server) {
        // Starts from the default so that mobs using the global range are covered.
        double max = defaultWakeRange;
        try {
            for (SpawnerEntry s :
                    ValdeNiaSavedData.get(server).getSpawners().values()) {
                if (s.wakeRange > max) max = s.wakeRange;
            }
        } catch (Throwable ignored) {
            // saved data unreachable: the global default alone bounds the scan
        }
        // Spawner ranges above the cap are trimmed to match the clamp in apply.
        return Math.min(MAX_WAKE_RANGE, max);
    }
}
