package com.valdenia.warp;

import com.valdenia.ValdeNia;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Sends a player who has never been on the server ("first time joining") to a chosen
 * place. Returning players are untouched.
 *
 * "New" is decided by having joined before, so every player is marked seen on login
 * even when the feature is disabled.
 */
public final class FirstJoinSpawn {

    /** Runtime switch. On by default. */
    public static volatile boolean enabled = true;

    /**
     * Where a new player is sent. Either an FTB Essentials warp name (empty for the
     * world spawn point) or a fixed point recorded by {@code here}.
     */
    private static volatile String warpName = "spawn";
    /**
     * When set, this wins over warpName in place and describeTarget. useWarp and useWorldSpawn
     * clear it.
     */
    private static volatile Fixed fixed;

    /** UUIDs of every player seen on this world. */
    private static final Set<UUID> SEEN = new LinkedHashSet<>();

    /** A player to place once the world has finished loading them, and how many ticks we have given the load to settle. */
    private record Pending(UUID id, int ticks) {}

    /** New players waiting to be placed. */
    private static final ConcurrentLinkedQueue<Pending> QUEUE = new ConcurrentLinkedQueue<>();

    /** A few ticks for the rest of the login to settle before we send them anywhere. */
    private static final int SETTLE_TICKS = 2;

    /** A fixed landing point in a specific dimension. */
    public record Fixed(ResourceKey<Level> dim, double x, double y, double z, float yaw, float pitch) {}

    private FirstJoinSpawn() {}

    /** The configured warp name; empty means the world spawn point, unless a fixed point is set. */
    public static String warp() {
        return warpName;
    }

    /** The fixed point set by {@link #useHere}, or null for a warp or the world spawn. */
    public static Fixed fixed() {
        return fixed;
    }

    /** Sends new players to a warp. Keeps whatever is set even when none exists yet. */
    public static void useWarp(String name) {
        // Trimmed and lower-cased, the same form load stores, so WarpBridge's case-blind lookup
        // matches. Null becomes empty, which means the world spawn.
        warpName = name == null ? "" : name.trim().toLowerCase(java.util.Locale.ROOT);
        fixed = null;
    }

    /** Sends new players to the world spawn point. */
    public static void useWorldSpawn() {
        warpName = "";
        fixed = null;
    }

    /**
     * Sends new players to where {@code player} stands, in their dimension. The spot is
     * saved with the rest of the settings.
     */
    public static void useHere(ServerPlayer player) {
        // The spot is captured once and does not follow the player afterwards. warpName is left as
        // it is and is used if this dimension cannot be found at placement.
        fixed = new Fixed(player.m_9236_().m_46472_(),
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                player.m_146908_(), player.m_146909_());
    }

    /**
     * Forgets one player so they count as brand new on their next join.
     */
    public static boolean forgetPlayer(UUID id) {
        // SEEN is a plain LinkedHashSet, so every read and write of it holds this lock.
        synchronized (SEEN) {
            return SEEN.remove(id);
        }
    }

    /** True if this player has joined before and so counts as returning. */
    public static boolean hasJoined(UUID id) {
        synchronized (SEEN) {
            return SEEN.contains(id);
        }
    }

    /** How many people count as returning right now. */
    public static int knownCount() {
        synchronized (SEEN) {
            return SEEN.size();
        }
    }

    // --- first-join detection -------------------------------------------------

    /**
     * Reads the names of every player file already on disk into SEEN, so anyone who
     * has joined before counts as returning.
     */
    public static void seedFromDisk(MinecraftServer server) {
        if (server == null) return;
        // Each player file here is expected to be named "<uuid>.dat". Any other name is skipped.
        Path dir = server.m_129843_(LevelResource.f_78176_);
        if (!Files.isDirectory(dir)) return;
        int added = 0;
        try (Stream<Path> files = Files.list(dir)) {
            for (Path f : files.toList()) {
                String name = f.getFileName().toString();
                if (!name.endsWith(".dat")) continue;
                try {
                    // Drops the 4-character ".dat" suffix. For example, a 40-character file name
                    // leaves 36 characters, the length of UUID text. Text that is not a UUID
                    // throws and is skipped.
                    UUID id = UUID.fromString(name.substring(0, name.length() - 4));
                    synchronized (SEEN) { if (SEEN.add(id)) added++; }
                } catch (IllegalArgumentException ignored) {
                    // File names that are not a UUID.
                }
            }
        } catch (IOException e) {
            ValdeNia.LOGGER.warn("Could not read the playerdata folder, so returning players may be treated as new: {}", e.toString());
            // Players added before the failure stay marked. Anyone not reached will count as new
            // on their next login.
            return;
        }
        if (added > 0) {
            ValdeNia.LOGGER.info("First join spawn: {} existing players marked as returning.", added);
        }
    }

    /**
     * Called on every login. A UUID we have not seen is brand new: remember them and,
     * when enabled, queue them to be sent to the configured destination. Returning
     * players are only marked seen.
     */
    public static void onLogin(ServerPlayer player) {
        if (player == null) return;
        boolean isNew;
        synchronized (SEEN) {
            // add returns false for a UUID already present, so this one call both tests and marks.
            // A player can be new at most once.
            isNew = SEEN.add(player.m_20148_());
        }
        if (!isNew) return;
        // The player is marked seen before this check, so anyone joining while the feature is off
        // is never sent later.
        if (!enabled) return;
        // With SETTLE_TICKS 2, the entry counts down 2, 1, 0 and is placed on the third tick call.
        QUEUE.add(new Pending(player.m_20148_(), SETTLE_TICKS));
    }

    /**
     * Counts down queued new players and places each once their settle ticks have run out.
     */
    public static void tick(MinecraftServer server) {
        if (server == null || QUEUE.isEmpty()) return;
        // Entries not yet due are gathered and re-added after the loop. Adding them back inside
        // the loop would make poll hand them straight back, and the loop would never end.
        List<Pending> again = new java.util.ArrayList<>();
        Pending p;
        while ((p = QUEUE.poll()) != null) {
            if (p.ticks() > 0) { again.add(new Pending(p.id(), p.ticks() - 1)); continue; }
            ServerPlayer sp = server.m_6846_().m_11259_(p.id());
            if (sp == null) continue; // already gone; SEEN keeps them counted as joined.
            place(sp);
        }
        QUEUE.addAll(again);
    }

    /** Sends one player to wherever the home destination currently is. */
    private static void place(ServerPlayer sp) {
        // Read once, so a concurrent change cannot swap the value between the null check and its
        // use.
        Fixed f = fixed;
        if (f != null) {
            ServerLevel level = sp.m_20194_() == null ? null
                    : sp.m_20194_().m_129880_(f.dim());
            if (level != null) {
                sp.m_8999_(level, f.x(), f.y(), f.z(), f.yaw(), f.pitch());
                return;
            }
            // After this the configured warp is tried, and only then the world spawn.
            ValdeNia.LOGGER.warn("First join spawn dimension {} is gone, using world spawn.", f.dim().m_135782_());
        }
        String w = warpName;
        // A missing warp or a failed teleport ends at the world spawn.
        if (!w.isEmpty() && WarpBridge.teleport(sp, w)) return;
        worldSpawn(sp);
    }

    /** Sends a player to the overworld's default spawn point. */
    private static void worldSpawn(ServerPlayer sp) {
        MinecraftServer server = sp.m_20194_();
        if (server == null) return;
        ServerLevel overworld = server.m_129783_();
        BlockPos pos = overworld.m_220360_();
        // Adding 0.5 to X and Z centres the player on the block. For example, a spawn at 10, 64,
        // -3 lands at 10.5, 64, -2.5.
        sp.m_8999_(overworld, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                overworld.m_220361_(), 0.0f);
    }

    // --- describing and storage -----------------------------------------------

    /** Where new players land, for status and confirmation messages. */
    public static String describeTarget() {
        Fixed f = fixed;
        if (f != null) {
            String dim = f.dim().m_135782_().toString();
            // Only the "minecraft:" namespace is removed, so "minecraft:the_nether" shows as
            // "the_nether". Other namespaces stay.
            if (dim.startsWith("minecraft:")) dim = dim.substring("minecraft:".length());
            // One decimal in the ROOT locale, so 12.34 prints as "12.3" whatever the server's
            // locale.
            return String.format(java.util.Locale.ROOT, "a fixed point - %s %.1f, %.1f, %.1f",
                    dim, f.x(), f.y(), f.z());
        }
        String w = warpName;
        if (w.isEmpty()) return "the world spawn point";
        String where = WarpBridge.describe(w);
        return where == null
                ? "/warp " + w + "   (no such warp yet, so the world spawn is used)"
                : "/warp " + w + "   " + where;
    }

    /**
     * Serialises the settings and the seen players into a CompoundTag for world-data
     * persistence.
     */
    public static CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128379_("On", enabled);
        t.m_128359_("Warp", warpName);
        Fixed f = fixed;
        if (f != null) {
            CompoundTag ft = new CompoundTag();
            ft.m_128359_("Dim", f.dim().m_135782_().toString());
            ft.m_128347_("X", f.x());
            ft.m_128347_("Y", f.y());
            ft.m_128347_("Z", f.z());
            ft.m_128350_("Yaw", f.yaw());
            ft.m_128350_("Pitch", f.pitch());
            t.m_128365_("Fixed", ft);
        }
        net.minecraft.nbt.ListTag seen = new net.minecraft.nbt.ListTag();
        synchronized (SEEN) {
            // SEEN keeps insertion order, so the saved list is in first-seen order.
            for (UUID id : SEEN) seen.add(net.minecraft.nbt.NbtUtils.m_129226_(id));
        }
        t.m_128365_("Seen", seen);
        return t;
    }

    /** Loads settings and the seen players from a CompoundTag. An empty tag changes nothing. */
    public static void load(CompoundTag t) {
        // An empty tag returns here, so the current settings and SEEN are kept as they are.
        if (t.m_128456_()) return;
        // A missing "On" counts as enabled.
        enabled = !t.m_128441_("On") || t.m_128471_("On");
        // A missing "Warp" leaves the current name in place.
        if (t.m_128441_("Warp")) warpName = t.m_128461_("Warp").toLowerCase(java.util.Locale.ROOT);
        if (t.m_128441_("Fixed")) {
            CompoundTag ft = t.m_128469_("Fixed");
            fixed = new Fixed(
                    ResourceKey.m_135785_(Registries.f_256858_,
                            new net.minecraft.resources.ResourceLocation(ft.m_128461_("Dim"))),
                    ft.m_128459_("X"), ft.m_128459_("Y"), ft.m_128459_("Z"),
                    ft.m_128457_("Yaw"), ft.m_128457_("Pitch"));
        } else {
            // With no "Fixed" entry, any fixed point is cleared and the warp or world spawn
            // applies.
            fixed = null;
        }
        synchronized (SEEN) {
            // SEEN is replaced, not merged. Players seeded from disk before this call are dropped
            // unless the saved list holds them.
            SEEN.clear();
            // 11 is the NBT int-array type, the form the UUIDs were written in by save.
            net.minecraft.nbt.ListTag list = t.m_128437_("Seen", 11);
            for (int i = 0; i < list.size(); i++) {
                SEEN.add(net.minecraft.nbt.NbtUtils.m_129233_(list.get(i)));
            }
        }
    }
}
