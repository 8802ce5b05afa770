package com.valdenia.warp;

import com.valdenia.ValdeNia;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Reads and uses FTB Essentials warps.
 *
 * Reached through reflection because FTB Essentials is optional.
 *
 * {@link #available} reports whether support loaded. False means the warp lookups
 * and teleports here do nothing.
 *
 * Warp matching ignores case, so {@code Spawn} and {@code spawn} are the same warp.
 */
public final class WarpBridge {

    /**
     * Both flags are read and written only inside the synchronized ensure.
     */
    private static boolean resolved;
    private static boolean ok;

    private static java.lang.reflect.Field instanceField;
    private static Method warpManager;
    private static Method destinations;
    private static Method entryName;
    private static Method entryDest;
    private static Method posTeleport;
    private static Method posWrite;
    private static Method resultOk;

    private WarpBridge() {}

    private static synchronized boolean ensure() {
        if (resolved) return ok;
        // Set before the lookup, so an absent mod or a failed lookup is remembered. The lookup
        // runs at most once per run.
        resolved = true;
        if (!net.minecraftforge.fml.ModList.get().isLoaded("ftbessentials")) return false;
        try {
            ClassLoader cl = WarpBridge.class.getClassLoader();
            // Passing false loads each class without running its static initialiser.
            Class<?> worldData = Class.forName("dev.ftb.mods.ftbessentials.util.FTBEWorldData", false, cl);
            instanceField = worldData.getField("instance");
            warpManager   = worldData.getMethod("warpManager");

            Class<?> saved = Class.forName("dev.ftb.mods.ftbessentials.util.SavedTeleportManager", false, cl);
            destinations = saved.getMethod("destinations");

            Class<?> entry = Class.forName("dev.ftb.mods.ftbessentials.util.SavedTeleportManager$DestinationEntry", false, cl);
            entryName = entry.getMethod("name");
            entryDest = entry.getMethod("destination");

            Class<?> pos = Class.forName("dev.ftb.mods.ftbessentials.util.TeleportPos", false, cl);
            posTeleport = pos.getMethod("teleport", ServerPlayer.class);
            posWrite    = pos.getMethod("write");

            Class<?> result = Class.forName("dev.ftb.mods.ftbessentials.util.TeleportPos$TeleportResult", false, cl);
            resultOk = result.getMethod("isSuccess");

            ok = true;
        } catch (Throwable t) {
            ValdeNia.LOGGER.warn("FTB Essentials warps not readable, village respawn is off: {}", t.toString());
            ok = false;
        }
        return ok;
    }

    /** True when the FTB Essentials warp classes and methods were found. */
    public static boolean available() {
        return ensure();
    }

    /** A warp's TeleportPos, or null when missing or unreadable. */
    private static Object find(String warp) {
        if (!ensure() || warp == null) return null;
        String want = warp.trim().toLowerCase(Locale.ROOT);
        if (want.isEmpty()) return null;
        try {
            // The field is static, hence get(null).
            Object data = instanceField.get(null);
            if (data == null) return null; // no world data yet
            Object manager = warpManager.invoke(data);
            if (manager == null) return null;
            Object raw = destinations.invoke(manager);
            // Anything other than a Stream means no match. The stream is consumed once by toList.
            if (!(raw instanceof Stream<?> stream)) return null;
            for (Object e : stream.toList()) {
                // Names are compared lower-cased on both sides, and the first match wins.
                if (want.equals(String.valueOf(entryName.invoke(e)).toLowerCase(Locale.ROOT))) {
                    return entryDest.invoke(e);
                }
            }
            return null;
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Warp lookup for '{}' failed: {}", warp, t.toString());
            return null;
        }
    }

    /** True if a warp with this name exists. False when missing or unreadable. */
    public static boolean exists(String warp) {
        return find(warp) != null;
    }

    /** All warp names. Empty when unreadable. */
    public static List<String> names() {
        List<String> out = new ArrayList<>();
        if (!ensure()) return out;
        try {
            Object data = instanceField.get(null);
            if (data == null) return out;
            Object manager = warpManager.invoke(data);
            if (manager == null) return out;
            Object raw = destinations.invoke(manager);
            if (raw instanceof Stream<?> stream) {
                for (Object e : stream.toList()) out.add(String.valueOf(entryName.invoke(e)));
            }
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Listing warps failed: {}", t.toString());
        }
        return out;
    }

    /** "dim x, y, z" for a warp, or null when it is missing or unreadable. */
    public static String describe(String warp) {
        Object pos = find(warp);
        if (pos == null) return null;
        try {
            // The position is read from its saved-tag form, using the keys "dim", "x", "y" and
            // "z".
            Object raw = posWrite.invoke(pos);
            if (!(raw instanceof CompoundTag tag)) return null;
            String dim = tag.m_128461_("dim");
            if (dim.startsWith("minecraft:")) dim = dim.substring("minecraft:".length());
            // Coordinates are read here as ints, while coords reads them as doubles.
            return dim + " " + tag.m_128451_("x") + ", " + tag.m_128451_("y") + ", " + tag.m_128451_("z");
        } catch (Throwable t) {
            return null;
        }
    }

    /** A warp's position and dimension. */
    public record Spot(String dim, double x, double y, double z) {}

    /** Where a warp sits, or null when missing or unreadable. */
    public static Spot coords(String warp) {
        Object pos = find(warp);
        if (pos == null) return null;
        try {
            Object raw = posWrite.invoke(pos);
            if (!(raw instanceof CompoundTag tag)) return null;
            return new Spot(tag.m_128461_("dim"),
                    tag.m_128459_("x"), tag.m_128459_("y"), tag.m_128459_("z"));
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Teleports a player to a warp by name through FTB Essentials. False for a missing
     * warp or any failure.
     */
    public static boolean teleport(ServerPlayer player, String warp) {
        Object pos = find(warp);
        if (pos == null || player == null) return false;
        try {
            Object result = posTeleport.invoke(pos, player);
            // Only an explicit TRUE from isSuccess counts as success. A null result is a failure.
            return result != null && Boolean.TRUE.equals(resultOk.invoke(result));
        } catch (Throwable t) {
            ValdeNia.LOGGER.warn("Warp teleport to '{}' failed for {}: {}",
                    warp, player.m_36316_().getName(), t.toString());
            return false;
        }
    }
}
