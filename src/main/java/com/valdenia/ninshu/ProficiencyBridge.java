/*
 * Bridges this mod to an optional mod's player data: on first use `ensure()` looks up that mod's
 * classes and static methods by reflection and caches them with the enum-backed choice lists.
 * Every public method first calls `available()` and returns a harmless default (empty list,
 * `false`, 0, null or a placeholder string) when the lookup failed. Natures and kekkei are stored
 * as comma-separated id strings under player-variable keys, which `csv()` parses and grant/revoke
 * rewrite. Writes made through the variables object are followed by `sync`, while clan changes go
 * through the other mod's own static helpers.
 */
package com.valdenia.ninshu;

import com.valdenia.ValdeNia;
import com.valdenia.jutsu.JutsuCooldownScaler;
import com.valdenia.ryo.RyoBridge;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * One bridge to NinshuOrigins' player capability. Reflection-resolved so the mod loads and
 * runs unchanged when ninshuorigins is absent.
 */
public final class ProficiencyBridge {

    private static final String NINSHU = "ninshuorigins";
    /**
     * Type names passed as the second argument of `getData`/`setData` to say what kind of value
     * the key holds.
     */
    private static final String STR = "java.lang.String";
    private static final String INT = "java.lang.Integer";
    private static final String BOOL = "java.lang.Boolean";

    // Player_Capability.getData keys the grants live under.
    private static final String KEY_NATURES = "Nature_Proficiencies";
    /**
     * Holds kekkei ids in the same comma-separated format as the nature key.
     */
    private static final String KEY_KG = "KG";

    /**
     * `tried` is set before the lookup starts, so a failed or skipped lookup is never retried and
     * `ok` then stays false.
     */
    private static boolean tried;
    private static boolean ok;

    /**
     * Filled by `ensure()`; `villageGet` and `resetDefaults` can stay null even when `ok` is true,
     * so their users check for null.
     */
    private static Method getVars, getData, villageGet, setData, sync, resetDefaults;
    private static Method addNature, addKg, addClanDna, setPrimaryClan, hasClanDna, getMainClan, getBirthClan;

    /**
     * `name` is the enum constant name, `friendly` its lowercased form without a trailing
     * `_release`, `id` the value of `getID()`, and `constant` the enum value handed back to the
     * other mod's methods.
     */
    public record Choice(String name, String friendly, int id, Object constant) {}

    public enum Kind { NATURE, KEKKEI, CLAN }

    /**
     * Lists keep enum declaration order; the map stays empty unless `ensure()` succeeds.
     */
    private static final Map<Kind, List<Choice>> CHOICES = new LinkedHashMap<>();

    private ProficiencyBridge() {}

    public static boolean available() { ensure(); return ok; }

    public static List<Choice> choices(Kind k) { ensure(); List<Choice> l = CHOICES.get(k); return l == null ? List.of() : l; }

    /** Case-insensitive lookup of a single choice by its friendly or enum name. */
    public static Choice resolve(Kind k, String input) {
        if (input == null || input.isBlank()) return null;
        // Normalises the input so it can match either form, e.g. " Wind Release" becomes
        // "wind_release", which matches a constant named WIND_RELEASE by name, while "wind"
        // matches its friendly form.
        String want = input.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
        for (Choice c : choices(k)) {
            // The first match in declaration order wins.
            if (c.friendly().equals(want) || c.name().toLowerCase(Locale.ROOT).equals(want)) return c;
        }
        return null;
    }

    // ---------- reading ----------

    private static List<String> csv(Object vars, String key) {
        // Yields ids as trimmed strings with duplicates dropped and order kept; a blank or
        // non-string value, or any failure, gives an empty list.
        List<String> out = new ArrayList<>();
        try {
            Object raw = getData.invoke(vars, key, STR);
            if (raw instanceof String s && !s.isBlank())
                for (String part : s.split(",")) { String t = part.trim(); if (!t.isEmpty() && !out.contains(t)) out.add(t); }
        } catch (Throwable t) { ValdeNia.LOGGER.debug("Proficiency read failed: {}", t.toString()); }
        return out;
    }

    /** Friendly names of what the player currently holds. */
    public static List<String> held(ServerPlayer player, Kind kind) {
        List<String> out = new ArrayList<>();
        // Clans are not stored under either comma-separated key, so CLAN always yields an empty
        // list.
        if (!available() || player == null || kind == Kind.CLAN) return out;
        try {
            Object vars = getVars.invoke(null, player);
            if (vars == null) return out;
            List<String> ids = csv(vars, kind == Kind.NATURE ? KEY_NATURES : KEY_KG);
            // Stored ids that match no choice, such as one for a skipped NONE constant, are left
            // out of the result.
            for (Choice c : choices(kind)) if (ids.contains(String.valueOf(c.id()))) out.add(c.friendly());
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Proficiency list failed: {}", t.toString());
        }
        return out;
    }

    /** Friendly name of the player's main or birth clan. */
    public static String clanOf(ServerPlayer player, boolean birth) {
        if (!available() || player == null) return "unavailable";
        try {
            // Both clan getters are static, hence the null receiver.
            Object c = (birth ? getBirthClan : getMainClan).invoke(null, player);
            // Returns placeholder strings ("unavailable", "none", "unknown") instead of null, so
            // callers get a string in every case.
            return c == null ? "none" : friendly(((Enum<?>) c).name());
        } catch (Throwable t) { return "unknown"; }
    }

    /** Friendly village name via Village.get(int) + the player's Village variable. */
    public static String villageOf(ServerPlayer player) {
        if (!available() || player == null) return "unavailable";
        try {
            if (villageGet == null) return "unknown";
            // A missing Village variable reads as 0, which is then passed to the lookup like any
            // other id.
            int id = getInt(player, "Village");
            Object v = villageGet.invoke(null, id);
            return v == null ? "none" : friendly(((Enum<?>) v).name());
        } catch (Throwable t) { return "unknown"; }
    }

    // ---------- granting ----------

    /** Returns false when the choice is already held. */
    public static boolean grant(ServerPlayer player, Kind kind, Choice choice) {
        // A single `false` covers an unavailable bridge, bad arguments, the CLAN kind, an already
        // held choice and a failed call.
        if (!available() || player == null || choice == null || kind == Kind.CLAN) return false;
        try {
            Object vars = getVars.invoke(null, player);
            if (vars == null) return false;
            String key = kind == Kind.NATURE ? KEY_NATURES : KEY_KG;
            // Held ids are compared as strings, so the int id is turned into text first.
            if (csv(vars, key).contains(String.valueOf(choice.id()))) return false; // already held
            (kind == Kind.NATURE ? addNature : addKg).invoke(null, vars, choice.constant());
            // Pushes the changed variables for this player; each write made through the variables
            // object in this class is followed by this call.
            sync.invoke(vars, player);
            return true;
        } catch (Throwable t) {
            ValdeNia.LOGGER.warn("Granting {} failed: {}", choice.friendly(), t.toString());
            return false;
        }
    }

    /**
     * Strip one proficiency from the player's own capability. Returns whether anything was
     * actually taken away.
     */
    public static boolean revoke(ServerPlayer player, Kind kind, Choice choice) {
        if (!available() || player == null || choice == null || kind == Kind.CLAN) return false;
        try {
            Object vars = getVars.invoke(null, player);
            if (vars == null) return false;
            String key = kind == Kind.NATURE ? KEY_NATURES : KEY_KG;
            List<String> ids = csv(vars, key);
            // With a String argument this is `List.remove(Object)`, not removal by index. For
            // stored "3,7,12", removing 7 leaves "3,12", which is written back in place of the old
            // list.
            if (!ids.remove(String.valueOf(choice.id()))) return false;
            // setData writes the capability field directly.
            setData.invoke(vars, key, STR, String.join(",", ids));
            sync.invoke(vars, player);
            return true;
        } catch (Throwable t) {
            ValdeNia.LOGGER.warn("Revoking {} failed: {}", choice.friendly(), t.toString());
            return false;
        }
    }

    public enum ClanResult { OK, ALREADY, DNA_FULL, FAILED, UNAVAILABLE }

    /**
     * Force-set this player's primary clan, adding its DNA first when the player does not
     * have it yet.
     */
    public static ClanResult setClan(ServerPlayer player, Choice choice) {
        // Clans go through the other mod's static player helpers rather than the variables object,
        // so no `sync` call is made here.
        if (!available() || player == null || choice == null) return ClanResult.UNAVAILABLE;
        try {
            Object clan = choice.constant();
            // The Boolean results are unboxed directly; a null return would throw and end up as
            // FAILED.
            boolean had = (Boolean) hasClanDna.invoke(null, player, clan);
            if (!had) {
                // DNA is added before the primary clan is set; a false result here is reported as
                // DNA_FULL and leaves the primary clan unchanged.
                boolean added = (Boolean) addClanDna.invoke(null, player, clan);
                if (!added) return ClanResult.DNA_FULL;
            }
            boolean set = (Boolean) setPrimaryClan.invoke(null, player, clan);
            if (!set) return ClanResult.FAILED;
            // ALREADY still means the primary clan was set; it only records that the DNA was
            // present beforehand.
            return had ? ClanResult.ALREADY : ClanResult.OK;
        } catch (Throwable t) {
            ValdeNia.LOGGER.warn("Setting clan {} failed: {}", choice.friendly(), t.toString());
            return ClanResult.FAILED;
        }
    }

    /**
     * Wipe the player back to defaults via PlayerVariables.resetToDefaults().
     * @param keepRyo preserve Ryo across the reset.
     */
    public static boolean resetAll(ServerPlayer player, boolean keepRyo) {
        if (!available() || player == null || resetDefaults == null) return false;
        try {
            Object vars = getVars.invoke(null, player);
            if (vars == null) return false;
            // Ryo is read before the reset, which would otherwise wipe it; a balance of 0 or less
            // is not written back.
            int ryo = keepRyo ? RyoBridge.getRyo(player) : 0;
            resetDefaults.invoke(vars);
            if (keepRyo && ryo > 0) setData.invoke(vars, "Ryo", INT, ryo);
            sync.invoke(vars, player);
            // Drop cached jutsu cooldowns along with the rest.
            JutsuCooldownScaler.clearCooldowns(player);
            return true;
        } catch (Throwable t) {
            ValdeNia.LOGGER.warn("Resetting {} failed: {}", player.m_36316_().getName(), t.toString());
            return false;
        }
    }

    /** The item that teaches a clan's release, read via the Clan enum's getReleaseItemStack().
     *  EMPTY if unknown. */
    public static ItemStack releaseItemOf(Choice clan) {
        if (!available() || clan == null || clan.constant() == null) return ItemStack.f_41583_;
        try {
            // The method is looked up on the constant's own class on every call rather than
            // cached.
            Object raw = clan.constant().getClass().getMethod("getReleaseItemStack").invoke(clan.constant());
            return raw instanceof ItemStack st ? st.m_41777_() : ItemStack.f_41583_;
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("No release item for {}: {}", clan.friendly(), t.toString());
            return ItemStack.f_41583_;
        }
    }

    // ---- targeted player variable reads and writes ----

    public static void setBool(ServerPlayer player, String key, boolean value) {
        // Does nothing when the bridge is unavailable, so callers cannot tell whether the write
        // happened.
        if (!available() || player == null) return;
        try {
            Object vars = getVars.invoke(null, player);
            if (vars == null) return;
            setData.invoke(vars, key, BOOL, value);
            sync.invoke(vars, player);
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Write of {} failed: {}", key, t.toString());
        }
    }

    public static String getString(ServerPlayer player, String key) {
        if (!available() || player == null) return null;
        try {
            Object vars = getVars.invoke(null, player);
            if (vars == null) return null;
            Object v = getData.invoke(vars, key, STR);
            // Any non-null value is turned into text, so callers always receive either a String or
            // null.
            return v == null ? null : String.valueOf(v);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Write a player variable string; null is stored as empty. */
    public static void setString(ServerPlayer player, String key, String value) {
        if (!available() || player == null) return;
        try {
            Object vars = getVars.invoke(null, player);
            if (vars == null) return;
            setData.invoke(vars, key, STR, value == null ? "" : value);
            sync.invoke(vars, player);
        } catch (Throwable t) { ValdeNia.LOGGER.debug("Write of {} failed: {}", key, t.toString()); }
    }

    public static int getInt(ServerPlayer player, String key) {
        if (!available() || player == null) return 0;
        try {
            Object vars = getVars.invoke(null, player);
            if (vars == null) return 0;
            Object v = getData.invoke(vars, key, INT);
            // A missing or non-numeric value reads as 0, the same as a stored 0.
            return v instanceof Number n ? n.intValue() : 0;
        } catch (Throwable t) { return 0; }
    }

    public static boolean getBool(ServerPlayer player, String key) {
        if (!available() || player == null) return false;
        try {
            Object vars = getVars.invoke(null, player);
            if (vars == null) return false;
            Object v = getData.invoke(vars, key, BOOL);
            // Only a stored Boolean true counts; a missing or mistyped value reads as false.
            return v instanceof Boolean b && b;
        } catch (Throwable t) { return false; }
    }

    /** Write an int player variable. */
    public static void setInt(ServerPlayer player, String key, int value) {
        if (!available() || player == null) return;
        try {
            Object vars = getVars.invoke(null, player);
            if (vars == null) return;
            setData.invoke(vars, key, INT, value);
            sync.invoke(vars, player);
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Write of {} failed: {}", key, t.toString());
        }
    }

    /** Natures a kekkei needs from the player first (Kekkei.getRequiredNatures()). */
    public static List<String> requiredNatures(Choice kekkei) {
        List<String> out = new ArrayList<>();
        if (!available() || kekkei == null) return out;
        try {
            Object list = kekkei.constant().getClass().getMethod("getRequiredNatures").invoke(kekkei.constant());
            // Entries are converted to friendly names so they can be compared with the output of
            // `held(..., NATURE)`; non-enum entries are skipped.
            if (list instanceof List<?> l) for (Object n : l) if (n instanceof Enum<?> e) out.add(friendly(e.name()));
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Required natures unreadable for {}: {}", kekkei.friendly(), t.toString());
        }
        return out;
    }

    /**
     * Only a trailing "_release" is removed and inner underscores are kept; for example, a
     * hypothetical DARK_FIRE_RELEASE becomes "dark_fire".
     */
    private static String friendly(String enumName) {
        String s = enumName.toLowerCase(Locale.ROOT);
        if (s.endsWith("_release")) s = s.substring(0, s.length() - "_release".length());
        return s;
    }

    // ---------- one-time initialisation ----------

    private static void ensure() {
        if (tried) return;
        tried = true;
        // When the other mod is not loaded, nothing is resolved and `ok` stays false for the rest
        // of the run.
        if (!ModList.get().isLoaded(NINSHU)) return;

        try {
            Class<?> capUtils = Class.forName("net.saberart.ninshuorigins.common.utils.CapabilityUtils");
            Class<?> vars = Class.forName("net.saberart.ninshuorigins.common.capability.Player_Capability$PlayerVariables");
            Class<?> util = Class.forName("net.saberart.ninshuorigins.common.utils.EntityUtils");
            Class<?> player = Class.forName("net.minecraft.world.entity.player.Player");
            Class<?> natures = Class.forName("net.saberart.ninshuorigins.common.data.Natures$Enum");
            // The village lookup has its own catch, so its absence only leaves `villageGet` null
            // instead of disabling the whole bridge.
            try {
                villageGet = Class.forName("net.saberart.ninshuorigins.common.data.Village")
                        .getMethod("get", int.class);
            } catch (Throwable t) { ValdeNia.LOGGER.debug("Village lookup unavailable: {}", t.toString()); }
            Class<?> kekkai = Class.forName("net.saberart.ninshuorigins.common.data.Kekkai$Enum");
            Class<?> clans = Class.forName("net.saberart.ninshuorigins.common.data.Clan$Enum");

            // `getMethod` needs the exact declared parameter types: the add and set clan helpers
            // take ServerPlayer, while `hasClanDNA` and the clan getters take Player.
            getVars = capUtils.getMethod("getPlayerVariables", Entity.class);
            getData = vars.getMethod("getData", String.class, String.class);
            setData = vars.getMethod("setData", String.class, String.class, Object.class);
            sync = vars.getMethod("sync", Entity.class);
            // optional; without it the reset is disabled.
            try { resetDefaults = vars.getMethod("resetToDefaults"); }
            catch (NoSuchMethodException e) { ValdeNia.LOGGER.warn("NinshuOrigins has no resetToDefaults; /valdenia prof reset disabled."); }
            addNature = util.getMethod("addNatureProficiency", vars, natures);
            addKg = util.getMethod("addKGProficiency", vars, kekkai);
            addClanDna = util.getMethod("addClanDNA", ServerPlayer.class, clans);
            setPrimaryClan = util.getMethod("setPrimaryClan", ServerPlayer.class, clans);
            hasClanDna = util.getMethod("hasClanDNA", player, clans);
            getMainClan = util.getMethod("getMainClan", player);
            getBirthClan = util.getMethod("getBirthClan", player);

            CHOICES.put(Kind.NATURE, build(natures));
            CHOICES.put(Kind.KEKKEI, build(kekkai));
            CHOICES.put(Kind.CLAN, build(clans));
            // `ok` is set only after every required handle and all three choice lists are built; a
            // failure part-way leaves it false even though some handles were already assigned.
            ok = true;
        } catch (Throwable t) {
            ValdeNia.LOGGER.warn("NinshuOrigins proficiency API not readable: {}", t.toString());
            ok = false;
        }
    }

    private static List<Choice> build(Class<?> enumClass) throws Exception {
        // Each enum must expose a public `getID()` returning a Number; otherwise the exception
        // propagates and `ensure()` fails.
        Method getId = enumClass.getMethod("getID");
        List<Choice> out = new ArrayList<>();
        Object[] constants = enumClass.getEnumConstants();
        // `getEnumConstants()` returns null for a class that is not an enum, giving an empty list.
        if (constants == null) return out;
        for (Object c : constants) {
            String name = ((Enum<?>) c).name();
            // The NONE constant is never offered as a choice, so it can be neither granted nor
            // resolved.
            if ("NONE".equals(name)) continue;
            int id = ((Number) getId.invoke(c)).intValue();
            out.add(new Choice(name, friendly(name), id, c));
        }
        return out;
    }
}
