/*
 * Keeps players of the mod loaded as ninshuorigins from staying banished from a village. It reads
 * and writes that mod's per-player variables through methods found by reflection in ensure().
 * tick() runs fix() on each listed player every 20th call. preventBanishment() only raises low
 * reputations, without clearing banishments or syncing. Both go through available(), so they do
 * nothing when the mod is absent or its methods were not found.
 */
package com.valdenia.ninshu;

import com.valdenia.ValdeNia;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;

public final class BanishmentGuard {
    private static final String NINSHU = "ninshuorigins";
    private static final String INT = "java.lang.Integer";

    private static final String KEY_BANISHED = "BanishedVillages";
    private static final String KEY_REPUTATION = "VillageReputation";
    private static final String KEY_VILLAGE = "Village";
    private static final String KEY_FORMER = "FormerVillage";

    // Village reputation is clamped up to FLOOR, well above BANISH_AT.
    private static final int BANISH_AT = -600;
    private static final int FLOOR = -299;

    private static final int VILLAGE_NONE = 0;

    public static volatile boolean enabled = true;

    /**
     * tried makes ensure() look things up once; ok records whether that single attempt found all
     * four methods, and it stays false for the rest of the run after a failure.
     */
    private static boolean tried;
    private static boolean ok;

    private static Method getVars;
    private static Method getData;
    private static Method setData;
    private static Method sync;

    private static int timer;

    private BanishmentGuard() {
    }

    public static boolean available() {
        ensure();
        return ok;
    }

    public static void tick(MinecraftServer server) {
        if (server == null || !enabled) return;
        // Counts calls and sweeps only on every 20th, resetting to 0 so the count starts over.
        if (++timer < 20) return;
        timer = 0;
        if (!available()) return;
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            fix(sp);
        }
    }

    public static void preventBanishment(ServerPlayer player) {
        if (!available() || player == null) return;
        try {
            Object vars = getVars.invoke(null, player);
            if (vars == null) return;
            CompoundTag rep = compound(vars, KEY_REPUTATION);
            boolean dirty = false;
            // Loops over a copy of the key set so the tag can be written during the loop. Example:
            // -450 becomes -299, while -200 and -299 are left as they are.
            for (String key : new ArrayList<>(rep.m_128431_())) {
                if (rep.m_128451_(key) < FLOOR) {
                    rep.m_128405_(key, FLOOR);
                    dirty = true;
                }
            }
            // Written back only when a value moved, and not synced to the client here, unlike
            // fix().
            if (dirty) {
                setData.invoke(vars, KEY_REPUTATION, CompoundTag.class.getName(), rep);
            }
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Banishment pre-clamp failed for {}: {}",
                    player.m_36316_().getName(), t.toString());
        }
    }

    public static int fix(ServerPlayer player) {
        if (!available() || player == null) return 0;
        try {
            Object vars = getVars.invoke(null, player);
            if (vars == null) return 0;

            CompoundTag banished = compound(vars, KEY_BANISHED);
            List<String> cleared = new ArrayList<>();
            // Collects each village key whose flag is true; keys set to false are not counted,
            // though the whole tag is still replaced with an empty one below.
            for (String key : new ArrayList<>(banished.m_128431_())) {
                if (banished.m_128471_(key)) cleared.add(key);
            }

            boolean dirty = false;
            if (!cleared.isEmpty()) {
                setData.invoke(vars, KEY_BANISHED, CompoundTag.class.getName(), new CompoundTag());

                int village = intOf(vars, KEY_VILLAGE);
                int former = intOf(vars, KEY_FORMER);
                // Restores membership only when the player now has no village and the former one
                // is among the cleared keys, which take the form v<id>. Example: Village 0,
                // FormerVillage 3 and cleared [v3] give Village 3 and FormerVillage 0; cleared
                // [v5] leaves both unchanged.
                if (village == VILLAGE_NONE && former != VILLAGE_NONE
                        && cleared.contains("v" + former)) {
                    setData.invoke(vars, KEY_VILLAGE, INT, former);
                    setData.invoke(vars, KEY_FORMER, INT, VILLAGE_NONE);
                }
                dirty = true;
            }

            CompoundTag rep = compound(vars, KEY_REPUTATION);
            boolean repDirty = false;
            for (String key : new ArrayList<>(rep.m_128431_())) {
                if (rep.m_128451_(key) < FLOOR) {
                    rep.m_128405_(key, FLOOR);
                    repDirty = true;
                }
            }
            if (repDirty) {
                setData.invoke(vars, KEY_REPUTATION, CompoundTag.class.getName(), rep);
                dirty = true;
            }

            // One sync after all writes, and none when nothing changed.
            if (dirty) sync.invoke(vars, player);
            // The count is of banished keys cleared, so a reputation clamp alone returns 0.
            return cleared.size();
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Banishment fix failed for {}: {}",
                    player.m_36316_().getName(), t.toString());
            return 0;
        }
    }

    /**
     * Yields an empty tag when the stored value is missing or not a CompoundTag, so callers can
     * loop over keys without a null check.
     */
    private static CompoundTag compound(Object vars, String key) throws Exception {
        Object raw = getData.invoke(vars, key, CompoundTag.class.getName());
        return raw instanceof CompoundTag tag ? tag.m_6426_() : new CompoundTag();
    }

    private static int intOf(Object vars, String key) throws Exception {
        Object raw = getData.invoke(vars, key, INT);
        // A missing or non-numeric value reads as 0, the same as VILLAGE_NONE.
        return raw instanceof Number n ? n.intValue() : 0;
    }

    private static void ensure() {
        if (tried) return;
        // Set before the attempt so a failure is not retried on later calls.
        tried = true;
        if (!ModList.get().isLoaded(NINSHU)) return;
        try {
            Class<?> capUtils = Class.forName("net.saberart.ninshuorigins.common.utils.CapabilityUtils");
            Class<?> vars = Class.forName(
                    "net.saberart.ninshuorigins.common.capability.Player_Capability$PlayerVariables");
            getVars = capUtils.getMethod("getPlayerVariables", Entity.class);
            getData = vars.getMethod("getData", String.class, String.class);
            setData = vars.getMethod("setData", String.class, String.class, Object.class);
            sync = vars.getMethod("sync", Entity.class);
            ok = true;
        } catch (Throwable t) {
            ValdeNia.LOGGER.warn("NinshuOrigins village data not readable, "
                    + "banishment guard off: {}", t.toString());
            ok = false;
        }
    }
}
