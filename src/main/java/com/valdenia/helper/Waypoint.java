/*
 * Keeps at most one guidance target per player in a static map keyed by UUID and drives the HUD
 * from the server tick. start records the target with the server tick it began on. tick then
 * visits each online player who has a target: it defers to tutorial guidance, hides the HUD while
 * the player is in another dimension, and ends guidance on timeout or arrival. Otherwise it
 * refreshes the heading, distance and highlighted entities through Guidance. stop clears the HUD
 * as well as the entry, while forget drops only the entry.
 */
package com.valdenia.helper;

import com.valdenia.tutorial.Guidance;
import com.valdenia.tutorial.Tutorial;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Per-player guidance toward a fixed position: shows the heading and distance
 * on the HUD and highlights matching entities, until the player arrives, the
 * guidance times out or it is stopped.
 */
public final class Waypoint {

    /**
     * Arrival radius, compared against the full 3D distance, so a target 12 blocks straight below
     * also counts as reached.
     */
    private static final double ARRIVED = 12.0;
    /** Give up after 15 minutes. */
    private static final int MAX_TICKS = 15 * 20 * 60;

    /**
     * startedAt is the server tick count when guidance began; a negative rank lets matches accept
     * any rank, and a non-null type replaces the spawn and rank test.
     */
    private record Target(String label, ResourceKey<Level> dim, Vec3 pos, int rank,
                          ResourceLocation type, int startedAt) {}

    /**
     * One entry per player, so calling start again replaces the previous target.
     */
    private static final Map<UUID, Target> ACTIVE = new HashMap<>();

    private Waypoint() {}

    public static void start(ServerPlayer player, String label, Vec3 pos, int rank) {
        start(player, label, pos, rank, null);
    }

    /** @param type entity type to track, or {@code null} for our spawns + rank. */
    public static void start(ServerPlayer player, String label, Vec3 pos, int rank,
                             ResourceLocation type) {
        ACTIVE.put(player.m_20148_(), new Target(label,
                player.m_9236_().m_46472_(), pos, rank, type,
                player.f_8924_ == null ? 0 : player.f_8924_.m_129921_()));
        player.m_213846_(Component.m_237113_(
                        "Guiding you to the nearest " + label + ".")
                .m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237113_("  Type /helper stop to cancel.")
                        .m_130940_(ChatFormatting.DARK_GRAY)));
    }

    public static boolean stop(ServerPlayer player) {
        boolean had = ACTIVE.remove(player.m_20148_()) != null;
        if (had) Guidance.clear(player);
        return had;
    }

    public static boolean active(ServerPlayer player) {
        return ACTIVE.containsKey(player.m_20148_());
    }

    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        // Work runs only on every tenth server tick, twice a second at 20 ticks per second.
        if (server.m_129921_() % 10 != 0) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            Target t = ACTIVE.get(player.m_20148_());
            if (t == null) continue;

            // Tutorial guidance takes priority over this waypoint.
            if (Tutorial.isGuiding(player)) continue;

            // In another dimension the HUD is hidden but the entry is kept, so guidance resumes on
            // return; the timeout is not checked meanwhile, but because startedAt does not move,
            // the time away still counts once the player is back.
            if (!player.m_9236_().m_46472_().equals(t.dim())) {
                Guidance.clear(player);
                continue;
            }

            if (server.m_129921_() - t.startedAt() > MAX_TICKS) {
                stop(player);
                continue;
            }

            double dist = player.m_20182_().m_82554_(t.pos());
            if (dist <= ARRIVED) {
                // stop runs before the arrival message, so the HUD is already cleared and the next
                // pass finds no entry.
                stop(player);
                player.m_213846_(Component.m_237113_(
                        "You have arrived at the " + t.label() + ".")
                        .m_130940_(ChatFormatting.GREEN));
                continue;
            }

            Guidance.show(player, t.label(), dist, heading(player, t.pos()));
            Guidance.glow(player, t.pos(), e -> matches(e, t));
        }
    }

    /** Tracked type if we have one, otherwise anything we spawned — rank
     *  matched when known. */
    private static boolean matches(Entity e, Target t) {
        if (t.type() != null) return BossFinder.isType(e, t.type());
        if (!Tutorial.wasSpawnedByUs(e)) return false;
        return t.rank() < 0 || Tutorial.rankOf(e) == t.rank();
    }

    private static String heading(ServerPlayer player, Vec3 target) {
        double dx = target.f_82479_ - player.m_20185_();
        double dz = target.f_82481_ - player.m_20189_();
        // Bearing in yaw degrees: atan2(-dx, dz) gives 0 for a target toward +z and -90 for one
        // toward +x, matching the player's yaw so the difference is a turn angle, then wrapped
        // into [-180, 180]; e.g. a target due +x with yaw 0 gives rel -90, which is reported as
        // left.
        double angle = Math.toDegrees(Math.atan2(-dx, dz));
        double rel = angle - player.m_146908_();
        while (rel < -180) rel += 360;
        while (rel > 180) rel -= 360;

        // Bands at 25, 70 and 115 degrees on each side, with 115 or more either way meaning
        // behind; each string starts with an ampersand colour code for Guidance.show.
        if (Math.abs(rel) < 25) return "&aahead";
        if (rel >= 25 && rel < 70) return "&eto your right";
        if (rel >= 70 && rel < 115) return "&eright";
        if (rel >= 115) return "&cbehind you";
        if (rel <= -25 && rel > -70) return "&eto your left";
        if (rel <= -70 && rel > -115) return "&eleft";
        return "&cbehind you";
    }

    /** Drop state for a player without clearing the HUD. */
    public static void forget(ServerPlayer player) {
        ACTIVE.remove(player.m_20148_());
    }
}
