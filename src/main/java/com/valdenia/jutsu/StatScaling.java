package com.valdenia.jutsu;

import com.valdenia.ninshu.ProficiencyBridge;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Scales outgoing damage with the attacking player's Ninshu Origins proficiency stats, one rate per lane.
 *
 * <p>{@link #enabled} is the kill switch; when it is off, or a lane's rate is zero, the bonus is exactly
 * {@code 1.0} without touching the proficiency API.
 */
public final class StatScaling {
    private static final String KEY_FIGHTING = "TaijutsuActive";
    public static final double STEP = 20.0;
    /**
     * Written by save(). load() ignores fallback and rates from any config with a lower version.
     */
    private static final int CONFIG_VERSION = 3;

    private StatScaling() {}

    /** A damage lane: the proficiency stat it reads and a description of what it scales. */
    public enum Lane {
        NINJUTSU("Ninjutsu", "jutsu damage"),
        KENJUTSU("Kenjutsu", "sword damage"),
        TAIJUTSU("Taijutsu", "hand to hand damage"),
        SHURIKENJUTSU("Shurikenjutsu", "thrown weapon damage"),
        SUMMONING("Summoning", "damage dealt by your summons");

        private final String stat;
        private final String what;

        Lane(String stat, String what) {
            this.stat = stat;
            this.what = what;
        }

        public String stat() { return stat; }

        public String what() { return what; }

        /**
         * Used as the key under Rates and as the stored Fallback value, so renaming a constant
         * changes what saved data matches.
         */
        public String id() { return name().toLowerCase(Locale.ROOT); }
        /** Resolve a persisted / typed id back to its lane; an unknown id resolves to {@code null}. */
        public static Lane byId(String s) {
            if (s == null) return null;
            // Trimmed and lowercased, so " Ninjutsu " resolves to NINJUTSU.
            String want = s.trim().toLowerCase(Locale.ROOT);
            for (Lane l : values()) if (l.id().equals(want)) return l;
            return null;
        }
        public static List<String> ids() { return Arrays.stream(values()).map(Lane::id).toList(); }
    }

    /** Thrown-weapon class simple names from Ninshu Origins, scaled under the Shurikenjutsu lane. */
    private static final Set<String> THROWN = Set.of(
            "ShurikenEntity",
            "KunaiEntity",
            "FumaShurikenEntity",
            "GiantShurikenEntity");

    public static volatile boolean           enabled        = true;
    /** Growth per {@link #STEP} stat points, per lane. */
    private static final Map<Lane, Double>   RATES          = new EnumMap<>(Lane.class);
    /** Lane for a player's hit that is neither taijutsu nor a jutsu cast. */
    public static volatile Lane              fallback       = Lane.TAIJUTSU;
    /** Whether hits on players are scaled too. */
    public static volatile boolean affectPlayers = false;
    /** Upper bound on the multiplier. */
    public static volatile double            cap            = 10.0;

    static {
        defaults();
    }

    private static void defaults() {
        RATES.clear();
        // Default 0.01 per 20 points: stat 200 gives 1 + 10 * 0.01 = 1.1.
        for (Lane l : Lane.values()) RATES.put(l, 0.01);
    }

    /**
     * enabled and affectPlayers are left as they are.
     */
    public static void resetToDefaults() {
        defaults();
        fallback = Lane.TAIJUTSU;
        cap = 10.0;
    }

    public static double rateOf(Lane lane) {
        Double d = RATES.get(lane);
        return d == null ? 0.0 : d;
    }

    public static void setRate(Lane lane, double v) {
        RATES.put(lane, clampRate(v));
    }

    public static void setAllRates(double v) {
        for (Lane l : Lane.values()) RATES.put(l, clampRate(v));
    }

    // ---- public API -----------------------------------------------------------------------

    public static boolean active() {
        if (!enabled) return false;
        for (Lane l : Lane.values()) if (rateOf(l) != 0.0) return true;
        return false;
    }

    /** The factor a raw proficiency level earns: {@code 1 + (level/20) * rate}, clamped to {@code [0, max(1, cap)]}. */
    private static double bonus(int stat, double perTwenty) {
        // A non-positive stat or a zero rate gives exactly 1.0.
        if (stat <= 0 || perTwenty == 0.0) return 1.0;
        // Example: stat 100 at rate 0.05 gives 1 + 5 * 0.05 = 1.25.
        double mult = 1.0 + (stat / STEP) * perTwenty;
        // The ceiling is max(1, cap), so a cap below 1 never turns the bonus into a reduction.
        return Math.max(0.0, Math.min(Math.max(1.0, cap), mult));
    }

    /** The damage multiplier {@code sp} earns in {@code lane}; {@code 1.0} when scaling is off or inputs are missing. */
    public static double bonusFor(ServerPlayer sp, Lane lane) {
        if (!enabled || sp == null || lane == null) return 1.0;
        double rate = rateOf(lane);
        // A zero rate skips the proficiency lookup entirely.
        if (rate == 0.0) return 1.0;
        return bonus(ProficiencyBridge.getInt(sp, lane.stat()), rate);
    }

    public static int statOf(ServerPlayer sp, Lane lane) {
        return sp != null && lane != null ? ProficiencyBridge.getInt(sp, lane.stat()) : 0;
    }

    /** The clamped bonus for a given stat and rate — the same curve {@link #bonusFor} applies. */
    public static double at(int stat, double perTwenty) { return bonus(stat, perTwenty); }

    /** Points to feed a proficiency to reach {@code multiplier} at {@code perTwenty} per +20 — the inverse of
     *  {@link #at}. {@code -1} when the lane gives no gain (off) or {@code multiplier <= 1}: unreachable through gain. */
    public static int pointsFor(double multiplier, double perTwenty) {
        if (perTwenty <= 0.0 || multiplier <= 1.0) return -1;
        // Example: 2.0 at 0.25 gives ceil(1.0 / 0.25 * 20) = 80 points. cap is not considered, so
        // the result may be more than at() can reach.
        return (int) Math.ceil((multiplier - 1.0) / perTwenty * STEP);
    }

    /** Whether hits against {@code target} are scaled at all: players are exempt unless {@link #affectPlayers}. */
    public static boolean mayScale(Entity target) {
        if (target == null) return false;
        return affectPlayers || !(target instanceof Player);
    }

    /** The player whose proficiency drives the scale: the attacker itself if it is a player, else the summoner
     *  of the attacker, else the summoner of {@code direct}. */
    public static ServerPlayer owner(Entity attacker, Entity direct) {
        // Order matters: a player attacker wins, then the attacker's summoner, then the direct
        // entity's summoner.
        if (attacker instanceof ServerPlayer sp) return sp;
        ServerPlayer viaSummon = summoner(attacker);
        if (viaSummon != null) return viaSummon;
        return summoner(direct);
    }

    private static ServerPlayer summoner(Entity e) {
        // Player lookup needs the server; an entity without one has no resolvable summoner.
        if (e == null || e.m_20194_() == null) return null;
        // An owner whose player is not online falls through to the SummonerUUID tag.
        if (e instanceof OwnableEntity ownable) {
            UUID id = ownable.m_21805_();
            if (id != null) {
                ServerPlayer sp = e.m_20194_().m_6846_().m_11259_(id);
                if (sp != null) return sp;
            }
        }
        UUID tagged = null;
        if (e.getPersistentData().m_128403_("SummonerUUID")) tagged = e.getPersistentData().m_128342_("SummonerUUID");
        // Resolves only to a player currently online on this server.
        return tagged == null ? null : e.m_20194_().m_6846_().m_11259_(tagged);
    }

    /** The lane this hit belongs to, by the emitting entity's class first. {@code null} = out of scope. */
    public static Lane classify(Entity attacker, Entity direct, boolean jutsuCast) {
        // The class checks run first, so a jutsu or thrown projectile keeps its lane even when a
        // summon fires it or the player is in stance.
        if (direct != null) {
            String cn = direct.getClass().getName();
            if (cn.contains(".ninshuorigins.")) {
                if (cn.contains(".entity.jutsu.")) return Lane.NINJUTSU;
                if (THROWN.contains(direct.getClass().getSimpleName())) return Lane.SHURIKENJUTSU;
            }
        }
        // A non-player with a resolvable summoner counts as SUMMONING, whatever the owner's
        // stance.
        if (!(attacker instanceof Player) && summoner(attacker) != null) return Lane.SUMMONING;
        if (attacker instanceof ServerPlayer sp) {
            // Taijutsu stance: a weapon in the main hand makes it kenjutsu.
            if (ProficiencyBridge.getBool(sp, KEY_FIGHTING)) {
                return isKenjutsuWeapon(sp.m_21205_()) ? Lane.KENJUTSU : Lane.TAIJUTSU;
            }
            // jutsuCast matters only outside the taijutsu stance.
            if (jutsuCast) return Lane.NINJUTSU;
            return fallback;
        }
        // A non-player with no resolvable summoner is out of scope.
        return null;
    }

    /** A stack counts as a kenjutsu weapon when its main-hand attack-damage modifiers add to the unarmed baseline of 1. */
    public static boolean isKenjutsuWeapon(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        // Starting from the baseline of 1, any net positive sum of modifier amounts counts; the
        // amounts are added as is.
        double damage = 1.0;
        for (AttributeModifier mod : stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            damage += mod.m_22218_();
        }
        return damage > 1.0;
    }

    public static CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("Version", CONFIG_VERSION);
        t.m_128379_("On", enabled);
        t.m_128379_("Players", affectPlayers);
        t.m_128347_("Cap", cap);
        t.m_128359_("Fallback", fallback.id());
        CompoundTag rates = new CompoundTag();
        for (Lane l : Lane.values()) rates.m_128347_(l.id(), rateOf(l));
        t.m_128365_("Rates", rates);
        return t;
    }

    public static void load(CompoundTag t) {
        // An empty tag changes nothing, not even enabled.
        if (t.m_128456_()) return;
        // A missing On key leaves scaling enabled; a missing Players key reads as false.
        enabled = !t.m_128441_("On") || t.m_128471_("On");
        affectPlayers = t.m_128471_("Players");
        // The cap is bounded to [1, 1000] only here on load.
        if (t.m_128441_("Cap")) cap = Math.max(1.0, Math.min(1000.0, t.m_128459_("Cap")));
        // Fallback and rates from an older config version are not read; the defaults stay.
        if (t.m_128451_("Version") < CONFIG_VERSION) return;
        Lane f = Lane.byId(t.m_128461_("Fallback"));
        // An unknown or missing fallback id keeps the current lane.
        if (f != null) fallback = f;
        if (t.m_128441_("Rates")) {
            CompoundTag rates = t.m_128469_("Rates");
            for (Lane l : Lane.values()) {
                // Lanes absent from Rates keep their current value; load merges onto the current
                // rates rather than resetting them.
                if (rates.m_128441_(l.id())) RATES.put(l, clampRate(rates.m_128459_(l.id())));
            }
        }
    }

    public static double clampRate(double v) {
        // NaN gives 0, which turns the lane off. Other values are held to [0, 10], so no rate is
        // ever negative.
        if (Double.isNaN(v)) return 0.0;
        return Math.max(0.0, Math.min(10.0, v));
    }

    public static String rate(double perTwenty) {
        // %.4g shows four significant digits, e.g. 0.01 prints as "+0.01000x per 20 points".
        return perTwenty <= 0 ? "off" : String.format(Locale.ROOT, "+%.4gx per %d points", perTwenty, 20);
    }
}
