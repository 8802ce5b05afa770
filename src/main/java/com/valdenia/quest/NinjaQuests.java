package com.valdenia.quest;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

/**
 * Flags for ninjas this mod summoned or placed as quest givers, kept in the entity's persistent data, and a per-player cooldown between quest requests.
 */
public final class NinjaQuests {

	private NinjaQuests() {}

	/** The namespace root our entity flags live in. */
	public static final String ROOT = "valdenia";
	/**
	 * Stored inside the ROOT compound, not at the top level of the persistent data.
	 */
	public static final String KEY = "BcNinja";

	/** Whether ninja quests are offered. Runtime only. */
	public static volatile boolean enabled = true;

	/** Per player spam guard: the wall clock moment of the last ask. */
	private static final Map<UUID, Long> LAST_ASK = new ConcurrentHashMap<>();

	/** Shorter cooldown window used for quest givers. */
	public static final long GIVER_COOLDOWN_MS = 3_000L;

	/** Flag marking a ninja placed as a quest giver. */
	public static final String GIVER_KEY = "QuestGiver";

	/** Default wait between two quest requests of one player, in wall clock milliseconds. */
	public static final long COOLDOWN_MS = 20_000L;

	/** Applies the flag. Idempotent. */
	public static void mark(Entity ninja) {
		if (ninja == null) return;
		CompoundTag persistent = ninja.getPersistentData();
		CompoundTag root = persistent.m_128469_(ROOT);
		root.m_128379_(KEY, true);
		// Putting root back keeps the write whether or not the compound just read was already
		// stored.
		persistent.m_128365_(ROOT, root);
	}

	/** Whether the flag is present; false for anything we did not summon. */
	public static boolean isSummoned(Entity ninja) {
		// Null and unflagged entities both read as false.
		return ninja != null && ninja.getPersistentData().m_128469_(ROOT).m_128471_(KEY);
	}

	/** Applies the quest giver flag on top of the ordinary summoned flag. */
	public static void markQuestGiver(Entity ninja) {
		if (ninja == null) return;
		CompoundTag persistent = ninja.getPersistentData();
		CompoundTag root = persistent.m_128469_(ROOT);
		// The summoned flag is set too, so a quest giver also passes isSummoned.
		root.m_128379_(KEY, true);
		root.m_128379_(GIVER_KEY, true);
		persistent.m_128365_(ROOT, root);
	}

	/** Whether this entity was placed as a quest giver. */
	public static boolean isQuestGiver(Entity ninja) {
		return ninja != null && ninja.getPersistentData().m_128469_(ROOT).m_128471_(GIVER_KEY);
	}

	/** Milliseconds until the player may ask again under the default window; zero when ready. */
	public static long cooldownLeft(UUID player) {
		return cooldownLeft(player, COOLDOWN_MS);
	}

	/** The same readiness check for an explicit window. */
	public static long cooldownLeft(UUID player, long windowMs) {
		// A player with no recorded ask is ready at once.
		Long last = LAST_ASK.get(player);
		if (last == null) return 0L;
		// With a 20000 ms window and an ask 5000 ms ago, this gives 15000. It clamps at 0 once the
		// window has passed. If the wall clock steps back, the elapsed time goes negative and the
		// result can exceed the window.
		return Math.max(0L, windowMs - (System.currentTimeMillis() - last));
	}

	/** Records the current time as the player's last ask. */
	public static void noteAsk(UUID player) {
		// Overwrites any earlier ask. Entries never expire on their own; only forget and clear
		// remove them.
		LAST_ASK.put(player, System.currentTimeMillis());
	}

	public static void forget(UUID player) {
		LAST_ASK.remove(player);
	}

	public static void clear() {
		LAST_ASK.clear();
	}
}
