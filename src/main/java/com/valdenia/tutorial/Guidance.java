package com.valdenia.tutorial;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The directions. A boss bar showing the label, the distance in blocks and a
 * direction, which fills and changes colour as the player gets closer, and a
 * glow on the nearest matching entity at the target once the player is near.
 */
public final class Guidance {
    private Guidance() {
    }

    /** At or past this distance the bar reads empty. */
    private static final double EMPTY_AT = 150.0;

    /**
     * Plain HashMaps with no locking, so every call into this class has to come from the same
     * thread.
     */
    private static final Map<UUID, ServerBossEvent> BARS = new HashMap<>();

    /** The entity each player is currently made to glow. */
    private static final Map<UUID, Integer> GLOWING = new HashMap<>();

    /** Within one and a half times this of a marker the entity there glows. */
    private static final double GLOW_RANGE = 64;

    /** Show or update the compass bar for one player. */
    public static void show(ServerPlayer player, String label, double dist, String where) {
        // One bar per player, created once and then reused. Later calls only change its text, fill
        // and colour.
        ServerBossEvent bar = BARS.get(player.m_20148_());
        if (bar == null) {
            bar = new ServerBossEvent(Component.m_237119_(), BossEvent.BossBarColor.GREEN,
                    BossEvent.BossBarOverlay.PROGRESS);
            bar.m_7003_(false);
            bar.m_7005_(false);
            bar.m_7006_(false);
            BARS.put(player.m_20148_(), bar);
            bar.m_6543_(player);
        } else if (!bar.m_8324_().contains(player)) {
            bar.m_7706_();
            bar.m_6543_(player);
        }

        // Rounded only for the label. The fill and colour below use the unrounded distance.
        int blocks = (int) Math.round(dist);
        bar.m_6456_(Text.colour("&f" + label + "  &7" + blocks + " blocks  " + where));

        // Empty when far away, full as the player arrives.
        double progress = 1.0 - (dist / EMPTY_AT);
        bar.m_142711_((float) Math.max(0.0, Math.min(1.0, progress)));

        // 16 or less is green and 60 or less is yellow. So 60.0 is yellow and 60.1 is red.
        BossEvent.BossBarColor colour = dist <= 16 ? BossEvent.BossBarColor.GREEN
                : dist <= 60 ? BossEvent.BossBarColor.YELLOW : BossEvent.BossBarColor.RED;
        // The colour is set only when it changes, so an unchanged colour is not pushed again on
        // every call.
        if (bar.m_18862_() != colour) {
            bar.m_6451_(colour);
        }
    }

    public static void clear(ServerPlayer player) {
        ServerBossEvent bar = BARS.remove(player.m_20148_());
        if (bar != null) {
            bar.m_7706_();
            bar.m_8321_(false);
        }
        unglow(player);
    }

    /**
     * Make the nearest matching entity to a point glow, and undo it when the
     * player moves away, nothing matches any more, or the entity is already
     * glowing for some other reason.
     */
    public static void glow(ServerPlayer player, Vec3 target, Predicate<Entity> match) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Beyond 96 blocks (64 × 1.5) from the target, any glow is dropped.
        if (player.m_20182_().m_82554_(target) > GLOW_RANGE * 1.5) {
            unglow(player);
            return;
        }
        Entity best = null;
        double bestDist = Double.MAX_VALUE;
        // The box reaches 24 blocks each way horizontally and 16 vertically from the target.
        // Matches outside it are never considered.
        AABB box = new AABB(target.m_82492_(24, 16, 24), target.m_82520_(24, 16, 24));
        List<Entity> near = level.m_6249_(null, box, match::test);
        for (Entity e : near) {
            double d = e.m_20182_().m_82554_(target);
            // Strict less-than, so on a tie the entity listed first wins.
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        if (best == null) {
            unglow(player);
            return;
        }
        Integer lit = GLOWING.get(player.m_20148_());
        if (lit != null && lit == best.m_19879_()) {
            return; // already glowing the right one
        }
        // An entity that is already glowing without being tracked here is left alone. Untracked
        // glows are therefore never switched off by this class.
        if (best.m_146886_()) {
            unglow(player);
            return;
        }
        // The previous entity goes dark before the new one lights, so each player keeps at most
        // one glowing entity.
        unglow(player);
        best.m_146915_(true);
        GLOWING.put(player.m_20148_(), best.m_19879_());
    }

    private static void unglow(ServerPlayer player) {
        // Removed before the lookup, so an entity that cannot be found is simply forgotten.
        Integer id = GLOWING.remove(player.m_20148_());
        if (id == null) {
            return;
        }
        // Every level, since the player may have changed dimension since it was lit.
        for (ServerLevel level : player.m_20194_().m_129785_()) {
            Entity e = level.m_6815_(id);
            if (e != null) {
                e.m_146915_(false);
            }
        }
    }

    public static void forget(ServerPlayer player) {
        clear(player);
    }
}
