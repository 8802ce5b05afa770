/*
 * Describes one spawner as a mutable record: the entity type and where it spawns, its timing mode,
 * display and loot options, ninja presets and dormancy settings, plus runtime state such as the
 * UUIDs of live mobs and tick bookmarks. save writes all of it into a CompoundTag, and load
 * rebuilds a fresh entry from such a tag. When a key is absent, load substitutes the field's
 * default, so a tag lacking newer keys still loads. Dormancy reads wakeRange from every stored
 * entry to size its proximity scan.
 */
package com.valdenia.data;

import com.valdenia.loot.EntityLoot;
import com.valdenia.loot.LootEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SpawnerEntry {

    public enum Mode { COOLDOWN_AFTER_DEATH, FIXED_INTERVAL }

    public String id;
    public ResourceLocation entityType;
    public ResourceKey<Level> dimension = Level.f_46428_;
    public Vec3 pos = Vec3.f_82478_;
    public float yaw = 0;
    /**
     * At 20 ticks per second, 36000 ticks is 1800 seconds. intervalMinutes divides by 1200 and
     * reports 30.
     */
    public long intervalTicks = 36000L; // 30 min default
    public Mode mode = Mode.COOLDOWN_AFTER_DEATH;
    /**
     * load clamps this to at least 1, so a stored 0 or a negative count comes back as 1.
     */
    public int count = 1;
    public String customName = null;
    public boolean bossbar = false;
    public boolean announce = true;
    public long lifetimeTicks = 0L;
    public boolean forceload = false;
    /**
     * load restores 128.0 when ActivationRange is absent, instead of the 0.0 a missing double
     * would read as.
     */
    public double activationRange = 128.0;
    public boolean persistent = true;
    public CompoundTag spawnNbt = null;
    public boolean paused = false;
    public final List<LootEntry> loot = new ArrayList<>();
    // Ninshu Origins ninja presets
    public int ninjaRank = -1;
    /**
     * Both ninja presets use -1 for unset, and load restores -1 when the key is absent.
     */
    public int ninjaVillage = -1;
    public boolean ninjaRogue = false;
    /** Spawn dormant: AI off and no target until woken. */
    public boolean dormant = true;
    /** Proximity wake range in blocks for this spawner's mobs. */
    public double wakeRange = 0.0;
    /** Spawn health target; -1 when unset. */
    public int health = -1;
    /**
     * Saved as the "Live" list of UUID int-array tags, and read back in the same order.
     */
    public final List<UUID> liveUuids = new ArrayList<>();
    /**
     * Long.MIN_VALUE is also what load restores when NextSpawnTick is absent.
     */
    public long nextSpawnTick = Long.MIN_VALUE;
    public long lastEventTick = 0L;
    public long lastConfirmedTick = 0L;
    public boolean everSpawned = false;

    /**
     * Used by load, which then overwrites each field from the tag.
     */
    public SpawnerEntry() {}

    public SpawnerEntry(String id, ResourceLocation entityType, ResourceKey<Level> dimension, Vec3 pos, long intervalTicks) {
        this.id = id;
        this.entityType = entityType;
        this.dimension = dimension;
        this.pos = pos;
        this.intervalTicks = intervalTicks;
    }

    /**
     * CustomName and SpawnNbt are written only when non-null, and Loot only when non-empty. load
     * turns their absence back into null or an empty list.
     */
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("Id", id);
        t.m_128359_("Entity", entityType.toString());
        t.m_128359_("Dimension", dimension.m_135782_().toString());
        t.m_128347_("X", pos.f_82479_);
        t.m_128347_("Y", pos.f_82480_);
        t.m_128347_("Z", pos.f_82481_);
        t.m_128350_("Yaw", yaw);
        t.m_128356_("Interval", intervalTicks);
        t.m_128359_("Mode", mode.name());
        t.m_128405_("Count", count);
        if (customName != null) t.m_128359_("CustomName", customName);
        t.m_128379_("Bossbar", bossbar);
        t.m_128379_("Announce", announce);
        t.m_128356_("Lifetime", lifetimeTicks);
        t.m_128379_("Forceload", forceload);
        t.m_128347_("ActivationRange", activationRange);
        t.m_128379_("Persistent", persistent);
        if (spawnNbt != null) t.m_128365_("SpawnNbt", spawnNbt);
        t.m_128379_("Paused", paused);
        t.m_128405_("NinjaRank", ninjaRank);
        t.m_128405_("NinjaVillage", ninjaVillage);
        t.m_128379_("NinjaRogue", ninjaRogue);
        t.m_128405_("Health", health);
        t.m_128379_("Dormant", dormant);
        t.m_128347_("WakeRange", wakeRange);
        if (!loot.isEmpty()) t.m_128365_("Loot", EntityLoot.saveList(loot));
        ListTag live = new ListTag();
        // Each UUID becomes an int-array tag, which is tag type 11, the element type load asks
        // for.
        for (UUID u : liveUuids) live.add(NbtUtils.m_129226_(u));
        t.m_128365_("Live", live);
        t.m_128356_("NextSpawnTick", nextSpawnTick);
        t.m_128356_("LastEventTick", lastEventTick);
        t.m_128356_("LastConfirmedTick", lastConfirmedTick);
        t.m_128379_("EverSpawned", everSpawned);
        return t;
    }

    /**
     * Missing numeric keys read as zero and missing booleans as false. The exceptions are the keys
     * with explicit fallbacks: Announce, Persistent and Dormant default to true, and the ranges,
     * presets, Health and NextSpawnTick have their own defaults.
     */
    public static SpawnerEntry load(CompoundTag t) {
        SpawnerEntry e = new SpawnerEntry();
        e.id = t.m_128461_("Id");
        e.entityType = new ResourceLocation(t.m_128461_("Entity"));
        e.dimension = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(t.m_128461_("Dimension")));
        e.pos = new Vec3(t.m_128459_("X"), t.m_128459_("Y"), t.m_128459_("Z"));
        e.yaw = t.m_128457_("Yaw");
        e.intervalTicks = t.m_128454_("Interval");
        // valueOf throws on an unknown or empty name, so the field keeps COOLDOWN_AFTER_DEATH.
        try { e.mode = Mode.valueOf(t.m_128461_("Mode")); } catch (IllegalArgumentException ignored) {}
        e.count = Math.max(1, t.m_128451_("Count"));
        e.customName = t.m_128441_("CustomName") ? t.m_128461_("CustomName") : null;
        e.bossbar = t.m_128471_("Bossbar");
        // With no Announce key this yields true. A stored false yields false.
        e.announce = !t.m_128441_("Announce") || t.m_128471_("Announce");
        e.lifetimeTicks = t.m_128454_("Lifetime");
        e.forceload = t.m_128471_("Forceload");
        e.activationRange = t.m_128441_("ActivationRange") ? t.m_128459_("ActivationRange") : 128.0;
        e.persistent = !t.m_128441_("Persistent") || t.m_128471_("Persistent");
        // Type 10 is a compound tag, so a SpawnNbt key of any other type loads as null.
        e.spawnNbt = t.m_128425_("SpawnNbt", 10) ? t.m_128469_("SpawnNbt") : null;
        e.paused = t.m_128471_("Paused");
        e.ninjaRank = t.m_128441_("NinjaRank") ? t.m_128451_("NinjaRank") : -1;
        e.ninjaVillage = t.m_128441_("NinjaVillage") ? t.m_128451_("NinjaVillage") : -1;
        e.ninjaRogue = t.m_128471_("NinjaRogue");
        // Health is tried first, then a NinjaHealth key, then -1. A tag holding only NinjaHealth =
        // 200 therefore loads health 200.
        e.health = t.m_128441_("Health") ? t.m_128451_("Health")
                : (t.m_128441_("NinjaHealth") ? t.m_128451_("NinjaHealth") : -1);
        e.dormant = !t.m_128441_("Dormant") || t.m_128471_("Dormant");
        // An absent WakeRange reads 0.0, which Dormancy treats as damage-only wake.
        e.wakeRange = t.m_128459_("WakeRange");
        // Loot must be a list (type 9) whose elements are compounds (type 10).
        if (t.m_128425_("Loot", 9)) e.loot.addAll(EntityLoot.loadList(t.m_128437_("Loot", 10)));
        // Asking for int-array elements (type 11) returns an empty list if Live is absent or holds
        // other tag types.
        ListTag live = t.m_128437_("Live", 11);
        for (int i = 0; i < live.size(); i++) e.liveUuids.add(NbtUtils.m_129233_(live.get(i)));
        e.nextSpawnTick = t.m_128441_("NextSpawnTick") ? t.m_128454_("NextSpawnTick") : Long.MIN_VALUE;
        e.lastEventTick = t.m_128454_("LastEventTick");
        e.lastConfirmedTick = t.m_128454_("LastConfirmedTick");
        e.everSpawned = t.m_128471_("EverSpawned");
        return e;
    }

    /**
     * Integer division truncates, so 1799 ticks reports 1 minute and 1199 ticks reports 0.
     */
    public long intervalMinutes() { return intervalTicks / 1200L; }
}
