package com.valdenia.spawner;

import com.valdenia.ValdeNia;
import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.data.SpawnerEntry;
import com.valdenia.dormant.Dormancy;
import com.valdenia.loot.EntityLoot;
import com.valdenia.ninja.NinjaHealthLock;
import com.valdenia.ninja.NinjaSummoner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Runtime half of the spawner system: respawn timers, player-proximity
 * gates, forceloading, boss bars, death handling and force-spawn.
 *
 * <p><b>Respawn accounting.</b> A UUID stays in {@link SpawnerEntry#liveUuids}
 * while its entity is seen alive, or while the lookup yields nothing (null,
 * e.g. an unloaded chunk) - a null lookup never removes the UUID. Entities
 * found dead or removed free their slot. If the spawner's chunk is loaded but
 * no tracked entity has been confirmed alive for 10 minutes, the slots are
 * cleared and the cooldown arms. Entities are spawned with
 * {@link net.minecraft.world.entity.MobSpawnType#COMMAND}; without forceload,
 * spawning waits for a nearby player (when an activation range is set) or
 * for the spawn position to be loaded ({@link ServerLevel#m_46749_}).
 */
public final class SpawnerManager {

	private static final Map<UUID, ServerBossEvent> BARS = new HashMap<>();
	/**
	 * Counts server ticks so the body runs once every 20 calls; all timers below read the world
	 * clock, not this counter.
	 */
	private static int throttle = 0;

	private static boolean announces(SpawnerEntry s) {
		return s.announce && !s.entityType.equals(NinjaSummoner.NINJA_ID);
	}

	private static final long ORPHAN_GRACE_TICKS = 12000; // 10 min without a confirmed-alive occupant

	/**
	 * Records that an occupant of the spawner is gone and, once the spawner
	 * has spawned at least once, arms the cooldown-after-death timer.
	 */
	private static void armCooldownAfterLoss(SpawnerEntry s, long clock) {
		s.lastEventTick = clock;
		if (s.everSpawned && s.mode == SpawnerEntry.Mode.COOLDOWN_AFTER_DEATH)
			s.nextSpawnTick = clock + s.intervalTicks;
	}

	private SpawnerManager() {
	}

	public static void serverTick(MinecraftServer server) {
		if (++throttle < 20)
			return;
		throttle = 0;

		ValdeNiaSavedData data = ValdeNiaSavedData.get(server);
		// Keeps running while bars remain even with no spawners, so tickBossBars can drop every
		// leftover bar.
		if (data.getSpawners().isEmpty() && BARS.isEmpty())
			return;
		long clock = server.m_129783_().m_46467_();
		boolean dirty = false;

		for (SpawnerEntry s : data.getSpawners().values()) {
			if (s.paused)
				continue;
			ServerLevel level = server.m_129880_(s.dimension);
			if (level == null)
				continue;

			// Confirm occupants: still alive (and not removed) keeps the
			// slot, a dead or removed entity frees it. A null lookup
			// (e.g. unloaded chunk) never frees the slot.
			int before = s.liveUuids.size();
			// Lifetime despawns reset this so a despawned occupant does not count as a sighting.
			boolean anyConfirmedAlive = false;
			Iterator<UUID> it = s.liveUuids.iterator();
			while (it.hasNext()) {
				UUID u = it.next();
				Entity e = level.m_8791_(u);
				if (e != null && e.m_6084_() && !e.m_213877_()) {
					anyConfirmedAlive = true;
					// Lifetime: despawn after N ticks alive.
					if (s.lifetimeTicks > 0 && e.f_19797_ > s.lifetimeTicks) {
						e.m_146870_();
						it.remove();
						anyConfirmedAlive = false;
						if (announces(s))
							broadcast(server, name(s) + " despawned (lifetime reached).");
						s.lastEventTick = clock;
						if (s.mode == SpawnerEntry.Mode.COOLDOWN_AFTER_DEATH)
							s.nextSpawnTick = clock + s.intervalTicks;
					}
				} else if (e != null) {
					// Dead or removed from the world, not merely unloaded.
					it.remove();
					armCooldownAfterLoss(s, clock);
				}
			}
			if (anyConfirmedAlive)
				s.lastConfirmedTick = clock;
			// Orphaned slot: the spawner's chunk is loaded but no tracked
			// entity has been confirmed alive for 10 min.
			if (!s.liveUuids.isEmpty() && !anyConfirmedAlive) {
				ChunkPos spawnChunk = new ChunkPos(BlockPos.m_274446_(s.pos));
				// A lastConfirmedTick of 0 means no sighting was ever recorded, and such a spawner
				// is never cleared here. Example: confirmed at 1000, the slots clear at the first
				// pass after clock 13000 on which the chunk is loaded.
				if (level.m_7232_(spawnChunk.f_45578_, spawnChunk.f_45579_) && s.lastConfirmedTick > 0
						&& clock - s.lastConfirmedTick > ORPHAN_GRACE_TICKS) {
					s.liveUuids.clear();
					armCooldownAfterLoss(s, clock);
				}
			}
			// Only a change in occupant count marks the data dirty; a new lastConfirmedTick alone
			// does not.
			if (s.liveUuids.size() != before)
				dirty = true;

			int alive = s.liveUuids.size();
			// A count of 0 or less never spawns.
			if (alive >= s.count)
				continue;

			boolean allowed;
			if (!s.everSpawned)
				allowed = true; // first spawn is immediate
			else if (s.mode == SpawnerEntry.Mode.COOLDOWN_AFTER_DEATH) {
				// Long.MIN_VALUE means the timer is not armed. This pass only arms it, so the next
				// spawn waits a full interval.
				if (s.nextSpawnTick == Long.MIN_VALUE) {
					s.nextSpawnTick = clock + s.intervalTicks; // arm
					dirty = true;
					allowed = false;
				} else
					allowed = clock >= s.nextSpawnTick;
			} else { // FIXED_INTERVAL independent of death
				// An unarmed fixed timer allows a spawn on this same pass.
				if (s.nextSpawnTick == Long.MIN_VALUE)
					s.nextSpawnTick = clock;
				allowed = clock >= s.nextSpawnTick;
			}
			if (!allowed)
				continue;

			BlockPos bp = BlockPos.m_274446_(s.pos);
			// Forceload the spawn chunk; released via releaseForceload.
			if (s.forceload) {
				ChunkPos cp = new ChunkPos(bp);
				level.m_8602_(cp.f_45578_, cp.f_45579_, true);
			} else {
				// Without forceload, require a player within the activation
				// range (when one is set) or a loaded spawn position.
				boolean stable = s.activationRange >= 0 ? playerNear(level, s) : level.m_46749_(bp);
				if (!stable)
					continue;
			}

			int need = s.count - alive;
			int spawned = 0;
			// A failed spawnOne leaves its slot free for a later pass.
			for (int i = 0; i < need; i++) {
				Entity e = spawnOne(level, s);
				if (e != null) {
					s.liveUuids.add(e.m_20148_());
					spawned++;
				}
			}
			if (spawned > 0) {
				s.everSpawned = true;
				// Count the spawn as a confirmed sighting so the orphan grace
				// window starts from it.
				s.lastConfirmedTick = clock;
				dirty = true;
				// Only announce real spawns.
				if (announces(s)) {
					broadcast(server, name(s) + " has appeared at " + bp.m_123341_() + " " + bp.m_123342_() + " "
							+ bp.m_123343_() + ".");
				}
				// Measured from the last pass that spawned anything, e.g. interval 6000 at clock
				// 1000 gives 7000. If nothing spawned, the timer stays put and the next pass
				// retries.
				if (s.mode == SpawnerEntry.Mode.FIXED_INTERVAL)
					s.nextSpawnTick = clock + s.intervalTicks;
			}
		}

		tickBossBars(server, data);
		if (dirty)
			data.m_77762_();
	}

	/** Death hook: a tracked UUID dies -> free its slot, arm the cooldown and drop its boss bar. */
	public static void onEntityDeath(MinecraftServer server, LivingEntity entity) {
		ValdeNiaSavedData data = ValdeNiaSavedData.get(server);
		long clock = server.m_129783_().m_46467_();
		boolean dirty = false;
		for (SpawnerEntry s : data.getSpawners().values()) {
			// Removes the UUID from every spawner that lists it, not just the first.
			if (s.liveUuids.remove(entity.m_20148_())) {
				s.lastEventTick = clock;
				if (s.mode == SpawnerEntry.Mode.COOLDOWN_AFTER_DEATH) {
					s.nextSpawnTick = clock + s.intervalTicks;
					if (announces(s))
						broadcast(server,
								name(s) + " was defeated. Next spawn in " + s.intervalMinutes() + " min.");
				} else if (announces(s))
					broadcast(server, name(s) + " was defeated.");
				ServerBossEvent bar = BARS.remove(entity.m_20148_());
				if (bar != null)
					bar.m_7706_();
				dirty = true;
			}
		}
		if (dirty)
			data.m_77762_();
	}

	/** Spawns one immediately, counted against capacity. Returns a status message. */
	public static String triggerNow(MinecraftServer server, SpawnerEntry s) {
		ServerLevel level = server.m_129880_(s.dimension);
		if (level == null)
			return "dimension " + s.dimension.m_135782_() + " is not loaded";
		// Unlike serverTick, a null lookup frees the slot here, so occupants in unloaded chunks
		// are dropped before the capacity check.
		s.liveUuids.removeIf(u -> {
			Entity entity = level.m_8791_(u);
			return entity == null || !entity.m_6084_();
		});
		if (s.liveUuids.size() >= s.count)
			return "already at capacity (" + s.liveUuids.size() + "/" + s.count + ")";
		BlockPos bp = BlockPos.m_274446_(s.pos);
		if (s.forceload)
			level.m_8602_(new ChunkPos(bp).f_45578_, new ChunkPos(bp).f_45579_, true);
		Entity e = spawnOne(level, s);
		if (e == null)
			return "failed to create entity " + s.entityType;
		s.liveUuids.add(e.m_20148_());
		s.everSpawned = true;
		// Starts the orphan grace window from this spawn.
		s.lastConfirmedTick = server.m_129783_().m_46467_();
		ValdeNiaSavedData.get(server).m_77762_();
		return "spawned " + name(s);
	}

	private static boolean playerNear(ServerLevel level, SpawnerEntry s) {
		// Squared range avoids a square root, e.g. range 32 gives 1024.
		double r2 = s.activationRange * s.activationRange;
		for (ServerPlayer p : level.m_6907_())
			if (p.m_20275_(s.pos.f_82479_, s.pos.f_82480_, s.pos.f_82481_) <= r2)
				return true;
		return false;
	}

	/** Routes to the rank-aware ninja summoner for ninja spawners, generic otherwise. */
	private static Entity spawnOne(ServerLevel level, SpawnerEntry s) {
		if (s.entityType.equals(NinjaSummoner.NINJA_ID)) {
			Entity ninja = NinjaSummoner.spawnOne(level, s.pos, s.yaw, s.ninjaRank, s.ninjaVillage, s.ninjaRogue,
					s.persistent, s.health, null);
			if (ninja != null) {
				if (s.customName != null && !s.customName.isEmpty()) {
					ninja.m_6593_(Component.m_237113_(s.customName));
					ninja.m_20340_(true);
				}
				if (!s.loot.isEmpty())
					EntityLoot.setEntityLoot(ninja, s.loot);
				Dormancy.apply(ninja, s.dormant, s.wakeRange);
			}
			return ninja;
		}
		Entity e = spawnGeneric(level, s.pos, s.yaw, s.entityType, s.spawnNbt, s.customName, s.persistent, s.health);
		if (e != null) {
			if (!s.loot.isEmpty())
				EntityLoot.setEntityLoot(e, s.loot);
			// spawnGeneric already applied the default dormancy, so the spawner's own setting
			// applied here wins.
			Dormancy.apply(e, s.dormant, s.wakeRange);
		}
		return e;
	}

	/**
	 * Generic spawn: merges stored NBT when present (and skips finalizeSpawn),
	 * otherwise calls {@code finalizeSpawn}. Then applies the custom name,
	 * persistence, the health override and the default dormancy before adding
	 * the entity to the level.
	 */
	@Nullable
	public static Entity spawnGeneric(ServerLevel level, Vec3 pos, float yaw, ResourceLocation entityId,
			@Nullable CompoundTag nbt, @Nullable String customName, boolean persistent, int healthOverride) {
		EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
		if (type == null) {
			ValdeNia.LOGGER.warn("Unknown entity type {}", entityId);
			return null;
		}
		Entity e = type.m_20615_(level);
		if (e == null)
			return null;
		e.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0);
		if (nbt != null) {
			// The stored tag is merged over the entity's full default tag, so keys absent from nbt
			// keep their defaults.
			CompoundTag full = e.m_20240_(new CompoundTag());
			full.m_128391_(nbt);
			e.m_20258_(full);
			// The merged tag may carry its own position and rotation, so the spawner's are applied
			// again after loading.
			e.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0);
		} else if (e instanceof Mob mob) {
			try {
				mob.m_6518_(level, level.m_6436_(BlockPos.m_274446_(pos)),
						MobSpawnType.COMMAND, null, null);
			} catch (Exception ex) {
				// A failing finalizeSpawn is logged and the mob is still spawned unfinalized.
				ValdeNia.LOGGER.warn("finalizeSpawn failed for {}: {}", entityId, ex.toString());
			}
		}
		if (customName != null && !customName.isEmpty()) {
			e.m_6593_(Component.m_237113_(customName));
			e.m_20340_(true);
		}
		if (persistent && e instanceof Mob mob)
			mob.m_21530_();
		// Override max health; heal to the new cap if the entity was at full
		// health, is above the cap or has no health left.
		if (healthOverride > 0 && e instanceof LivingEntity living) {
			AttributeInstance attr = living.m_21051_(Attributes.f_22276_);
			if (attr != null) {
				// The 0.01 tolerance absorbs float rounding: at max 20, a health of 19.995 counts
				// as full.
				boolean wasFull = living.m_21223_() >= attr.m_22115_() - 0.01f;
				attr.m_22100_(healthOverride);
				// Examples: 20 of 20 with override 100 heals to 100; 10 of 20 with override 100
				// stays at 10; 50 with override 30 drops to 30.
				if (wasFull || living.m_21223_() > healthOverride || living.m_21223_() <= 0)
					living.m_21153_(healthOverride);
			}
			// The lock is applied even when the max-health attribute is absent.
			NinjaHealthLock.lock(living, healthOverride, level.m_46467_());
		}
		// Apply the default dormancy setting.
		Dormancy.apply(e, Dormancy.defaultDormant);
		level.m_47205_(e);
		return e;
	}

	// --- Boss bars for tracked entities near players ----------------------------
	private static void tickBossBars(MinecraftServer server, ValdeNiaSavedData data) {
		for (SpawnerEntry s : data.getSpawners().values()) {
			if (!s.bossbar)
				continue;
			ServerLevel level = server.m_129880_(s.dimension);
			if (level == null)
				continue;
			for (UUID u : s.liveUuids) {
				Entity e = level.m_8791_(u);
				// A missing or dead entity is skipped, but its existing bar stays until the
				// cleanup below or the death hook.
				if (!(e instanceof LivingEntity living) || !living.m_6084_())
					continue;
				ServerBossEvent bar = BARS.computeIfAbsent(u, key -> new ServerBossEvent(living.m_5446_(),
						BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS));
				bar.m_6456_(living.m_5446_());
				float max = living.m_21233_();
				// Progress is clamped to 0..1, and a max of 0 or less gives 0 instead of dividing
				// by zero.
				bar.m_142711_(max <= 0 ? 0 : Math.max(0, Math.min(1, living.m_21223_() / max)));
				// Simple visibility: only players in the boss's level within 64 blocks see its bar.
				for (ServerPlayer p : server.m_6846_().m_11314_()) {
					// Squared distance, so 64 blocks is compared as 4096.
					if (p.m_9236_() == level && p.m_20280_(e) <= 64 * 64)
						bar.m_6543_(p);
					else
						bar.m_6539_(p);
				}
			}
		}
		// Drop bars whose entity is no longer tracked by any spawner.
		Iterator<Map.Entry<UUID, ServerBossEvent>> it = BARS.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<UUID, ServerBossEvent> e = it.next();
			boolean stillTracked = false;
			for (SpawnerEntry s : data.getSpawners().values())
				if (s.bossbar && s.liveUuids.contains(e.getKey())) {
					stillTracked = true;
					break;
				}
			if (!stillTracked) {
				e.getValue().m_7706_();
				it.remove();
			}
		}
	}

	/**
	 * Returns the first spawner listing the UUID, or null if none does.
	 */
	public static SpawnerEntry ownerOf(MinecraftServer server, UUID uuid) {
		for (SpawnerEntry s : ValdeNiaSavedData.get(server).getSpawners().values())
			if (s.liveUuids.contains(uuid))
				return s;
		return null;
	}

	/** Releases the forceload hold a spawner placed on its chunk. */
	public static void releaseForceload(MinecraftServer server, SpawnerEntry s) {
		ServerLevel level = server.m_129880_(s.dimension);
		if (level == null)
			return;
		ChunkPos cp = new ChunkPos(BlockPos.m_274446_(s.pos));
		// Releases the hold whatever s.forceload is set to.
		level.m_8602_(cp.f_45578_, cp.f_45579_, false);
	}

	public static void clearBars() {
		for (ServerBossEvent b : BARS.values())
			b.m_7706_();
		BARS.clear();
	}

	private static String name(SpawnerEntry s) {
		if (s.customName != null && !s.customName.isEmpty())
			return s.customName;
		EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(s.entityType);
		// With no custom name and an unknown type, the raw id is used as the name.
		return type != null ? type.m_20676_().getString() : s.entityType.toString();
	}

	private static void broadcast(MinecraftServer server, String text) {
		server.m_6846_().m_240416_(Component.m_237113_("[Boss Control] " + text), false);
	}
}
