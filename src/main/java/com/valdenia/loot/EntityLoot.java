package com.valdenia.loot;

import com.valdenia.data.ValdeNiaSavedData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Persistent loot storage on two scopes:
 *
 *  - ENTITY-ONLY loot: attached to the individual entity instance in its persistent entity data
 *    ({@code valdenia.Loot}).
 *
 *  - ENTITY-TYPE ("mob") loot: stored server-wide in {@link ValdeNiaSavedData}, keyed by the entity's
 *    registry id.
 */
public final class EntityLoot {
    /** Root compound key inside an entity's persistent NBT. */
    public static final String ROOT = "valdenia";
    /** Loot list key inside {@link #ROOT}. */
    public static final String LIST = "Loot";

    private EntityLoot() {}

    // ====================================================================== ENTITY-ONLY loot (per-instance)

    /** Read this instance's own loot list (empty if none). Never touches type loot. */
    public static List<LootEntry> getEntityLoot(Entity entity) {
        List<LootEntry> out = new ArrayList<>();
        // The list's tag type is checked first, so a LIST key holding another tag type reads as no
        // loot.
        CompoundTag root = entity.getPersistentData().m_128469_(ROOT);
        if (!root.m_128425_(LIST, 9)) return out;                // 9 = list tag
        ListTag list = root.m_128437_(LIST, 10);                  // 10 = compound tag
        // Entries are loaded without a validity filter; invalid rows are only dropped on write.
        for (int i = 0; i < list.size(); i++) out.add(LootEntry.load(list.m_128728_(i)));
        return out;
    }

    /** Write this instance's own loot list (clears the key if empty). Mob (type) loot is untouched. */
    public static void setEntityLoot(Entity entity, List<LootEntry> entries) {
        CompoundTag persistent = entity.getPersistentData();
        CompoundTag root = persistent.m_128469_(ROOT);
        ListTag list = new ListTag();
        // Invalid entries are dropped, so reading back may return fewer rows than were passed in.
        for (LootEntry e : entries) if (e.isValid()) list.add(e.save());
        if (list.isEmpty()) root.m_128473_(LIST); else root.m_128365_(LIST, list);
        // An entity with no loot ends up with no valdenia key at all, rather than an empty
        // compound.
        if (root.m_128456_()) persistent.m_128473_(ROOT); else persistent.m_128365_(ROOT, root);
    }

    /** Does this instance have ANY loot of its own configured? */
    public static boolean hasEntityLoot(Entity entity) {
        CompoundTag root = entity.getPersistentData().m_128469_(ROOT);
        // An empty list counts as no loot.
        return root.m_128425_(LIST, 9) && !root.m_128437_(LIST, 10).isEmpty();
    }

    // ====================================================================== ENTITY-TYPE ("mob") loot (per entity kind)

    /** This kind's own loot list. */
    public static List<LootEntry> getTypeLoot(MinecraftServer server, EntityType<?> type) {
        ResourceLocation id = EntityType.m_20613_(type);
        return ValdeNiaSavedData.get(server).getTypeLoot(id);
    }

    /** Write (or clear) this kind's mob loot. Persisted server-wide. */
    public static void setTypeLoot(MinecraftServer server, ResourceLocation typeId, List<LootEntry> entries) {
        ValdeNiaSavedData data = ValdeNiaSavedData.get(server);
        data.setTypeLoot(typeId, entries);
        data.m_77762_();
    }

    // ====================================================================== shared helpers

    /** Keep only entries worth storing. */
    public static ListTag saveList(List<LootEntry> entries) {
        ListTag list = new ListTag();
        // Same validity filter as setEntityLoot.
        for (LootEntry e : entries) if (e.isValid()) list.add(e.save());
        return list;
    }

    /**
     * Entries are read as stored with no filter; each one is clamped by LootEntry.load.
     */
    public static List<LootEntry> loadList(ListTag list) {
        List<LootEntry> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) out.add(LootEntry.load(list.m_128728_(i)));
        return out;
    }
}
