package com.valdenia.boss;

import java.util.LinkedHashMap;
import java.util.Map;

import com.valdenia.ValdeNia;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Applies a configured damage multiplier to the outgoing hits of non-player attackers.
 * A per-instance multiplier stored in the attacker's persistent NBT overrides the
 * per-type multiplier.
 */
@Mod.EventBusSubscriber(modid = ValdeNia.MODID)
public final class BossDamage {
    private BossDamage() {}

    /**
     * This is the key in the attacker's persistent data. Renaming it orphans multipliers already
     * saved on entities.
     */
    private static final String TAG = "ValdeNiaDamageMult";
    public static final double MIN = 0.0;
    public static final double MAX = 1000.0;

    /** Per-type default multipliers, keyed by entity type id (e.g. {@code ninshuorigins:kurama}). */
    private static final Map<ResourceLocation, Double> BY_TYPE =
            new LinkedHashMap<>();

    // ---- public API --------------------------------------------------------
    public static ResourceLocation typeIdOf(Entity e) {
        return e == null ? null : ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
    }

    /** Per-type default multiplier for this entity's type, or 1.0 (normal). */
    public static double typeValue(Entity e) {
        var id = typeIdOf(e);
        if (id == null) return 1.0;
        synchronized (BY_TYPE) {
            Double v = BY_TYPE.get(id);
            return v == null ? 1.0 : v;
        }
    }

    /** Set/clear the per-type multiplier for this entity's type. 1.0 clears. */
    public static void setType(Entity e, double multiplier) {
        var id = typeIdOf(e);
        if (id == null) return;
        double v = clamp(multiplier);
        synchronized (BY_TYPE) {
            // Clamping runs first, so 1000.5 is stored as 1000. Values within 1e-6 of 1.0 are
            // neutral and removed, so the map holds only real overrides.
            if (Math.abs(v - 1.0) <= 1e-6) BY_TYPE.remove(id);
            else BY_TYPE.put(id, v);
        }
    }

    /** Reset the per-type multiplier for this entity's type back to default. */
    public static boolean clearType(Entity e) {
        var id = typeIdOf(e);
        if (id == null) return false;
        synchronized (BY_TYPE) { return BY_TYPE.remove(id) != null; }
    }

    /** Snapshot of all per-type multipliers. */
    public static Map<ResourceLocation, Double> allTypes() {
        synchronized (BY_TYPE) { return new LinkedHashMap<>(BY_TYPE); }
    }

    /** Per-entity multiplier (persistent data), or 1.0 if not set. */
    public static double entityValue(Entity e) {
        if (e == null) return 1.0;
        CompoundTag data = e.getPersistentData();
        return data.m_128441_(TAG) ? data.m_128459_(TAG) : 1.0;
    }

    /** True if this entity has its own per-instance multiplier set. */
    public static boolean hasEntityValue(Entity e) {
        return e != null && e.getPersistentData().m_128441_(TAG);
    }

    /** Set the per-entity multiplier (clamped). */
    public static void setEntity(Entity e, double multiplier) {
        if (e == null) return;
        // A value of 1.0 is still stored, and it still overrides the type multiplier.
        e.getPersistentData().m_128347_(TAG, clamp(multiplier));
    }

    /** Reset the per-entity multiplier to default (drops the NBT tag). */
    public static boolean clearEntity(Entity e) {
        if (e == null || !hasEntityValue(e)) return false;
        e.getPersistentData().m_128473_(TAG);
        return true;
    }

    /** Effective multiplier for this attacker: per-entity override beats per-type default. */
    public static double get(Entity e) {
        // The per-entity tag wins even when it holds 1.0. That pins the instance to normal damage
        // despite any type multiplier.
        if (e == null) return 1.0;
        if (hasEntityValue(e)) return entityValue(e);
        return typeValue(e);
    }

    /** Clamp to 0..1000; NaN becomes 1.0. */
    public static double clamp(double v) {
        // NaN would pass through Math.max/min unchanged, so it maps to neutral. Infinities clamp
        // to 0 or 1000.
        if (Double.isNaN(v)) return 1.0;
        return Math.max(MIN, Math.min(MAX, v));
    }

    /** Display name of the entity's type. */
    public static String nameOfType(Entity e) {
        if (e == null) return "?";
        return e.m_6095_().m_20676_().getString();
    }

    // ---- hook: scale boss outgoing damage ---------------------------------
    /**
     * LOWEST so other handlers adjust the damage first and ours multiplies last.
     * The attacker's effective multiplier scales this hit's final amount.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        Entity source = attacker(event);
        if (source == null) return;
        double mult = get(source);
        // A neutral multiplier leaves the amount exactly as other handlers set it.
        if (Math.abs(mult - 1.0) <= 1e-6) return;
        // Example: 8.0 damage with a multiplier of 2.5 becomes 20.0, and a multiplier of 0 removes
        // the hit's damage. The result is floored at 0.
        event.setAmount(Math.max(0f, event.getAmount() * (float) mult));
    }

    /** Resolve the entity whose multiplier applies to this hit, or null if none. */
    private static Entity attacker(LivingHurtEvent event) {
        // Projectiles count as their owner's hit
        Entity direct = event.getSource().m_7640_();
        // An owned projectile returns its owner before the Player check below, so a player-owned
        // projectile takes the player type's multiplier.
        if (direct instanceof Projectile proj && proj.m_19749_() != null) {
            return proj.m_19749_();
        }
        // Without an owned projectile this falls back to m_7639_. Non-living entities and a null
        // result are not scaled.
        Entity e = event.getSource().m_7639_();
        if (e instanceof Player) return null; // direct player hits are not scaled
        if (e instanceof LivingEntity le) return le;
        return null;
    }

    // ---- persistence -------------------------------------------------------
    public static CompoundTag save() {
        CompoundTag t = new CompoundTag();
        CompoundTag types = new CompoundTag();
        synchronized (BY_TYPE) {
            // Keys are the id strings, which load parses back.
            for (var e : BY_TYPE.entrySet()) types.m_128347_(e.getKey().toString(), e.getValue());
        }
        t.m_128365_("Types", types);
        return t;
    }

    public static void load(CompoundTag t) {
        // Without "Types" the current map is kept. With it, the map is replaced wholesale.
        if (!t.m_128441_("Types")) return;
        CompoundTag types = t.m_128469_("Types");
        synchronized (BY_TYPE) {
            BY_TYPE.clear();
            for (String key : types.m_128431_()) {
                // Keys that parse to null are dropped, and values are clamped again because saved
                // data may hold anything.
                ResourceLocation id = ResourceLocation.m_135820_(key);
                if (id != null) BY_TYPE.put(id, clamp(types.m_128459_(key)));
            }
        }
    }
}
