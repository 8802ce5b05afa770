/*
 * Holds the tailed beasts of the mod loaded as ninshuorigins out of wild respawning by writing a
 * RESPAWN_AT time into each beast's tag in that mod's overworld data, reached by reflection in
 * ensure(). tick() writes NEVER every SWEEP_TICKS calls while blockWild is on, and restore()
 * writes RESCHEDULE instead. heldCount() counts tags still at NEVER. save() and load() carry
 * blockWild in a tag.
 */
package com.valdenia.ninshu;

import com.valdenia.ValdeNia;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.fml.ModList;

public final class BeastSpawns {
    private static final long NEVER = Long.MAX_VALUE;
    private static final String RESPAWN_AT = "RESPAWN_AT";
    private static final long RESCHEDULE = 0L;
    private static final int SWEEP_TICKS = 40;

    public static final List<String> NAMES = List.of(
            "Shukaku", "Matatabi", "Isobu", "Songoku", "Kukuo",
            "Saiken", "Chomei", "Gyuki", "Kurama");

    public static volatile boolean blockWild = true;

    private static boolean resolved;
    private static boolean ok;
    private static Method getData;
    private static Field beastsField;

    private static int timer = 0;

    private BeastSpawns() {
    }

    /**
     * Synchronized, and resolved is set first, so the lookup happens once; after a failure ok
     * stays false, and every caller gets false or -1.
     */
    private static synchronized boolean ensure() {
        if (resolved) return ok;
        resolved = true;
        if (!ModList.get().isLoaded("ninshuorigins")) return false;
        try {
            Class<?> c = Class.forName(
                    "net.saberart.ninshuorigins.common.data.tailedbeast.TailedBeastData",
                    false, BeastSpawns.class.getClassLoader());
            getData = c.getMethod("getData", ServerLevel.class);
            beastsField = c.getField("tailedBeasts");
            ok = true;
        } catch (Throwable t) {
            ValdeNia.LOGGER.warn("Tailed beast data not readable, wild spawning "
                    + "cannot be controlled: {}", t.toString());
            ok = false;
        }
        return ok;
    }

    public static boolean available() {
        return ensure();
    }

    public static void tick(MinecraftServer server) {
        if (server == null || !blockWild) return;
        if (++timer < SWEEP_TICKS) return;
        timer = 0;
        apply(server, NEVER);
    }

    /**
     * Returns how many tags were changed, or -1 when the data or its map cannot be read or a call
     * fails. Example: nine tags with two already at value give 7.
     */
    public static int apply(MinecraftServer server, long value) {
        if (!ensure() || server == null) return -1;
        ServerLevel overworld = server.m_129783_();
        if (overworld == null) return -1;
        try {
            Object data = getData.invoke(null, overworld);
            if (data == null) return -1;

            Object raw = beastsField.get(data);
            if (!(raw instanceof Map<?, ?> map)) return -1;

            int changed = 0;
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (!(e.getValue() instanceof CompoundTag tag)) continue;
                // Tags already holding the value are not rewritten, so repeated sweeps report 0
                // and do not mark the data dirty.
                if (tag.m_128454_(RESPAWN_AT) == value) continue;
                tag.m_128356_(RESPAWN_AT, value);
                changed++;
            }

            // Marking the saved data dirty lets the change be written with the world; this is done
            // only when something changed and the object is a SavedData.
            if (changed > 0 && data instanceof SavedData sd) {
                sd.m_77762_();
            }
            return changed;
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Tailed beast sweep failed: {}", t.toString());
            return -1;
        }
    }

    public static int restore(MinecraftServer server) {
        return apply(server, RESCHEDULE);
    }

    public static int heldCount(MinecraftServer server) {
        if (!ensure() || server == null) return -1;
        ServerLevel overworld = server.m_129783_();
        if (overworld == null) return -1;
        try {
            Object data = getData.invoke(null, overworld);
            if (data == null) return -1;
            Object raw = beastsField.get(data);
            if (!(raw instanceof Map<?, ?> map)) return -1;
            int held = 0;
            for (Map.Entry<?, ?> e : map.entrySet()) {
                // Counts only an exact NEVER, so any other time, RESCHEDULE included, is not held.
                // Failures return -1 without logging, unlike apply().
                if (e.getValue() instanceof CompoundTag tag
                        && tag.m_128454_(RESPAWN_AT) == NEVER) {
                    held++;
                }
            }
            return held;
        } catch (Throwable t) {
            return -1;
        }
    }

    public static CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128379_("BlockWild", blockWild);
        return t;
    }

    public static void load(CompoundTag t) {
        if (t.m_128456_()) return;
        // A tag without the BlockWild key turns blocking on; an empty tag leaves blockWild
        // unchanged.
        blockWild = !t.m_128441_("BlockWild") || t.m_128471_("BlockWild");
    }
}
