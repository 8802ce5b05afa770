package com.valdenia.ninshu;

import com.valdenia.ValdeNia;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Releases a player from NinshuOrigins' interaction locks: fighting mode, blocking, an unfinished training session, paralysis and an active grapple.
 *
 * <p>The boolean flags are read and written through {@link ProficiencyBridge}; the paralysis timer lives in the player's persistent data and is compared
 * against the level's game time. The grapple is released through NinshuOrigins' {@code EyeGrappleSystem.stopGrapple}, resolved reflectively so the
 * dependency stays soft.
 */
public final class Unstick {

	private Unstick() {}

	private static final String KEY_FIGHTING = "TaijutsuActive";
	private static final String KEY_BLOCKING = "isBlocking";
	private static final String KEY_PARALYSED = "AkadoParalyzed";
	private static final String KEY_TRAINING = "TaijutsuSpeedTrainingActive";

	private static final String TAG_PARALYSIS_UNTIL = "NinshuAkadoParalyzedUntil";

	/** Whether to clear these locks when a player logs in. Default on. */
	public static volatile boolean onJoin = true;

	/** Resolved once; the grapple release stays null if Ninshu or its grapple system is missing. */
	private static boolean resolved;
	private static Method stopGrapple;

	/**
	 * Resolution runs once under the class lock. The flag is set before the lookup, so a failed
	 * lookup is not retried.
	 */
	private static synchronized void ensure() {
		if (resolved) return;
		resolved = true;
		// Without Ninshu, stopGrapple stays null and clear skips the grapple release.
		if (!ModList.get().isLoaded("ninshuorigins")) return;
		try {
			// Passing false loads the class without running its static initializer.
			Class<?> c = Class.forName("net.saberart.ninshuorigins.common.item.dna.eyes.EyeGrappleSystem",
					false, Unstick.class.getClassLoader());
			stopGrapple = c.getMethod("stopGrapple", Entity.class);
		} catch (Throwable t) {
			ValdeNia.LOGGER.debug("Grapple release not available: {}", t.toString());
		}
	}

	/**
	 * Clears every known lock and returns what was freed, empty if nothing was held (or Ninshu is away). The grapple release is always attempted and is
	 * not reported.
	 */
	public static List<String> clear(@Nullable ServerPlayer player) {
		List<String> freed = new ArrayList<>();
		// A null player or an unavailable bridge returns an empty list before anything runs,
		// including the grapple release.
		if (player == null || !ProficiencyBridge.available()) return freed;
		ensure();
		if (ProficiencyBridge.getBool(player, KEY_FIGHTING)) {
			ProficiencyBridge.setBool(player, KEY_FIGHTING, false);
			freed.add("fighting mode");
		}
		if (ProficiencyBridge.getBool(player, KEY_BLOCKING)) {
			ProficiencyBridge.setBool(player, KEY_BLOCKING, false);
			freed.add("blocking");
		}
		if (ProficiencyBridge.getBool(player, KEY_TRAINING)) {
			ProficiencyBridge.setBool(player, KEY_TRAINING, false);
			freed.add("an unfinished training session");
		}
		CompoundTag data = player.getPersistentData();
		// Only a timestamp still ahead of game time counts. Writing 0 ends it under the same
		// comparison that diagnose uses.
		if (data.m_128454_(TAG_PARALYSIS_UNTIL) > player.m_9236_().m_46467_()) {
			data.m_128356_(TAG_PARALYSIS_UNTIL, 0L);
			freed.add("paralysis");
		}
		// The flag is cleared apart from the timestamp, but "paralysis" is reported once even when
		// both were set.
		if (ProficiencyBridge.getBool(player, KEY_PARALYSED)) {
			ProficiencyBridge.setBool(player, KEY_PARALYSED, false);
			if (!freed.contains("paralysis")) freed.add("paralysis");
		}
		// The release result is not added to the list. A failure is logged at debug and does not
		// stop the list being returned.
		if (stopGrapple != null) {
			try {
				stopGrapple.invoke(null, player);
			} catch (Throwable t) {
				ValdeNia.LOGGER.debug("Grapple release failed for {}: {}",
						player.m_36316_().getName(), t.toString());
			}
		}
		return freed;
	}

	/**
	 * The locks currently held, without touching them. The paralysis timestamp only counts while it is ahead of the level's game time; an expired one is
	 * not a lock.
	 */
	public static List<String> diagnose(@Nullable ServerPlayer player) {
		List<String> stuck = new ArrayList<>();
		if (player == null || !ProficiencyBridge.available()) return stuck;
		if (ProficiencyBridge.getBool(player, KEY_FIGHTING)) stuck.add("fighting mode");
		if (ProficiencyBridge.getBool(player, KEY_BLOCKING)) stuck.add("blocking");
		if (ProficiencyBridge.getBool(player, KEY_TRAINING)) stuck.add("an unfinished training session");
		// Only the timestamp is read here, not KEY_PARALYSED. So clear can report paralysis that
		// this method did not list.
		if (player.getPersistentData().m_128454_(TAG_PARALYSIS_UNTIL) > player.m_9236_().m_46467_()) {
			stuck.add("paralysis");
		}
		return stuck;
	}

	/** Clears the locks on login when enabled; quiet when nothing was held. */
	public static void onLogin(@Nullable ServerPlayer player) {
		// volatile, so a toggle made on another thread is seen here.
		if (!onJoin) return;
		List<String> freed = clear(player);
		// A non-empty list means clear got past its null check, so player is non-null here.
		if (!freed.isEmpty()) {
			ValdeNia.LOGGER.info("Cleared interaction locks for {} on login: {}",
					player.m_36316_().getName(), String.join(", ", freed));
		}
	}

	/**
	 * Only the OnJoin setting is persisted, not any player state.
	 */
	public static CompoundTag save() {
		CompoundTag t = new CompoundTag();
		t.m_128379_("OnJoin", onJoin);
		return t;
	}

	public static void load(CompoundTag t) {
		if (t.m_128456_()) return;
		/* Absent reads as the default, so a save without the key keeps clearing on. */
		onJoin = !t.m_128441_("OnJoin") || t.m_128471_("OnJoin");
	}
}
