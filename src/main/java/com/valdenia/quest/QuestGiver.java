package com.valdenia.quest;

import com.valdenia.ValdeNia;
import com.valdenia.dormant.Dormancy;
import com.valdenia.ninja.NinjaSummoner;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Places and removes quest givers: a summoned ninja flagged as a quest giver, made inert and invulnerable, and recorded in {@link QuestGiverIndex}.
 */
public final class QuestGiver {

	private static final int RANK_C = 2;

	private QuestGiver() {}

	/** Whether a quest giver can be placed: Ninshu present and its ninja entity type available. */
	public static boolean available() {
		return NinjaSummoner.modPresent() && NinjaSummoner.ninjaTypeExists();
	}

	/** Places one quest giver at {@code pos}, facing {@code yaw}, named {@code name} or "Quest Giver"; null when unavailable or the spawn gave no mob. */
	@Nullable
	public static Entity place(ServerLevel level, Vec3 pos, float yaw, @Nullable String name) {
		if (!available()) return null;
		// Only a Mob result becomes a quest giver.
		Entity e = NinjaSummoner.spawnOne(level, pos, yaw, RANK_C, NinjaSummoner.VILLAGE_NONE, false, true, -1, null);
		if (e instanceof Mob mob) {
			Dormancy.apply(mob, false);
			NinjaQuests.markQuestGiver(mob);
			// No AI, invulnerable, silent and persistent, with a visible name.
			mob.m_21557_(true);
			mob.m_20331_(true);
			mob.m_20225_(true);
			mob.m_21530_();
			mob.m_146915_(true);
			// A null or blank name falls back to "Quest Giver".
			mob.m_6593_(Component.m_237113_(name == null || name.isBlank() ? "Quest Giver" : name));
			mob.m_20340_(true);
			mob.m_20242_(false);
			// Indexed after the giver flag is set. A later join event may note it again, which
			// replaces the same entry by UUID.
			QuestGiverIndex.note(mob);
			ValdeNia.LOGGER.debug("Placed Quest Giver at {} {} {}", pos.f_82479_, pos.f_82480_, pos.f_82481_);
			return mob;
		}
		// Spawned something that is not a mob: discard it.
		if (e != null) e.m_146870_();
		return null;
	}

	/** Removes a placed quest giver, the counterpart to {@link #place}. Returns whether one was removed. */
	public static boolean remove(Entity target) {
		// Only entities carrying the giver flag are removed. The index entry goes before the
		// entity is discarded.
		if (!NinjaQuests.isQuestGiver(target)) return false;
		QuestGiverIndex.forget(target);
		target.m_146870_();
		return true;
	}
}
