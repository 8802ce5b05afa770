package com.valdenia.tutorial;

import com.valdenia.ValdeNia;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;

/**
 * The optional FTB Quests hook. The mod never depends on FTB at compile time:
 * it reaches for the quest classes with reflection, so ValdeNia loads and
 * works without FTB Quests installed.
 */
public final class FtbQuestBridge {
    private FtbQuestBridge() {
    }

    private static boolean probed = false;
    private static boolean ready = false;
    private static Field instanceField;
    private static Method getObject; // BaseQuestFile.get(long)
    private static Method teamDataGet; // TeamData.get(Player)
    private static Method isCompleted; // TeamData.isCompleted(QuestObject)

    /**
     * Synchronized so that two threads cannot both run probe() and see the reflective fields half
     * set.
     */
    public static synchronized boolean available() {
        probe();
        return ready;
    }

    private static void probe() {
        if (probed) {
            return;
        }
        // Marked before the lookups, so a failed probe is logged once and never retried; ready
        // keeps whatever this single attempt left it as.
        probed = true;
        try {
            Class<?> serverFile = Class.forName("dev.ftb.mods.ftbquests.quest.ServerQuestFile");
            Class<?> baseFile = Class.forName("dev.ftb.mods.ftbquests.quest.BaseQuestFile");
            Class<?> teamData = Class.forName("dev.ftb.mods.ftbquests.quest.TeamData");
            Class<?> questObject = Class.forName("dev.ftb.mods.ftbquests.quest.QuestObject");
            Class<?> player = Class.forName("net.minecraft.world.entity.player.Player");

            instanceField = serverFile.getField("INSTANCE");
            getObject = baseFile.getMethod("get", long.class);
            teamDataGet = teamData.getMethod("get", player);
            isCompleted = teamData.getMethod("isCompleted", questObject);
            ready = true;
        } catch (Throwable t) {
            ready = false;
            ValdeNia.LOGGER.info("FTB Quests was not found, so quest steps will be skipped: {}", t.toString());
        }
    }

    /** Accept quest ids as hex, with or without dashes and spaces, or as plain decimal. */
    public static long parseId(String raw) {
        if (raw == null) {
            return 0L;
        }
        String s = raw.trim().replace("-", "").replace(" ", "");
        if (s.isEmpty()) {
            return 0L;
        }
        // Hex is tried first, so an all-digit id is read as hex: "123" gives 291. Decimal is
        // reached only when hex fails, for example 17 to 19 digits that overflow 64 bits as hex. A
        // 16-digit hex id with the top bit set comes back negative.
        try {
            return Long.parseUnsignedLong(s, 16);
        } catch (NumberFormatException e) {
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    /** True only when FTB Quests is here AND a quest with that id exists. */
    public static boolean questExists(String rawId) {
        if (!available()) {
            return false;
        }
        long id = parseId(rawId);
        // 0 is what parseId returns for null, blank or unreadable input, so it always means no
        // quest here.
        if (id == 0L) {
            return false;
        }
        try {
            // Static field, so it is read with no target. If it holds null, nothing can be looked
            // up.
            Object file = instanceField.get(null);
            if (file == null) {
                return false;
            }
            return getObject.invoke(file, id) != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /** True only once the quest is complete for this player's team. If FTB is absent this is false. */
    public static boolean isCompleted(ServerPlayer player, String rawId) {
        if (!available() || player == null) {
            return false;
        }
        long id = parseId(rawId);
        if (id == 0L) {
            return false;
        }
        try {
            Object file = instanceField.get(null);
            if (file == null) {
                return false;
            }
            Object quest = getObject.invoke(file, id);
            if (quest == null) {
                return false;
            }
            // A static method, so it is invoked with a null target.
            Object data = teamDataGet.invoke(null, player);
            if (data == null) {
                return false;
            }
            Object result = isCompleted.invoke(data, quest);
            // Any result that is not a Boolean counts as not completed.
            return result instanceof Boolean b && b;
        } catch (Throwable t) {
            return false;
        }
    }
}
