package com.valdenia.quest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Remembers where quest givers stand, so the nearest one can be found even while it is not loaded. Entries come from placement and from quest givers
 * joining a server level, and are dropped by {@link #forget} or when a loaded spot no longer has its entity.
 */
@Mod.EventBusSubscriber(modid = "valdenia")
public final class QuestGiverIndex {

	private QuestGiverIndex() {}

	/** One quest giver: which entity, which dimension, and its recorded position. */
	public record Spot(UUID id, ResourceKey<Level> dim, double x, double y, double z) {

		public Vec3 vec() {
			return new Vec3(x, y, z);
		}
	}

	/**
	 * Every access locks SPOTS itself. Insertion order is kept, and re-noting an id keeps its
	 * place.
	 */
	private static final Map<UUID, Spot> SPOTS = new LinkedHashMap<>();

	/** Records quest givers as they join a server level. */
	@SubscribeEvent
	public static void onJoin(EntityJoinLevelEvent event) {
		// Keeps the index to server-level joins, per the class contract.
		if (event.getLevel().f_46443_) return;
		var e = event.getEntity();
		try {
			// Any failure reading the flag skips the entity instead of breaking the join event.
			if (!NinjaQuests.isQuestGiver(e)) return;
		} catch (Throwable t) {
			return;
		}
		note(e);
	}

	/** Records the entity at its current position. */
	public static void note(Entity e) {
		if (e == null) return;
		// Keyed by entity UUID, so noting again replaces the earlier spot.
		Spot s = new Spot(e.m_20148_(), e.m_9236_().m_46472_(), e.m_20185_(), e.m_20186_(), e.m_20189_());
		synchronized (SPOTS) {
			SPOTS.put(s.id(), s);
		}
	}

	/** Drops the entity from the index. */
	public static void forget(Entity e) {
		if (e == null) return;
		synchronized (SPOTS) {
			SPOTS.remove(e.m_20148_());
		}
	}

	public static int size() {
		synchronized (SPOTS) {
			return SPOTS.size();
		}
	}

	public static List<Spot> all() {
		synchronized (SPOTS) {
			// A copy, so callers iterate without holding the lock.
			return new ArrayList<>(SPOTS.values());
		}
	}

	/** The recorded position of the nearest quest giver in the player's dimension, or null. Loaded spots whose entity is gone are dropped; unloaded
	 *  spots are kept and still count. */
	@Nullable
	public static Vec3 nearest(ServerPlayer player) {
		if (player == null || !(player.m_9236_() instanceof ServerLevel level)) return null;
		Vec3 best = null;
		double bestDist = Double.MAX_VALUE;
		// Stale ids are collected during the scan and removed afterwards in one locked pass.
		List<UUID> stale = new ArrayList<>();
		for (Spot s : all()) {
			if (!s.dim().equals(level.m_46472_())) continue;
			if (level.m_46749_(BlockPos.m_274446_(s.vec()))) {
				Entity e = level.m_8791_(s.id());
				if (e == null || e.m_213877_()) {
					stale.add(s.id());
					continue;
				}
				// Re-record a quest giver that has moved away from its recorded spot.
				if (e.m_20182_().m_82554_(s.vec()) > 4.0) note(e);
			}
			// Distance is to the recorded spot, so unloaded givers still compete.
			double d = player.m_20182_().m_82554_(s.vec());
			if (d < bestDist) {
				bestDist = d;
				best = s.vec();
			}
		}
		if (!stale.isEmpty()) {
			synchronized (SPOTS) {
				for (UUID id : stale) SPOTS.remove(id);
			}
		}
		return best;
	}

	public static CompoundTag save() {
		CompoundTag t = new CompoundTag();
		ListTag list = new ListTag();
		for (Spot s : all()) {
			CompoundTag e = new CompoundTag();
			e.m_128362_("Id", s.id());
			e.m_128359_("Dim", s.dim().m_135782_().toString());
			e.m_128347_("X", s.x());
			e.m_128347_("Y", s.y());
			e.m_128347_("Z", s.z());
			list.add(e);
		}
		t.m_128365_("Spots", list);
		return t;
	}

	public static void load(CompoundTag t) {
		synchronized (SPOTS) {
			// Loading replaces the whole index, not merges into it.
			SPOTS.clear();
			// Type 10 selects compound entries; entries of other types are not read.
			ListTag list = t.m_128437_("Spots", 10);
			for (int i = 0; i < list.size(); i++) {
				CompoundTag e = list.m_128728_(i);
				// Entries without an Id are skipped.
				if (!e.m_128403_("Id")) continue;
				ResourceLocation dim = ResourceLocation.m_135820_(e.m_128461_("Dim"));
				// An unparsable dimension name falls back to Level.f_46428_.
				ResourceKey<Level> key = dim == null ? Level.f_46428_ : ResourceKey.m_135785_(Registries.f_256858_, dim);
				UUID id = e.m_128342_("Id");
				SPOTS.put(id, new Spot(id, key, e.m_128459_("X"), e.m_128459_("Y"), e.m_128459_("Z")));
			}
		}
	}
}
