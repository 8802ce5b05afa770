package com.valdenia.jutsu;

import com.valdenia.ValdeNia;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;

/**
 * Watches each player's persisted jutsu cooldown ints (one per tag in {@link JutsuTags#ALL}). When a
 * value goes UP the player just cast that jutsu: the cast is marked for {@link JutsuDamageScaler} and,
 * when cooldown tuning is active, the cooldown is rewritten to the tuned value and pushed to the client
 * HUD through the jutsu mod's own {@code SCJutsuSyncPacket}. Banned jutsu are left to {@link JutsuBans}.
 */
public final class JutsuCooldownScaler {

    /** Ticks between polls. */
    private static final int INTERVAL = 2;

    /** player uuid -> last-seen cooldown tick value per ninjutsu tag. */
    private static final Map<UUID, Map<String, Integer>> SEEN = new ConcurrentHashMap<>();

    /**
     * With INTERVAL 2, every other call polls.
     */
    private static int throttle = 0;

    // Lazy reflection into the Ninshu packet channel (no compile-time dependency).
    private static boolean reflectTried = false;
    private static Object channel;        // ninshuorigins.PACKET_HANDLER
    private static Method channelSend;     // SimpleChannel.send(PacketTarget, Object)
    private static Constructor<?> syncPacketCtor; // SCJutsuSyncPacket(String, int)

    private JutsuCooldownScaler() {}

    public static void tick(MinecraftServer server) {
        if (server == null) return;
        if (++throttle < INTERVAL) return;
        throttle = 0;
        // Skip polling entirely when neither feature is on.
        if (!JutsuTuning.cooldownActive() && !JutsuTuning.damageActive()) return;
        if (!ModList.get().isLoaded(JutsuBridge.NINSHU)) return; // no jutsu mod → don't start reflection

        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            CompoundTag data = sp.getPersistentData();
            // A newly seen player starts from 0, so a nonzero cooldown found on the first poll
            // counts as a cast.
            Map<String, Integer> seen = SEEN.computeIfAbsent(sp.m_20148_(), k -> new HashMap<>());
            for (String tag : JutsuTags.ALL) {
                // Banned jutsu are pinned by JutsuBans; skip them so the pin never reads as a cast.
                if (JutsuBans.isBanned(tag)) { continue; }
                int cur = data.m_128451_(tag);
                int prev = seen.getOrDefault(tag, 0);
                // Only an increase counts. A cooldown counting down, or staying at 0, is just
                // recorded.
                if (cur > prev && cur > 0) {
                    // The cooldown went up: the player just cast this jutsu.
                    // Tell the damage scaler which jutsu this cast was.
                    JutsuDamageScaler.markCast(sp.m_20148_(), tag);
                    int target = cur;
                    // Only a rewrite to a different value writes the tag and sends a packet.
                    if (JutsuTuning.cooldownActive()) target = JutsuTuning.resolveCooldown(tag, cur);
                    if (target != cur) {
                        data.m_128405_(tag, target);
                        // The HUD keeps its own copy; push the rewritten cooldown to it.
                        resync(sp, tag, target);
                    }
                    // The tuned value is stored, not cur, so the rewrite itself isn't read as a
                    // new cast on the next poll.
                    seen.put(tag, target);
                } else {
                    // No cast: just remember the current value.
                    seen.put(tag, cur);
                }
            }
        }

        // Drop entries for players who left, so SEEN doesn't grow forever.
        SEEN.keySet().removeIf(id -> server.m_6846_().m_11259_(id) == null);
    }

    /** Forget a player's cooldown memory. */
    public static void forget(UUID id) { SEEN.remove(id); }

    /** Clear all per-player cooldown memory. */
    public static void clear() { SEEN.clear(); }

    /**
     * Reset every jutsu cooldown on a player to zero, resyncing each cleared cooldown to the client HUD.
     */
    public static void clearCooldowns(ServerPlayer sp) {
        if (sp == null) return;
        CompoundTag data = sp.getPersistentData();
        for (String tag : JutsuTags.ALL) {
            // Tags already at 0 are skipped, so no packet is sent for them.
            if (data.m_128451_(tag) == 0) continue;
            data.m_128405_(tag, 0);
            resync(sp, tag, 0);
        }
        Map<String, Integer> seen = SEEN.get(sp.m_20148_());
        // Banned tags are zeroed here too, and JutsuBans raises them back to PIN on its next
        // sweep.
        if (seen != null) seen.clear();
    }

    /**
     * Reflectively send the mod's own {@code SCJutsuSyncPacket(tag, value)} so the client HUD takes the new
     * cooldown — the HUD reads a separate in-memory map, not the persisted tag we just wrote.
     */
    private static void resync(ServerPlayer sp, String tag, int value) {
        // Without reflection the persisted value is still changed, but the HUD keeps its old
        // number.
        if (!ensureReflection()) return;
        try {
            Object packet = syncPacketCtor.newInstance(tag, value);
            channelSend.invoke(channel, PacketDistributor.PLAYER.with(() -> sp), packet);
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Jutsu HUD resync failed: {}", t.toString());
        }
    }

    /** Lazily resolve the Ninshu packet channel + send/packet constructors. False if unreachable. */
    private static boolean ensureReflection() {
        // A non-null channel means an earlier success. After one failed attempt reflectTried makes
        // every later call return false without retrying.
        if (channel != null) return true;
        if (reflectTried) return false;
        reflectTried = true;
        try {
            Class<?> mod = Class.forName("net.saberart.ninshuorigins.NinshuOrigins");
            channel = mod.getField("PACKET_HANDLER").get(null);

            Class<?> syncPacket = Class.forName("net.saberart.ninshuorigins.client.network.SCJutsuSyncPacket");
            syncPacketCtor = syncPacket.getConstructor(String.class, int.class);

            // SimpleChannel.send(PacketTarget, Object)
            Class<?> target = Class.forName("net.minecraftforge.network.PacketDistributor$PacketTarget");
            channelSend = channel.getClass().getMethod("send", target, Object.class);
            return true;
        } catch (Throwable t) {
            ValdeNia.LOGGER.warn("Jutsu cooldown HUD sync unavailable (reflection): {}", t.toString());
            // Reset so a partial result (channel found, a later step failed) isn't taken for
            // success on the next call.
            channel = null;
            return false;
        }
    }

}
