/*
 * Removes clutter from a running server on a timer: tick is called once per server tick, counts up
 * to the configured interval, announces the coming clear, and then calls run. run copies each
 * level's entities, filters them through shouldRemove and isProtected, counts the removals by kind
 * into a Result, and can then call sweepFire, which walks chunk sections near players through
 * sweepChunk and isFire. The public volatile switches are shared settings read on every pass,
 * while ticks and lastAnnounced are countdown state kept only by tick and reset. Result.message
 * builds the chat line that is broadcast and logged after each sweep.
 */
package com.valdenia.clear;

import com.valdenia.ValdeNia;
import com.valdenia.command.DiagCommand;
import com.valdenia.quest.NinjaQuests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Auto-clear-lag engine.
 *
 * <p>Every interval it sweeps every loaded level and removes the enabled categories: dropped
 * items, experience orbs, loose projectiles and falling blocks, optionally mobs, and fire blocks
 * near online players. Named, riding/ridden, decorative, villager, summoned, tamed, persistent
 * and leashed entities are never removed. Players get a warning at 30 seconds and a countdown
 * over the last 10 seconds.</p>
 */
public final class ClearLag {
    /**
     * Runtime switches read on every tick and sweep; volatile, so a write from another thread is
     * seen by the next read without locking.
     */
    public static volatile boolean enabled = true;
    /**
     * Seconds between sweeps; tick raises anything below COUNTDOWN_FROM to COUNTDOWN_FROM and
     * writes that value back here.
     */
    public static volatile int intervalSeconds = 180;
    public static volatile boolean clearItems = true;
    public static volatile boolean clearXp = true;
    public static volatile boolean clearProjectiles = true;
    public static volatile boolean clearMobs = false;
    /** Remove fire-family block fires near online players, including custom Amaterasu-style fire blocks. */
    public static volatile boolean clearFire = true;
    /** Version of the clear config format. */
    public static final int CONFIG_VERSION = 2;
    /** Chunk radius around every player that receives the clear-fire sweep (8 = a 17x17 chunk area). */
    public static volatile int fireRadiusChunks = 8;

    /**
     * Seconds-left thresholds: the chat warning fires at exactly WARN_AT, the action-bar countdown
     * covers COUNTDOWN_FROM down to 1, and the beeps cover SOUND_FROM down to 1.
     */
    private static final int WARN_AT = 30;
    private static final int COUNTDOWN_FROM = 10;
    private static final int SOUND_FROM = 3;

    /**
     * Server ticks since the last sweep or reset; tick assumes 20 of these make one second.
     */
    private static int ticks;
    /**
     * Last seconds-left value handled, so each second announces once even though it spans 20
     * ticks; -1 means nothing announced yet.
     */
    private static int lastAnnounced = -1;

    private ClearLag() {}

    public static int secondsLeft() {
        // Integer division rounds elapsed seconds down, so with intervalSeconds 180, ticks 0 to 19
        // give 180 and ticks 3590 gives 179 elapsed and 1 left; the max keeps the result from
        // going negative.
        return Math.max(0, intervalSeconds - ticks / 20);
    }

    /** Restart the interval countdown. */
    public static void reset() {
        ticks = 0;
        lastAnnounced = -1;
    }

    public static void tick(MinecraftServer server) {
        if (server == null || !enabled) return;
        // Keeps the full countdown inside the interval; an interval under WARN_AT still skips the
        // 30-second warning.
        if (intervalSeconds < COUNTDOWN_FROM) intervalSeconds = COUNTDOWN_FROM;
        ticks++;
        int left = secondsLeft();
        // Runs only on the first tick of each new second, because left changes once every 20
        // ticks.
        if (left != lastAnnounced) {
            lastAnnounced = left;
            if (left == WARN_AT) {
                broadcast(server, Component.m_237113_("Clearing " + what() + " in " + WARN_AT + " seconds.")
                    .m_130940_(ChatFormatting.YELLOW));
            } else if (left <= COUNTDOWN_FROM && left > 0) {
                for (ServerPlayer sp : server.m_6846_().m_11314_()) {
                    sp.m_5661_(Component.m_237113_("Clearing in " + left + "...")
                        .m_130940_(left <= SOUND_FROM ? ChatFormatting.RED : ChatFormatting.GOLD), true);
                    if (left <= SOUND_FROM) {
                        // Pitch climbs as the end nears: left 3 gives 1.0, 2 gives 1.25 and 1
                        // gives 1.5.
                        float pitch = 1.0F + (SOUND_FROM - left) * 0.25F;
                        sp.m_6330_(SoundEvents.f_12215_.m_203334_(), SoundSource.MASTER, 0.6F, pitch);
                    }
                }
                // At 10 seconds players also get a chat line on top of the action-bar text sent
                // above.
                if (left == COUNTDOWN_FROM) {
                    broadcast(server, Component.m_237113_("Clearing in " + COUNTDOWN_FROM + " seconds.")
                        .m_130940_(ChatFormatting.GOLD));
                }
            }
        }
        // With the default 180 seconds this fires on tick 3600; ticks and lastAnnounced are
        // cleared before the sweep so the next countdown starts from the full interval.
        if (ticks >= intervalSeconds * 20) {
            ticks = 0;
            lastAnnounced = -1;
            Result r = run(server);
            broadcast(server, r.message());
            ValdeNia.LOGGER.info("Clear: {}", r.message().getString());
            for (ServerPlayer sp : server.m_6846_().m_11314_()) {
                sp.m_6330_(SoundEvents.f_12210_.m_203334_(), SoundSource.MASTER, 0.5F, 1.0F);
            }
        }
    }

    /** Human-readable list of enabled subsystems for clear-lag warning broadcasts. */
    public static String what() {
        List<String> parts = new ArrayList<>();
        if (clearItems) parts.add("dropped items");
        if (clearXp) parts.add("xp orbs");
        if (clearProjectiles) parts.add("loose projectiles");
        if (clearMobs) parts.add("mobs");
        if (clearFire) parts.add("fire");
        if (parts.isEmpty()) return "nothing";
        if (parts.size() == 1) return parts.get(0);
        // Joins all but the last part with commas and adds the last with "and", e.g. items, xp and
        // fire give "dropped items, xp orbs and fire".
        return String.join(", ", parts.subList(0, parts.size() - 1)) + " and " + parts.get(parts.size() - 1);
    }

    /**
     * Removal counts from one sweep; total sums all five fields.
     */
    public record Result(int items, int xp, int projectiles, int mobs, int fire) {
        public int total() {
            return items + xp + projectiles + mobs + fire;
        }

        public Component message() {
            // All counts are non-negative, so a zero total means nothing was removed and the gray
            // line is used instead.
            if (total() == 0) {
                return Component.m_237113_("Nothing to clear.").m_130940_(ChatFormatting.GRAY);
            }
            StringBuilder sb = new StringBuilder("Cleared ");
            add(sb, items, "item");
            add(sb, xp, "orb");
            add(sb, projectiles, "projectile");
            add(sb, mobs, "mob");
            add(sb, fire, "fire block");
            // Each add leaves a trailing ", ", which the regex strips: items 3 and xp 1 build
            // "Cleared 3 items, 1 orb, " and end up as "Cleared 3 items, 1 orb.".
            return Component.m_237113_(sb.toString().replaceAll(", $", "") + ".")
                .m_130940_(ChatFormatting.GREEN);
        }

        private static void add(StringBuilder sb, int n, String noun) {
            // A count of 0 adds nothing; only 1 drops the plural "s".
            if (n > 0) sb.append(n).append(' ').append(noun).append(n == 1 ? "" : "s").append(", ");
        }
    }

    /** One sweep across all levels. */
    public static Result run(MinecraftServer server) {
        int items = 0;
        int xp = 0;
        int proj = 0;
        int mobs = 0;
        int fire = 0;
        for (ServerLevel level : server.m_129785_()) {
            // A copy, because discarding an entity takes it out of the level's live collection.
            List<Entity> all = new ArrayList<>();
            level.m_8583_().forEach(all::add);
            for (Entity e : all) {
                if (!shouldRemove(e)) continue;
                // shouldRemove passes only items, orbs, projectiles, falling blocks and mobs, so
                // this final branch counts both projectiles and falling blocks as projectiles.
                if (e instanceof ItemEntity) items++;
                else if (e instanceof ExperienceOrb) xp++;
                else if (e instanceof Mob) mobs++;
                else proj++;
                e.m_146870_();
            }
        }
        // The fire sweep runs after all entity removals and only when clearFire is set; otherwise
        // fire stays 0.
        if (clearFire) fire = sweepFire(server);
        return new Result(items, xp, proj, mobs, fire);
    }

    private static boolean shouldRemove(Entity e) {
        // Entities that fail the m_6084_ check and server players are never removed.
        if (e == null || !e.m_6084_() || e instanceof ServerPlayer) return false;
        // Protection is checked before the category switches, so a protected entity stays even
        // when its category is enabled.
        if (isProtected(e)) return false;
        if (e instanceof ItemEntity) return clearItems;
        if (e instanceof ExperienceOrb) return clearXp;
        // Falling blocks share the projectile switch; any entity matching none of these types
        // returns false and is kept.
        if (e instanceof Projectile || e instanceof FallingBlockEntity) return clearProjectiles;
        if (e instanceof Mob) return clearMobs;
        return false;
    }

    private static boolean isProtected(Entity e) {
        // Each check here protects on its own; the first match returns true.
        if (e.m_8077_()) return true;
        if (e.m_20159_() || e.m_20160_()) return true;
        if (e instanceof Boat
            || e instanceof AbstractMinecart) return true;
        // Decorations (paintings, item frames) and armor stands are never swept.
        if (e instanceof HangingEntity
            || e instanceof ArmorStand) return true;
        if (e instanceof AbstractVillager) return true;
        // Entities that NinjaQuests reports as summoned are kept whatever their type.
        if (NinjaQuests.isSummoned(e)) return true;
        if (e instanceof TamableAnimal tame && tame.m_21824_()) return true;
        if (e instanceof Mob mob) {
            // Persistent and leashed mobs are kept.
            if (mob.m_21532_()) return true;
            if (mob.m_21523_()) return true;
        }
        return false;
    }

    /**
     * Remove every fire block in the chunk area around each online player, across all levels.
     * Presence-checked per chunk section so sections without fire are never scanned, and
     * only loaded chunks around online players are touched.
     */
    private static int sweepFire(MinecraftServer server) {
        int removed = 0;
        // The radius is held between 1 and 32 chunks, so the default 8 scans a 17x17 area of 289
        // chunks per player.
        int r = Math.max(1, Math.min(32, fireRadiusChunks));
        for (ServerLevel level : server.m_129785_()) {
            // Built anew for each level, because chunk keys from different levels must not skip
            // each other.
            Set<Long> done = new HashSet<>();
            for (ServerPlayer sp : level.m_6907_()) {
                int cx = sp.m_146902_().f_45578_;
                int cz = sp.m_146902_().f_45579_;
                for (int dx = -r; dx <= r; dx++) {
                    for (int dz = -r; dz <= r; dz++) {
                        int x = cx + dx;
                        int z = cz + dz;
                        // Dedupe so overlapping player areas scan each chunk once.
                        if (!done.add(ChunkPos.m_45589_(x, z)) || !level.m_7232_(x, z)) continue;
                        removed += sweepChunk(level, level.m_6325_(x, z));
                    }
                }
            }
        }
        return removed;
    }

    private static int sweepChunk(ServerLevel level, ChunkAccess chunk) {
        int removed = 0;
        LevelChunkSection[] sections = chunk.m_7103_();
        for (int i = 0; i < sections.length; i++) {
            LevelChunkSection section = sections[i];
            // Null sections and sections for which m_188008_ holds are skipped before any block is
            // read.
            if (section == null || section.m_188008_()) continue;
            // Sections for which m_63002_ finds no block matching isFire are skipped, so only
            // sections that pass are scanned block by block.
            if (!section.m_63002_(ClearLag::isFire)) continue;
            // Section i starts 16 blocks above the one before it, counting from the chunk's
            // m_141937_ value; with -64 there, section 5 starts at y 16.
            int baseY = chunk.m_141937_() + i * 16;
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        if (!isFire(section.m_62982_(x, y, z))) continue;
                        // Section-local x and z are offset by the chunk's m_45604_ and m_45605_
                        // values to get world coordinates.
                        BlockPos pos = new BlockPos(chunk.m_7697_().m_45604_() + x, baseY + y,
                            chunk.m_7697_().m_45605_() + z);
                        // Each fire block is replaced by the default state of Blocks.f_50016_,
                        // with flags 3 combining block updates and a client send.
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                        removed++;
                    }
                }
            }
        }
        return removed;
    }

    /** Blocks in the fire tag plus any block whose id is "fire", ends in "_fire" or is "amaterasu". */
    private static boolean isFire(BlockState state) {
        // Blocks for which m_60795_ holds are rejected before the tag and registry lookups.
        if (state.m_60795_()) return false;
        if (state.m_204336_(BlockTags.f_13076_)) return true;
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (id == null) return false;
        String path = id.m_135815_();
        // Only the id path is compared, so the namespace is ignored: "soul_fire" matches by its
        // suffix, while "campfire" does not end in "_fire" and matches only through the tag.
        return path.equals("fire") || path.endsWith("_fire") || path.equals("amaterasu");
    }

    private static void broadcast(MinecraftServer server, Component line) {
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            // Each line goes through DiagCommand.raw to every player in the server's player list.
            DiagCommand.raw(sp, line);
        }
    }
}
