package com.valdenia.loot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Puts a killed mob's loot straight into the killer's inventory.
 *
 * Two paths can route the loot:
 *
 *  1. The IMMEDIATE path ({@link #onDrops}) — takes the stacks of a drop list that already knows its killer.
 *  2. The DEFERRED path ({@link #killerOf} / {@link #covers} / {@link #noteKill} / {@link #onItemSpawned}) —
 *     a kill is recorded with its killer, dimension, position and a short expiry; any item entity that spawns
 *     within {@link #RADIUS} of a live record is handed to that record's killer.
 *
 * Records expire after {@link #WINDOW_TICKS} ticks and are pruned in {@link #tick}. Whenever something is
 * delivered, the killer hears a short ping (if {@link #sound} is on).
 */
public final class AutoLoot {

    // One switch for the whole feature. Off = the vanilla drop.
    public static volatile boolean enabled = true;
    // Whether killing a player counts too (off = non-player mobs only).
    public static volatile boolean includePlayers = false;
    // Play the little "got it" ping when something goes into your inventory.
    public static volatile boolean sound = true;

    // How many ticks a recorded kill stays live for the spawn hook.
    private static final int WINDOW_TICKS = 10;
    // How far from the recorded death spot an item may be for the spawn hook to route it.
    private static final double RADIUS = 5.0;

    // A recorded kill: whose it is, where the mob fell and the game time after which the record is dead.
    private record Kill(UUID killer, ResourceKey<Level> dim, double x, double y, double z, long expires) {}
    /**
     * Every read and write of PENDING happens inside synchronized (PENDING). Kills are appended in
     * order, so when two live records both cover an item, the earlier kill gets it.
     */
    private static final List<Kill> PENDING = new ArrayList<>();

    /**
     * Static-only holder; never instantiated.
     */
    private AutoLoot() {}

    /**
     * The player responsible for this kill: the direct attacker, the owner of the projectile that hit, or
     * otherwise the player the victim credits with the kill. Null if no player is responsible.
     */
    public static ServerPlayer killerOf(LivingEntity victim, Entity direct) {
        // A direct attacker wins over a projectile owner, and both win over the player the victim
        // credits.
        if (direct instanceof ServerPlayer p) return p;
        if (direct instanceof Projectile proj && proj.m_19749_() instanceof ServerPlayer p) return p;
        if (victim != null && victim.m_21232_() instanceof ServerPlayer p) return p;
        return null;
    }

    /**
     * Does the feature want this victim at all? Needs the feature on and, unless {@link #includePlayers} is set,
     * a non-player victim.
     */
    public static boolean covers(LivingEntity victim) {
        if (!enabled || victim == null) return false;
        return includePlayers || !(victim instanceof Player);
    }

    /**
     * Record a kill: note where the mob fell and when, keyed to its killer. The item grabbing itself happens in
     * {@link #onItemSpawned}.
     */
    public static void noteKill(LivingEntity victim, ServerPlayer killer) {
        if (killer == null || victim == null) return;
        long now = victim.m_9236_().m_46467_();
        synchronized (PENDING) {
            // The expiry is the victim level's time plus WINDOW_TICKS. A kill at 1000 expires at
            // 1010, stays live through tick 1010 and is pruned at 1011. The UUID is stored rather
            // than the player, so a killer who has left is later looked up as null.
            PENDING.add(new Kill(killer.m_20148_(), victim.m_9236_().m_46472_(), victim.m_20185_(), victim.m_20186_(), victim.m_20189_(), now + WINDOW_TICKS));
        }
    }

    /** Called once per server tick — drops expired records so the list stays tiny. */
    public static void tick(MinecraftServer server) {
        if (server == null) return;
        synchronized (PENDING) {
            // Checked under the lock so an empty list skips the time lookup.
            if (PENDING.isEmpty()) return;
            long now = server.m_129783_().m_46467_();
            PENDING.removeIf(k -> now > k.expires());
        }
    }

    /** Forget every recorded kill. */
    public static void clear() {
        synchronized (PENDING) { PENDING.clear(); }
    }

    /**
     * The killer of the first live record in this item's dimension whose spot is within {@link #RADIUS} of the
     * item, or null if there is none (or that player is not online).
     */
    private static ServerPlayer claimFor(MinecraftServer server, ItemEntity item) {
        ResourceKey<Level> dim = item.m_9236_().m_46472_();
        long now = item.m_9236_().m_46467_();
        UUID owed = null;
        synchronized (PENDING) {
            for (Kill k : PENDING) {
                // Expired records can still be in the list until the next tick() prunes them, so
                // they are skipped here too.
                if (now > k.expires()) continue;
                if (!k.dim().equals(dim)) continue;
                double dx = k.x() - item.m_20185_(), dy = k.y() - item.m_20186_(), dz = k.z() - item.m_20189_();
                // Squared distances avoid a square root, and the boundary counts. An offset of (3,
                // 0, 4) gives 25, which equals RADIUS² and matches. The record is not consumed, so
                // one kill routes every item spawning near it during its window.
                if (dx * dx + dy * dy + dz * dz <= RADIUS * RADIUS) { owed = k.killer(); break; }
            }
        }
        // The player lookup happens outside the lock and yields null when the killer is offline.
        return owed == null ? null : server.m_6846_().m_11259_(owed);
    }

    /**
     * The IMMEDIATE path — moves as much of each drop as fits into the killer's inventory. Fully taken drops are
     * removed from {@code drops}; partially taken ones keep the remainder.
     */
    public static void onDrops(Collection<ItemEntity> drops, ServerPlayer killer) {
        if (!ready(killer) || drops.isEmpty()) return;
        boolean any = false;
        Iterator<ItemEntity> it = drops.iterator();
        while (it.hasNext()) {
            ItemEntity ie = it.next();
            // The change is made on a copy; the entity's stack is only replaced below once
            // something was actually taken.
            ItemStack stack = ie.m_32055_().m_41777_();
            if (stack.m_41619_()) continue;
            int before = stack.m_41613_();
            killer.m_150109_().m_36054_(stack);                        // deposit what fits; the rest stays behind
            if (stack.m_41613_() == before) continue;                // inventory full — not taken, keep on ground
            any = true;
            // Removed through the iterator so the collection is not modified mid-iteration.
            if (stack.m_41619_()) it.remove();                        // fully taken — remove from the drops
            else ie.m_32045_(stack);                                   // partially taken — leave the remainder
        }
        // At most one ping per call, however many stacks went in.
        if (any) ping(killer);
    }

    /**
     * The DEFERRED path — for an item entity about to spawn near a recorded kill, moves what fits into the
     * killer's inventory. Returns true when the whole stack was taken, so the spawn should be cancelled.
     * Items that already have an owner are left alone.
     */
    public static boolean onItemSpawned(MinecraftServer server, ItemEntity item) {
        if (!enabled || server == null || item == null) return false;
        // claimFor locks again, so the list may change between these two checks; it copes with
        // finding nothing.
        synchronized (PENDING) { if (PENDING.isEmpty()) return false; }   // common case: no recorded kill
        ServerPlayer killer = claimFor(server, item);
        if (!ready(killer)) return false;
        // Checked after the claim: an owned item near a kill stays on the ground and the record
        // stays live.
        if (item.m_19749_() != null) return false;               // already owned by someone
        ItemStack stack = item.m_32055_().m_41777_();
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        killer.m_150109_().m_36054_(stack);
        if (stack.m_41613_() == before) return false;            // full inventory — leave it on the ground
        ping(killer);
        // Returning true tells the caller to cancel the spawn; on a partial take, the remainder is
        // written back and still spawns.
        if (stack.m_41619_()) return true;                        // fully absorbed — cancel the spawn
        item.m_32045_(stack);
        return false;                                            // partial — spawn the leftover
    }

    /** True if the player is alive and still connected. */
    private static boolean ready(ServerPlayer p) {
        return p != null && p.m_6084_() && !p.m_9232_();
    }

    /** The small "got it" sound — confirms delivery without being a blaring notification. */
    private static void ping(ServerPlayer p) {
        if (!sound) return;
        // Volume is 0.2. Pitch is 2.0 plus 1.4 times the difference of two random draws; draws of
        // 0.5 and 0.25 give 2.35.
        p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), SoundEvents.f_12019_, SoundSource.PLAYERS, 0.2f,
                (p.m_217043_().m_188501_() - p.m_217043_().m_188501_()) * 1.4f + 2.0f);
    }

    // ------------------------------------------------------------------ persistence

    public static CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("On", enabled);
        tag.m_128379_("Players", includePlayers);
        tag.m_128379_("Sound", sound);
        return tag;
    }

    public static void load(CompoundTag tag) {
        // An empty tag leaves all three flags as they are.
        if (tag.m_128456_()) return;
        // A missing "On" or "Sound" loads as true, matching the field defaults. A missing
        // "Players" loads as false.
        enabled = !tag.m_128441_("On") || tag.m_128471_("On");
        includePlayers = tag.m_128471_("Players");
        sound = !tag.m_128441_("Sound") || tag.m_128471_("Sound");
    }
}
