package com.valdenia.jutsu;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Scales jutsu and stat-lane damage on {@link LivingHurtEvent}. A hit counts as a jutsu cast when the
 * attacker cast a jutsu within a short window, or when it is delivered by a Ninshu jutsu entity
 * ({@code ninshuorigins.entity.jutsu.*}).
 */
@Mod.EventBusSubscriber(modid = "valdenia")
public final class JutsuDamageScaler {

    /** How long after a cast a strike still counts as that cast. */
    private static final long WINDOW_MS = 1500L;

    /** The jutsu tag a caster last cast, and when. */
    private record Cast(long at, String tag) {}
    /**
     * One entry per caster: a newer cast replaces the older one, so a late hit from the first
     * jutsu takes the second one's tag.
     */
    private static final Map<UUID, Cast> RECENT_CAST = new ConcurrentHashMap<>();

    private JutsuDamageScaler() {}

    /** Record that this entity just cast a jutsu, so its soon-to-land strike is scaled. */
    public static void markCast(UUID casterId) { markCast(casterId, null); }

    /** Record a cast and which jutsu it was, so the strike takes that jutsu's damage multiplier. */
    public static void markCast(UUID casterId, String tag) {
        // Null ids are ignored, so nothing is recorded.
        if (casterId != null)
            RECENT_CAST.put(casterId, new Cast(System.currentTimeMillis(), tag));
    }

    /**
     * LOW priority runs after handlers at NORMAL and above, so it scales the amount they leave.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        // Nothing to do when neither feature is on.
        if (!JutsuTuning.damageActive() && !StatScaling.active()) return;

        Entity attacker = event.getSource().m_7639_();
        Entity direct = event.getSource().m_7640_();
        // Worked out before classifying, because the lane depends on whether the hit counts as a
        // cast.
        Cast cast = attribute(event);

        // Classify once; the lane decides which multipliers apply.
        StatScaling.Lane lane = StatScaling.classify(attacker, direct, cast != null);
        double mult = 1.0;

        // Ninjutsu hits take the per-jutsu damage multiplier.
        if (cast != null && lane == StatScaling.Lane.NINJUTSU && JutsuTuning.damageActive())
            mult *= JutsuTuning.resolveDamage(cast.tag());
        // Stat bonus of the attacker's owner, if the target may be scaled.
        if (lane != null && StatScaling.mayScale(event.getEntity()))
            mult *= StatScaling.bonusFor(StatScaling.owner(attacker, direct), lane);

        // A product within 0.0001 of 1 leaves the amount untouched.
        if (Math.abs(mult - 1.0) <= 0.0001) return;
        // Clamped at 0, so a negative product can't give negative damage.
        event.setAmount(Math.max(0f, event.getAmount() * (float) mult));
    }

    /**
     * The cast attributed to this hit, or {@code null}. A recent cast by the attacker within the window
     * wins; otherwise a hit delivered by a Ninshu jutsu entity counts as a cast of unknown jutsu.
     */
    private static Cast attribute(LivingHurtEvent event) {
        Entity attacker = event.getSource().m_7639_();
        Cast recent = null;
        if (attacker instanceof LivingEntity le) {
            Cast c = RECENT_CAST.get(le.m_20148_());
            // Wall-clock milliseconds, not ticks. An expired cast is ignored here but stays in the
            // map until sweep.
            if (c != null && System.currentTimeMillis() - c.at() <= WINDOW_MS) recent = c;
        }
        Entity direct = event.getSource().m_7640_();
        // Hit delivered by a Ninshu jutsu entity.
        if (direct != null) {
            String cn = direct.getClass().getName();
            // Matched by package name alone. A recent cast wins so its tag can pick the per-jutsu
            // multiplier; otherwise a cast with a null tag still marks the hit as a cast.
            if (cn.contains(".ninshuorigins.") && cn.contains(".entity.jutsu."))
                return recent != null ? recent : new Cast(System.currentTimeMillis(), null);
        }
        return recent;
    }

    /** Drop casts well past the window so the map can't grow without bound. */
    public static void sweep() {
        long now = System.currentTimeMillis();
        // Entries are kept up to 4 × 1500 = 6000 ms, well past the window that attribute honours.
        RECENT_CAST.values().removeIf(c -> now - c.at() > WINDOW_MS * 4);
    }

    /** Clear all recorded casts. */
    public static void clear() { RECENT_CAST.clear(); }
}
