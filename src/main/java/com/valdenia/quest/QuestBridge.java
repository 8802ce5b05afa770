package com.valdenia.quest;

import com.valdenia.ValdeNia;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Reads and gives NinshuOrigins quests as a soft dependency, resolved reflectively once: {@code QuestRegistry#randomId}, {@code QuestUtil#addQuest},
 * {@code QuestUtil#getQuestName} and, when present, {@code QuestUtil#getActiveQuests}.
 */
public final class QuestBridge {

	private QuestBridge() {}

	private static final String NINSHU = "ninshuorigins";

	/**
	 * One attempt per run: tried is set before the lookup, so a failure leaves ok false for good.
	 */
	private static boolean tried;
	private static boolean ok;
	private static Method randomId;
	private static Method addQuest;
	private static Method questName;
	private static Method activeQuests;

	public static boolean available() {
		ensure();
		return ok;
	}

	/** A random quest id from the registry, or null when Ninshu is absent or the call fails. */
	@Nullable
	public static String randomQuestId(RandomSource random) {
		if (!available()) return null;
		try {
			return (String) randomId.invoke(null, random);
		} catch (Throwable t) {
			ValdeNia.LOGGER.debug("QuestBridge.randomQuestId failed: {}", t.toString());
			return null;
		}
	}

	/** Gives the quest to the player; returns the boolean Ninshu's call returned, false on failure. */
	public static boolean addQuest(Player player, @Nullable String questId) {
		// A null id returns false without calling into Ninshu.
		if (!available() || questId == null) return false;
		try {
			Object r = addQuest.invoke(null, player, questId);
			// Any result that is not a Boolean counts as not given.
			return r instanceof Boolean && (Boolean) r;
		} catch (Throwable t) {
			ValdeNia.LOGGER.debug("QuestBridge.addQuest failed: {}", t.toString());
			return false;
		}
	}

	/** How many quests the player holds, or -1 when the read is unavailable. Read only; never grants anything. */
	public static int activeQuestCount(Player player) {
		// -1 means unknown, not zero quests. Callers must not treat it as a count.
		if (!available() || player == null || activeQuests == null) return -1;
		try {
			Object r = activeQuests.invoke(null, player);
			// Only a List result gives a count. Anything else reads as unknown.
			return r instanceof List<?> list ? list.size() : -1;
		} catch (Throwable t) {
			ValdeNia.LOGGER.debug("QuestBridge.activeQuestCount failed: {}", t.toString());
			return -1;
		}
	}

	/** The human quest name, or the raw id when unreadable or Ninshu is away. */
	public static String questName(@Nullable String questId) {
		// A null id comes back as null, so callers must handle a null name.
		if (!available() || questId == null) return questId;
		try {
			Object n = questName.invoke(null, questId);
			// A blank name falls back to the raw id.
			return n instanceof String s && !s.isBlank() ? s : questId;
		} catch (Throwable t) {
			// Unlike the other calls, a failure here is not logged.
			return questId;
		}
	}

	private static void ensure() {
		if (tried) return;
		tried = true;
		if (!ModList.get().isLoaded(NINSHU)) return;
		try {
			Class<?> reg = Class.forName("net.saberart.ninshuorigins.common.data.quests.QuestRegistry");
			Class<?> util = Class.forName("net.saberart.ninshuorigins.common.utils.QuestUtil");
			randomId = reg.getMethod("randomId", RandomSource.class);
			addQuest = util.getMethod("addQuest", Player.class, String.class);
			questName = util.getMethod("getQuestName", String.class);
			// getActiveQuests is looked up on its own, so its absence does not fail the required
			// three.
			try {
				activeQuests = util.getMethod("getActiveQuests", Player.class);
			} catch (NoSuchMethodException ignored) {
				// Optional; without it the active quest count reads as -1.
				activeQuests = null;
			}
			// Set only once randomId, addQuest and getQuestName have all resolved.
			ok = true;
		} catch (Throwable t) {
			ValdeNia.LOGGER.warn("NinshuOrigins quest API not readable, ninja quests disabled: {}",
					t.toString());
			ok = false;
		}
	}
}
