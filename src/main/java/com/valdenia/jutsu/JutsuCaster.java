package com.valdenia.jutsu;

import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.dormant.Dormancy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Makes configured mobs cast jutsu in combat through each jutsu's own
 * {@code executeJutsu(LivingEntity, Level, float)}.
 *
 * Each mob carries four jutsu slots + a cooldown per slot, a detection range, an auto-target switch
 * (aggro the nearest player when it has no target) and a base health override.
 */
public final class JutsuCaster {

    /**
     * Runs on every 10th call. Each pass takes INTERVAL off every cooldown, so cooldowns are in
     * ticks only when tick is called once per server tick.
     */
    private static final int INTERVAL = 10;
    /**
     * After a cast the mob skips two passes (25, then 15, then 5) and can cast again on the third,
     * 30 ticks later.
     */
    private static final int GLOBAL_GAP = 25;

    /** Per-mob cast state: cooldown of each slot, the next slot to try and the gap between casts. */
    private static final class State {
        final int[] cd = new int[JutsuConfig.SLOTS];
        int nextSlot = 0;
        int globalCd = 0;
    }

    /**
     * Keyed by mob UUID. An entry is dropped at the end of any pass that didn't reach its mob.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();
    private static int throttle = 0;

    private JutsuCaster() {}

    public static void tick(MinecraftServer server) {
        if (++throttle < INTERVAL) return;
        throttle = 0;

        ValdeNiaSavedData data = ValdeNiaSavedData.get(server);
        Set<ResourceLocation> configuredTypes = data.getAllTypeJutsu().keySet();
        boolean anyType = !configuredTypes.isEmpty();

        Set<UUID> seen = new HashSet<>();

        for (ServerLevel level : server.m_129785_()) {
            for (Entity e : level.m_8583_()) {
                if (!(e instanceof Mob mob) || !mob.m_6084_() || mob.m_213877_()) continue;
                if (Dormancy.isDormant(mob)) continue;
                ResourceLocation typeKey = EntityType.m_20613_(mob.m_6095_());
                // a configured type or a per-mob override makes the mob a candidate
                boolean maybe = (anyType && configuredTypes.contains(typeKey))
                        || mob.getPersistentData().m_128469_("valdenia").m_128441_("Jutsu");
                if (!maybe) continue;

                JutsuConfig cfg = JutsuStore.effective(server, mob);
                if (cfg == null) continue;
                // Recorded before the health and target checks, so a configured mob that currently
                // has no target keeps its cooldowns.
                seen.add(mob.m_20148_());

                // --- base health (keeps full-if-full) ---
                if (cfg.health > 0) {
                    AttributeInstance attr = mob.m_21051_(Attributes.f_22276_);
                    // Only runs when the base differs, so health is adjusted once per change and
                    // not on every pass.
                    if (attr != null && attr.m_22115_() != cfg.health) {
                        double old = attr.m_22115_();
                        // Within 0.01 of the old base counts as full, so a full mob is topped up
                        // to the new base. A mob above the new base or at 0 is also set to it.
                        boolean wasFull = mob.m_21223_() >= old - 0.01f;
                        attr.m_22100_(cfg.health);
                        if (wasFull || mob.m_21223_() > cfg.health || mob.m_21223_() <= 0) {
                            mob.m_21153_(cfg.health);
                        }
                    }
                }
                // The health override applies even when every slot is empty.
                if (!cfg.hasAnyJutsu()) continue;

                // --- target: keep the mob's own, else aggro the nearest player ---
                LivingEntity target = mob.m_5448_();
                if (target == null || !target.m_6084_()) {
                    if (!cfg.autoTarget) continue;
                    target = nearestPlayer(level, mob, cfg.range);
                    if (target != null) mob.m_6710_(target);
                }
                if (target == null || !target.m_6084_()) continue;
                // Checked again because the mob's own target may be farther than cfg.range.
                if (mob.m_20270_(target) > cfg.range) continue;
                if (!mob.m_142582_(target)) continue;

                // --- cast the next usable slot ---
                State st = STATES.computeIfAbsent(mob.m_20148_(), k -> new State());
                // Cooldowns only count down once the mob has a visible target in range. Every
                // earlier continue freezes them.
                st.globalCd = Math.max(0, st.globalCd - INTERVAL);
                for (int i = 0; i < JutsuConfig.SLOTS; i++) st.cd[i] = Math.max(0, st.cd[i] - INTERVAL);
                if (st.globalCd > 0) continue;

                // Round-robin from nextSlot: with nextSlot 2 the order tried is 2, 3, 0, 1.
                for (int k = 0; k < JutsuConfig.SLOTS; k++) {
                    int slot = (st.nextSlot + k) % JutsuConfig.SLOTS;
                    ResourceLocation j = cfg.slot[slot];
                    if (j == null || st.cd[slot] > 0) continue;
                    // Ids missing from the registry are skipped without putting their slot on
                    // cooldown.
                    if (!JutsuBridge.exists(j)) continue;

                    face(mob, target);
                    JutsuBridge.cast(j, mob, cfg.strength);
                    // The cooldown is set whether or not the cast ran, and it is never below 20
                    // ticks, even though loaded configs allow 10.
                    st.cd[slot] = Math.max(20, cfg.cooldownTicks[slot]);
                    st.nextSlot = (slot + 1) % JutsuConfig.SLOTS;
                    st.globalCd = GLOBAL_GAP;
                    break;
                }
            }
        }

        // drop state for mobs that weren't seen this pass
        Iterator<UUID> it = STATES.keySet().iterator();
        while (it.hasNext()) {
            // With no candidates this pass, every entry is dropped.
            if (!seen.contains(it.next())) it.remove();
        }
    }

    /** Nearest living player within {@code range} who can actually be seen and isn't creative/spectator. */
    private static LivingEntity nearestPlayer(ServerLevel level, Mob mob, double range) {
        // Squared distances avoid a square root. A tie goes to the player checked later, because
        // of <=.
        double best = range * range;
        ServerPlayer found = null;
        for (ServerPlayer p : level.m_6907_()) {
            if (!p.m_6084_() || p.m_7500_() || p.m_5833_()) continue;
            double d = mob.m_20280_(p);
            if (d <= best && mob.m_142582_(p)) {
                best = d;
                found = p;
            }
        }
        return found;
    }

    /** Turn the mob's body, head and look toward the target's eyes before casting. */
    private static void face(Mob mob, LivingEntity target) {
        Vec3 from = mob.m_146892_();
        Vec3 to = target.m_146892_();
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // Subtracting 90 maps a target straight along +z (dx 0, dz > 0, atan2 90°) to yaw 0.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        // Negated, so a target above the mob gives a negative pitch.
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, horiz));
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        mob.f_20885_ = yaw;
        mob.m_146926_(pitch);
        mob.m_21563_().m_24960_(target, 60.0f, 60.0f);
    }

    /** Clear all per-mob cast state. */
    public static void clear() {
        STATES.clear();
    }
}
