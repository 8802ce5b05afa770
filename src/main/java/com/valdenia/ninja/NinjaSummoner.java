package com.valdenia.ninja;

import com.valdenia.ValdeNia;
import com.valdenia.dormant.Dormancy;
import com.valdenia.quest.NinjaQuests;
import com.valdenia.tutorial.Tutorial;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Spawns NinshuOrigins ninja mobs ({@code ninshuorigins:ninja}) with an optional
 * rank, village and rogue flag.
 *
 * Rank is an INDEX 0..7 into {@link #RANKS}, or {@link #RANK_RANDOM} = -1 to leave
 * the rank unpinned. Village is the ID 1..10 into {@link #VILLAGES},
 * {@link #VILLAGE_NONE} = 0 for none, or {@link #VILLAGE_RANDOM} = -1 to leave it unset.
 */
public final class NinjaSummoner {

    /**
     * NINJA_ID is only looked up in the registry and never registered here.
     */
    public static final String NINSHU = "ninshuorigins";
    public static final ResourceLocation NINJA_ID = new ResourceLocation(NINSHU, "ninja");

    /** Rank display names by index. */
    public static final String[] RANKS = {"E", "D", "C", "B", "A", "S", "SS", "Z"};
    /** Max-health per rank index. */
    public static final int[] RANK_HP = {20, 40, 80, 150, 300, 500, 750, 1000};
    /** Relative weight per rank index for random rank picks. */
    public static final int[] RANK_WEIGHT = {400, 250, 160, 100, 50, 25, 10, 3};
    /**
     * RANKS, RANK_HP and RANK_WEIGHT are indexed together and must keep the same length (8). Every
     * index outside 0..7, not just -1, is treated as unpinned.
     */
    public static final int RANK_RANDOM = -1;

    /** Village display names by ID (1..10); 0 = None. */
    public static final String[] VILLAGES = {
            "Leaf", "Sand", "Mist", "Cloud", "Rain", "Snow", "Stone", "Star", "Waterfall", "Sound"
    };
    /**
     * VILLAGES is 0-based while village IDs are 1-based, so ID n reads VILLAGES[n - 1].
     */
    public static final int VILLAGE_RANDOM = -1;
    public static final int VILLAGE_NONE = 0;

    private NinjaSummoner() {}

    /**
     * This checks only that the mod is loaded. ninjaTypeExists separately checks that the entity
     * type is registered.
     */
    public static boolean modPresent() {
        return ModList.get().isLoaded(NINSHU);
    }

    public static boolean ninjaTypeExists() {
        return ForgeRegistries.ENTITY_TYPES.containsKey(NINJA_ID);
    }

    public static String rankName(int idx) {
        // For example, 8 or -5 both show "Random".
        return (idx >= 0 && idx < RANKS.length) ? RANKS[idx] : "Random";
    }

    public static String villageName(int id) {
        if (id == VILLAGE_NONE) return "None";
        // For example, 1 gives "Leaf", 10 gives "Sound", and 11 gives "Random".
        return (id >= 1 && id <= VILLAGES.length) ? VILLAGES[id - 1] : "Random";
    }

    /**
     * The preset tag merged into the ninja before {@code finalizeSpawn}. An
     * out-of-range rank (e.g. {@code RANK_RANDOM}) leaves {@code Rank}/{@code RankName}
     * absent; an out-of-range village leaves {@code Village} absent.
     */
    public static CompoundTag presetTag(int rankIdx, int villageId, boolean rogue) {
        CompoundTag t = new CompoundTag();
        t.m_128379_("NinjaEggPreset", true);
        t.m_128379_("FirstSpawn", true);
        // Always spawn a fresh ninja, never a clone.
        t.m_128379_("IsClone", false);
        t.m_128379_("Rogue", rogue);
        if (rankIdx >= 0 && rankIdx < RANKS.length) {
            t.m_128405_("Rank", rankIdx);
            t.m_128359_("RankName", RANKS[rankIdx]);
        }
        // Written for every valid ID including 0 (None).
        if (villageId >= 0 && villageId <= VILLAGES.length) {
            t.m_128405_("Village", villageId);
        }
        return t;
    }

    /**
     * Scatter {@code count} (clamped to 1..64) ninjas around {@code center} and return
     * the spawned entities (may be shorter than count if individual spawns fail).
     */
    public static List<Entity> spawn(ServerLevel level, Vec3 center, float yaw,
                                     int rankIdx, int villageId, int count,
                                     boolean rogue, boolean persistent,
                                     int healthOverride, @Nullable LivingEntity hostileTo) {
        List<Entity> spawned = new ArrayList<>();
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(NINJA_ID);
        if (type == null) {
            ValdeNia.LOGGER.warn("Cannot summon ninja: entity type {} not registered (is NinshuOrigins installed?)", NINJA_ID);
            return spawned;
        }

        // For example, a count of 0 becomes 1 and a count of 100 becomes 64.
        int n = Math.max(1, Math.min(64, count));
        for (int i = 0; i < n; i++) {
            // A single ninja lands exactly on center. Otherwise the scatter width is min(6, 1 +
            // n): n = 2 gives 3, and n ≥ 5 caps it at 6. Y never changes.
            Vec3 pos = (n == 1) ? center
                    : center.m_82520_((level.f_46441_.m_188500_() - 0.5) * Math.min(6, 1 + n),
                                 0.0,
                                 (level.f_46441_.m_188500_() - 0.5) * Math.min(6, 1 + n));
            // A failed spawn is skipped, so the returned list can be shorter than n.
            Entity e = spawnOne(level, pos, yaw, rankIdx, villageId, rogue, persistent, healthOverride, hostileTo);
            if (e != null) spawned.add(e);
        }
        return spawned;
    }

    /** Spawn a single ninja, or {@code null} if construction failed. */
    @Nullable
    public static Entity spawnOne(ServerLevel level, Vec3 pos, float yaw,
                                  int rankIdx, int villageId, boolean rogue,
                                  boolean persistent, int healthOverride,
                                  @Nullable LivingEntity hostileTo) {
        // The type is looked up again so that spawnOne also works when called directly.
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(NINJA_ID);
        if (type == null) return null;
        try {
            Entity e = type.m_20615_(level);
            if (!(e instanceof Mob mob)) {
                if (e != null) e.m_146870_();
                return null;
            }

            CompoundTag preset = presetTag(rankIdx, villageId, rogue);

            // Feed the preset BEFORE finalizeSpawn so the spawn logic sees it.
            CompoundTag full = mob.m_20240_(new CompoundTag());
            // Preset keys overwrite same-named keys in the mob's own saved tag before it is loaded
            // back.
            full.m_128391_(preset);
            mob.m_20258_(full);
            // The position is set after the tag load, so this call's position and yaw take effect.
            mob.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0.0F);
            try {
                mob.m_6518_(level, level.m_6436_(BlockPos.m_274446_(pos)),
                        MobSpawnType.SPAWN_EGG, null, null);
            } catch (Exception ex) {
                // Non-fatal: the mob is still placed with its preset applied.
                ValdeNia.LOGGER.warn("Ninja finalizeSpawn failed (continuing): {}", ex.toString());
            }

            if (persistent) mob.m_21530_();
            Dormancy.apply(mob, Dormancy.defaultDormant);
            NinjaQuests.mark(mob);
            Tutorial.markSpawned(mob, rankIdx);
            // Persistence, dormancy and the quest and tutorial marks are all applied before the
            // mob enters the level.
            level.m_7967_(mob);

            // Only on an explicit health pick.
            if (healthOverride > 0) {
                AttributeInstance maxHp = mob.m_21051_(Attributes.f_22276_);
                if (maxHp != null) {
                    // The max is set before the live health, so the live value is not held under
                    // the old max.
                    maxHp.m_22100_(healthOverride);
                    mob.m_21153_(healthOverride);
                }
                // Pin max+health for a short window against the mob's own
                // post-spawn max-health scaling (see NinjaHealthLock).
                NinjaHealthLock.lock(mob, healthOverride, level.m_46467_());
            }

            if (hostileTo != null) {
                mob.m_6710_(hostileTo);
                mob.m_6703_(hostileTo);
            }
            return mob;
        } catch (Exception ex) {
            // Any failure returns null, even one after m_7967_ has already added the mob to the
            // level.
            ValdeNia.LOGGER.warn("Ninja summon failed: {}", ex.toString());
            return null;
        }
    }


}
