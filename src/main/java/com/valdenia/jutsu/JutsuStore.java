package com.valdenia.jutsu;

import com.valdenia.data.ValdeNiaSavedData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

/**
 * Accessors for one entity's own on-entity config and the world-wide per-entity-type default. Stateless — the
 * per-mob copy lives in the entity's persistent data, the per-type copy in {@link ValdeNiaSavedData}.
 */
public final class JutsuStore {
    private static final String ROOT = "valdenia";
    private static final String KEY = "Jutsu";

    private JutsuStore() {}

    @Nullable
    public static JutsuConfig getEntity(Entity e) {
        // Only an entry of the expected tag type under KEY counts; anything else there reads as no
        // own config.
        CompoundTag root = e.getPersistentData().m_128469_(ROOT);
        if (!root.m_128425_(KEY, 10)) return null;
        return JutsuConfig.load(root.m_128469_(KEY));
    }

    public static void setEntity(Entity e, @Nullable JutsuConfig cfg) {
        CompoundTag persistent = e.getPersistentData();
        CompoundTag root = persistent.m_128469_(ROOT);
        // A null or empty config removes the entity's own copy, so effective() falls through to
        // the type default.
        if (cfg == null || cfg.isEmpty()) {
            root.m_128473_(KEY);
        } else {
            root.m_128365_(KEY, cfg.save());
        }
        // An emptied ROOT is dropped. Otherwise it is written back, which also attaches a root
        // that did not exist before.
        if (root.m_128456_()) {
            persistent.m_128473_(ROOT);
        } else {
            persistent.m_128365_(ROOT, root);
        }
    }

    // ---- per-entity-type ------------------------------------------------------------------

    @Nullable
    public static JutsuConfig getType(MinecraftServer server, ResourceLocation typeId) {
        return ValdeNiaSavedData.get(server).getJutsuType(typeId);
    }

    public static void setType(MinecraftServer server, ResourceLocation typeId, @Nullable JutsuConfig cfg) {
        ValdeNiaSavedData.get(server).setJutsuType(typeId, cfg);
    }

    // ---- resolution -------------------------------------------------------------------------

    /** The config that actually drives {@code e}: the entity's own if it has one, else its type's default. */
    @Nullable
    public static JutsuConfig effective(MinecraftServer server, Entity e) {
        JutsuConfig own = getEntity(e);
        if (own != null) return own;
        // Without a server there is no saved data to read, so only the entity's own config can
        // apply.
        if (server == null) return null;
        return getType(server, EntityType.m_20613_(e.m_6095_()));
    }
}
