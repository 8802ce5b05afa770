/*
 * lock() stores a target health per entity UUID, expiring HOLD_TICKS after the given game time.
 * Each tick(server) call drops expired entries, searches every level for the entity, writes the
 * target via m_22100_ when m_22115_ differs, and resets live health per the seeding rule. Entries
 * are also removed when m_6084_ is false or no attribute is found, and clear() empties the map.
 */
package com.valdenia.ninja;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Pins a freshly-summoned ninja's max AND live health to the chosen value for a
 * short window, against the mob's own post-spawn max-health scaling.
 */
public final class NinjaHealthLock {
    private static final long HOLD_TICKS = 200L; // ~10s

    /**
     * A one-element array lets tick flip the seeded flag in place without replacing the record in
     * the map.
     */
    private record Lock(double health, long expireGameTime, boolean[] seeded) {}

    private static final Map<UUID, Lock> LOCKS = new ConcurrentHashMap<>();

    private NinjaHealthLock() {}

    public static void lock(Entity e, double health, long gameTime) {
        // The negated test also rejects zero, negatives and NaN, since NaN > 0.0 is false.
        if (!(health > 0.0) || e == null) return;
        LOCKS.put(e.m_20148_(), new Lock(health, gameTime + HOLD_TICKS, new boolean[]{false}));
    }

    public static void tick(MinecraftServer server) {
        if (LOCKS.isEmpty()) return;
        long now = server.m_129783_().m_46467_();
        Iterator<Map.Entry<UUID, Lock>> it = LOCKS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Lock> en = it.next();
            Lock lock = en.getValue();
            // The test is a strict greater-than: a lock made at game time 1000 expires at 1200, is
            // still applied on tick 1200, and is removed at 1201.
            if (now > lock.expireGameTime) { it.remove(); continue; }

            Entity found = null;
            for (ServerLevel level : server.m_129785_()) {
                Entity e = level.m_8791_(en.getKey());
                if (e != null) { found = e; break; }
            }
            if (!(found instanceof LivingEntity living)) continue;
            if (!living.m_6084_()) { it.remove(); continue; }
            AttributeInstance attr = living.m_21051_(Attributes.f_22276_);
            if (attr == null) { it.remove(); continue; }

            if (attr.m_22115_() != lock.health) {
                attr.m_22100_(lock.health);
            }
            // Seed the live health once, then only reset it if it rises above the pin or drops to zero.
            if (lock.seeded[0] && !(living.m_21223_() > lock.health) && !(living.m_21223_() <= 0.0F)) continue;
            living.m_21153_((float) lock.health);
            lock.seeded[0] = true;
        }
    }

    public static void clear() { LOCKS.clear(); }
}
