package com.valdenia.tutorial;

import com.valdenia.ValdeNia;
import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.data.SpawnerEntry;
import com.valdenia.ninja.NinjaSummoner;
import com.valdenia.ninshu.ProficiencyBridge;
import com.valdenia.quest.NinjaQuests;
import com.valdenia.quest.QuestBridge;
import com.valdenia.quest.QuestGiverIndex;
import com.valdenia.rank.Villages;
import com.valdenia.ryo.RyoBridge;
import com.valdenia.warp.WarpBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Static access point for the tutorial engine: the per-player
 * {@link Progress} map, the server tick that advances it, and the event hooks
 * other modules call into.
 *
 * <p><b>Resilience.</b> {@link #tick} catches {@link Throwable} around a
 * whole player update, so a bad step can stall one player's tutorial but can
 * neither crash the server tick nor the other players. If a step's trigger
 * stops being satisfiable, {@code skip} and {@code force} are the escape
 * hatches, and a step timeout does it automatically.</p>
 *
 * <p><b>Tick budget.</b> The tick body runs for every active player, so the
 * checks stay cheap and spread out: the chat drip and the guidance refresh
 * are throttled, the particle effect is rate-limited, and triggers are only
 * checked every few ticks.</p>
 */
public final class Tutorial {

    private Tutorial() {}

    /** Proficiency keys summed to detect stat spending. */
    private static final String[] SPENDABLE = {
        "Ninjutsu", "Genjutsu", "Shurikenjutsu", "Summoning", "Mitejutsu",
        "Kinjutsu", "Senjutsu", "Medical", "StaminaStat",
    };

    /** Persistent-data flag on entities the tutorial spawned. */
    private static final String MARK = "ValdeNiaSpawned";

    /** Persistent-data key holding the rank the tutorial asked for. */
    private static final String MARK_RANK = "ValdeNiaRank";

    /** Runtime switch; when off, the tutorial neither auto-starts nor ticks. */
    public static volatile boolean enabled = true;

    /**
     * Every read and write of the map locks on the map itself. The Progress objects it holds are
     * changed outside that lock.
     */
    private static final Map<UUID, Progress> PROGRESS = new HashMap<>();

    /** Ticks on a waiting step before the player is reminded what it waits for. */
    private static final int STUCK_TICKS = 1800;

    // ==================================================================
    //  Lifecycle
    // ==================================================================

    /** Whether the engine should run at all: the config carries steps and the command switch is on. */
    public static boolean active() {
        // All three must hold: the command switch, the config switch, and at least one configured
        // step.
        return enabled && TutorialConfig.enabled && TutorialConfig.size() > 0;
    }

    /** First-join hook: starts the tutorial when the engine is active. */
    public static void onFirstJoin(ServerPlayer player) {
        if (!active()) return;
        start(player);
    }

    /** (Re)starts a player at step 0 with a fresh baseline. */
    public static void start(ServerPlayer player) {
        // Only the config size is checked here, so a restart works even while the engine is
        // switched off. It just won't tick.
        if (TutorialConfig.size() == 0) return;
        Progress p = new Progress(player.m_20148_());
        // Any earlier Progress for this player is replaced outright, so its kills, flags and
        // baselines are dropped.
        synchronized (PROGRESS) { PROGRESS.put(player.m_20148_(), p); }
        p.index = 0;
        p.finished = false;
        openStep(player, p, TutorialConfig.at(0));
    }

    public static Progress of(UUID id) {
        synchronized (PROGRESS) { return PROGRESS.get(id); }
    }

    /** Whether this player has a tutorial still in progress. */
    public static boolean isRunning(ServerPlayer player) {
        Progress p = of(player.m_20148_());
        return p != null && !p.finished;
    }

    /** Ends the tutorial for {@code player}. */
    public static boolean skip(ServerPlayer player) {
        Progress p = of(player.m_20148_());
        if (p == null || p.finished) return false;
        // The entry stays in the map, marked finished, so saves keep it and describeAll leaves it
        // out.
        p.finished = true;
        clearGuidance(player);
        player.m_213846_(Text.colour("&7Tutorial closed. Run &f/tutorial restart&7 if you want it again."));
        return true;
    }

    /** Opens the tutorial over from step 0 for {@code player}. */
    public static void restart(ServerPlayer player) {
        start(player);
    }

    /** Completes the current step by hand, running its completion commands. */
    public static boolean force(ServerPlayer player) {
        Progress p = of(player.m_20148_());
        if (p == null || p.finished) return false;
        Step s = TutorialConfig.at(p.index);
        if (s == null) return false;
        // This completes the step even mid-chat and still runs its completion commands.
        complete(player, p, s);
        return true;
    }

    // ==================================================================
    //  Server tick
    // ==================================================================

    /** Per-tick driver for every online player with a running tutorial. */
    public static void tick(MinecraftServer server) {
        if (!active()) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            Progress p = of(player.m_20148_());
            if (p == null || p.finished) continue;
            try {
                tickPlayer(player, p);
            } catch (Throwable t) {
                // A bad step must never take the tick (or the server) down
                // with it; log it and carry on.
                ValdeNia.LOGGER.warn("Tutorial tick failed for {}: {}",
                    player.m_36316_().getName(), t.toString());
            }
        }
    }

    /** One tick of a running step: drip the chat lines, refresh guidance, then check the trigger. */
    private static void tickPlayer(ServerPlayer player, Progress p) {
        Step s = TutorialConfig.at(p.index);
        // An index past the end of the config, for example after the config shrank, ends the
        // tutorial rather than stalling it.
        if (s == null) { p.finished = true; return; }
        p.ticks++;
        boolean talking = p.linesSent < s.chat.size();
        if (talking) {
            // Line n is due at delayTicks + n * lineSpacingTicks. With a delay of 40 and a spacing
            // of 30, line 0 goes at tick 40, line 1 at 70 and line 2 at 100. At most one line is
            // sent per tick.
            int due = s.delayTicks + p.linesSent * s.lineSpacingTicks;
            if (p.ticks >= due) {
                player.m_213846_(Text.colour(Text.fill(s.chat.get(p.linesSent), player, p)));
                p.linesSent++;
                // The button follows the last chat line.
                if (p.linesSent == s.chat.size() && !s.buttonCommand.isEmpty()) {
                    player.m_213846_(Text.button(Text.fill(s.buttonLabel, player, p),
                        Text.fill(s.buttonCommand, player, p)));
                }
            }
        }
        // Guidance refreshes every 10 ticks even while chat is still dripping. Particles run once
        // every 20 ticks, and only after the chat is done.
        if (p.ticks % 10 == 0) showGuidance(player, p, s);
        if (p.ticks % 20 == 0 && !talking) guideParticles(player, s);
        // The reminder, the trigger and the timeout all wait until every chat line is out. A
        // timeout shorter than the chat drip therefore completes on the first multiple-of-5 tick
        // after the last line.
        if (talking) return;
        nudgeIfStuck(player, p, s);
        // Triggers are polled on every fifth tick only.
        if (p.ticks % 5 != 0) return;
        if (satisfied(s.wait, player, p) || timedOut(s, p)) {
            complete(player, p, s);
        }
    }

    /** Tells the player once per step what a long-waiting step is waiting for. */
    private static void nudgeIfStuck(ServerPlayer player, Progress p, Step s) {
        if (p.nudged || s.wait.isNone()) return;
        // 1800 ticks is 90 seconds at 20 ticks per second.
        if (p.ticks < STUCK_TICKS) return;
        p.nudged = true;
        player.m_213846_(Text.colour("&8Still on this step? It is waiting for " + s.wait.describe()
            + ". You can leave the guide with &f/tutorial skip&8."));
    }

    private static boolean timedOut(Step s, Progress p) {
        // A timeout of zero or less disables it.
        return s.timeoutTicks > 0 && p.ticks > s.timeoutTicks;
    }

    // ==================================================================
    //  Step flow
    // ==================================================================

    /**
     * Opens step {@code s} for {@code player}. A step whose skip condition is
     * already satisfied when opened is passed through silently.
     */
    private static void openStep(ServerPlayer player, Progress p, Step s) {
        if (s == null) { p.finished = true; return; }
        // The baselines are taken before the skip check, so MONEY, STAT_SPENT and QUEST_TAKEN
        // compare against the moment the step opened, including when skipIf reads them.
        p.beginStep();
        p.moneyAtStart = money(player);
        p.statAtStart = statSum(player);
        p.questsAtStart = QuestBridge.activeQuestCount(player);
        // A skipped step runs no onStart commands and shows no title or sound. A run of skipped
        // steps recurses through advance once per step.
        if (s.skipIf != null && satisfied(s.skipIf, player, p)) {
            advance(player, p);
            return;
        }
        runCommands(player, s.onStart, p);
        if (!s.title.isEmpty() || !s.subtitle.isEmpty()) {
            // The animation is 10 ticks of fade-in, 60 ticks on screen and 20 ticks of fade-out.
            // The subtitle is sent before the title so that it shows together with it.
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
            if (!s.subtitle.isEmpty()) {
                player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Text.colour(Text.fill(s.subtitle, player, p))));
            }
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Text.colour(Text.fill(s.title, player, p))));
        }
        playSound(player, s.sound);
    }

    private static void complete(ServerPlayer player, Progress p, Step s) {
        // The completion commands run while p.index still points at the step being completed,
        // before advance moves it on.
        runCommands(player, s.onComplete, p);
        clearGuidance(player);
        advance(player, p);
    }

    private static void advance(ServerPlayer player, Progress p) {
        p.index++;
        if (p.index >= TutorialConfig.size()) {
            p.finished = true;
            clearGuidance(player);
            return;
        }
        openStep(player, p, TutorialConfig.at(p.index));
    }

    // ==================================================================
    //  Effects
    // ==================================================================

    /**
     * Runs a step's commands from the server's command source at permission
     * level 4 with output suppressed, after filling in the placeholders for
     * {@code player}. The lists come from the tutorial config, not from players.
     */
    private static void runCommands(ServerPlayer player, List<String> commands, Progress p) {
        if (commands.isEmpty()) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        for (String raw : commands) {
            String cmd = Text.fill(raw, player, p).trim();
            if (cmd.isEmpty()) continue;
            // The dispatcher takes command text without the leading slash. Each failing command is
            // logged and the rest still run.
            if (cmd.startsWith("/")) cmd = cmd.substring(1);
            try {
                server.m_129892_().m_230957_(
                    server.m_129893_().m_81325_(4).m_81324_(), cmd);
            } catch (Throwable t) {
                ValdeNia.LOGGER.warn("Tutorial command failed [{}]: {}", cmd, t.toString());
            }
        }
    }

    /** Plays sound {@code id} to the player on the master channel. Unknown ids are ignored. */
    private static void playSound(ServerPlayer player, String id) {
        if (id == null || id.isEmpty()) return;
        try {
            ResourceLocation key = ResourceLocation.m_135820_(id);
            if (key == null) return;
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(key);
            if (sound == null) return;
            // Volume 0.7 and pitch 1.0.
            player.m_6330_(sound, SoundSource.MASTER, 0.7f, 1.0f);
        } catch (Throwable ignored) {}
    }

    // ==================================================================
    //  Triggers
    // ==================================================================

    /** Server-side trigger check. */
    private static boolean satisfied(Trigger t, ServerPlayer player, Progress p) {
        if (t == null) return true;
        switch (t.type) {
            case NONE:             return true;
            case MANUAL:           return false; // only skip, force or a timeout move past it
            case NO_VILLAGE: {
                String v = villageOf(player);
                // villageOf returns "" when its lookup throws, so a failed lookup also counts as
                // having no village.
                return v == null || v.isEmpty();
            }
            case QUEST:            return FtbQuestBridge.isCompleted(player, t.match);
            case CLAN: {
                String clan = safeClan(player);
                // The literal "none", in any case, also counts as having no clan.
                return clan != null && !clan.isEmpty() && !clan.equalsIgnoreCase("none");
            }
            case PROFICIENCIES:    return proficienciesChosen(player);
            case MENU:             return p.menuOpened;
            // Any change counts, up or down. Because money() reports 0 when the lookup throws, a
            // failed lookup against a nonzero baseline also satisfies this.
            case MONEY:            return money(player) != p.moneyAtStart;
            // Only a rise counts; a falling sum never satisfies the trigger.
            case STAT_SPENT:       return statSum(player) > p.statAtStart;
            case QUEST_TAKEN: {
                if (p.questTaken) return true; // set by noteQuestTaken
                int now = QuestBridge.activeQuestCount(player);
                // A negative count means the quest module could not answer.
                if (now < 0 || p.questsAtStart < 0) return false; // no signal: never guess
                return now > p.questsAtStart;
            }
            case KILLS:            return p.kills >= t.count;
            case ITEM:             return hasItem(player, t.match);
            case NEAR_POINT: {
                double d = Points.distance(Points.get(t.name), player);
                // A negative distance means the point is unknown or cannot be measured for this
                // player.
                return d >= 0 && d <= t.radius;
            }
            case NEAR_QUESTGIVER: {
                Vec3 target = questGiverTarget(player);
                return target != null && player.m_20182_().m_82554_(target) <= t.radius;
            }
            case WARP: {
                Vec3 target = warpTarget(player, t.name);
                return target != null && player.m_20182_().m_82554_(target) <= t.radius;
            }
            case NEAR_SPAWNER: {
                // Proximity to the nearest matching ninja spawner from the saved spawner list.
                Vec3 target = nearestSpawner(player, t.rank);
                return target != null && player.m_20182_().m_82554_(target) <= t.radius;
            }
            default:               return false;
        }
    }

    private static boolean proficienciesChosen(ServerPlayer player) {
        try {
            if (ProficiencyBridge.getBool(player, "Proficiency_Chosen")) return true;
            // Fallback: two or more proficiency bits on means the screen was answered.
            int mask = ProficiencyBridge.getInt(player, "Proficiency_Mask");
            // For example, a mask of 0b101 has two bits set and counts as chosen.
            return Integer.bitCount(mask) >= 2;
        } catch (Throwable t) {
            return false;
        }
    }

    /** The player's raw clan, not only an accepted one, or "" when the lookup fails. */
    private static String safeClan(ServerPlayer player) {
        try {
            return ProficiencyBridge.clanOf(player, false);
        } catch (Throwable t) {
            return "";
        }
    }

    private static long money(ServerPlayer player) {
        try {
            return RyoBridge.getRyo(player);
        } catch (Throwable t) {
            return 0L;
        }
    }

    private static int statSum(ServerPlayer player) {
        int total = 0;
        for (String key : SPENDABLE) {
            try {
                // A key whose lookup throws adds nothing to the sum.
                total += ProficiencyBridge.getInt(player, key);
            } catch (Throwable ignored) {}
        }
        return total;
    }

    /** Whether the inventory holds any stack whose id contains {@code match}. */
    private static boolean hasItem(ServerPlayer player, String match) {
        if (match == null || match.isEmpty()) return false;
        String want = match.toLowerCase(Locale.ROOT);
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41619_()) continue;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            // This is a substring match on the full namespaced id, so "kunai" matches any item id
            // containing it.
            if (id != null && id.toString().toLowerCase(Locale.ROOT).contains(want))
                return true;
        }
        return false;
    }

    /**
     * A named warp's position, but only within {@code player}'s dimension; a
     * warp elsewhere reports no target.
     */
    private static Vec3 warpTarget(ServerPlayer player, String rawName) {
        // Placeholders are filled without a Progress here.
        String name = Text.fill(rawName, player, null);
        if (name.isEmpty()) return null;
        WarpBridge.Spot spot = WarpBridge.coords(name);
        if (spot == null) return null;
        String dim = player.m_9236_().m_46472_().m_135782_().toString();
        // A warp with an empty dimension matches every dimension.
        if (!spot.dim().isEmpty() && !spot.dim().equals(dim)) return null;
        return new Vec3(spot.x(), spot.y(), spot.z());
    }

    /**
     * The nearest unpaused ninja spawner in the player's dimension for
     * {@code rank}; a negative rank matches any. An exact rank match is
     * preferred, then a looser one that also accepts spawners without a rank.
     */
    private static Vec3 nearestSpawner(ServerPlayer player, int rank) {
        Vec3 exact = nearestSpawner(player, rank, false);
        if (exact != null) return exact;
        return nearestSpawner(player, rank, true);
    }

    /** One pass of the scan. {@code loose} also accepts spawners whose rank is unset. */
    private static Vec3 nearestSpawner(ServerPlayer player, int rank, boolean loose) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return null;
        Vec3 best = null;
        double bestDist = Double.MAX_VALUE;
        try {
            for (SpawnerEntry e : ValdeNiaSavedData.get(server).getSpawners().values()) {
                if (e.paused) continue;
                if (!e.dimension.equals(player.m_9236_().m_46472_())) continue;
                if (!isNinjaSpawner(e)) continue;
                // With a rank of 2, the strict pass keeps only spawners whose ninjaRank is 2, and
                // the loose pass also keeps spawners with a negative (unset) rank. A negative
                // requested rank skips this filter in both passes, so the second pass can only
                // repeat the first.
                if (rank >= 0 && (loose ? (e.ninjaRank >= 0 && e.ninjaRank != rank)
                                        : e.ninjaRank != rank)) continue;
                double d = player.m_20182_().m_82554_(e.pos);
                if (d < bestDist) { bestDist = d; best = e.pos; }
            }
        } catch (Throwable ignored) {}
        return best;
    }

    private static boolean isNinjaSpawner(SpawnerEntry e) {
        return e.entityType != null && e.entityType.equals(NinjaSummoner.NINJA_ID);
    }

    /** The nearest spawner for {@code rank}; exact rank first, then the looser match. */
    public static Vec3 nearestNinjaSpawner(ServerPlayer player, int rank) {
        return nearestSpawner(player, rank);
    }

    // ==================================================================
    //  Waypoint guidance
    // ==================================================================

    /** Whether the player is currently being guided to something. */
    public static boolean isGuiding(ServerPlayer player) {
        Progress p = of(player.m_20148_());
        if (p == null || p.finished) return false;
        Step s = TutorialConfig.at(p.index);
        return s != null && s.guide != null && guideTarget(player, s) != null;
    }

    /** Resolves the current step's guide target, or null when there is none. */
    private static Vec3 guideTarget(ServerPlayer player, Step s) {
        if (s.guide == null) return null;
        switch (s.guide.type) {
            case POINT: {
                Points.Point pt = Points.get(s.guide.name);
                // A point is only used when it can be measured for this player. Otherwise only the
                // name "questgiver" falls back.
                if (pt != null && Points.distance(pt, player) >= 0) return pt.vec();
                // A point named questgiver falls back to the nearest quest giver.
                if ("questgiver".equalsIgnoreCase(s.guide.name)) return questGiverTarget(player);
                return null;
            }
            case QUESTGIVER:
                return questGiverTarget(player);
            case WARP:
                // Null when the warp is unknown or sits in another dimension.
                return warpTarget(player, s.guide.name);
            case SPAWNER:
                // Same lookup the NEAR_SPAWNER trigger uses.
                return nearestSpawner(player, s.guide.rank);
            default: return null;
        }
    }

    /** The questgiver's position: a named point, then the nearest indexed quest giver. */
    private static Vec3 questGiverTarget(ServerPlayer player) {
        Points.Point manual = Points.get("questgiver");
        if (manual != null && Points.distance(manual, player) >= 0) return manual.vec();
        try {
            return QuestGiverIndex.nearest(player);
        } catch (Throwable t) {
            // A failed lookup simply means no target.
            return null;
        }
    }

    /**
     * Refreshes the guidance display and glow toward the step's target, or
     * clears it when there is none; the action bar hint is sent either way.
     * Runs every 10 ticks.
     */
    private static void showGuidance(ServerPlayer player, Progress p, Step s) {
        Vec3 target = guideTarget(player, s);
        if (target != null) {
            double dist = player.m_20182_().m_82554_(target);
            // s.guide is non-null here, because guideTarget returns null whenever it is null.
            Guidance.show(player, s.guide.label, dist, heading(player, target));
            Guidance.glow(player, target, glowMatch(s));
            if (!s.actionBar.isEmpty()) {
                player.m_5661_(Text.colour(Text.fill(s.actionBar, player, p)), true);
            }
        } else {
            Guidance.clear(player);
            if (!s.actionBar.isEmpty()) {
                player.m_5661_(Text.colour(Text.fill(s.actionBar, player, p)), true);
            }
        }
    }

    /**
     * Which entities should glow: for a spawner guide, entities the tutorial
     * spawned of the wanted rank; for any other guide, quest givers.
     */
    private static Predicate<Entity> glowMatch(Step s) {
        if (s.guide == null) return e -> false;
        switch (s.guide.type) {
            case SPAWNER:
                // A negative guide rank makes every tutorial-spawned entity glow.
                return e -> wasSpawnedByUs(e)
                        && (s.guide.rank < 0 || rankOf(e) == s.guide.rank);
            default:
                return Tutorial::isQuestGiver;
        }
    }

    /** Whether an entity is a questgiver, regardless of distance. */
    private static boolean isQuestGiver(Entity e) {
        try { return NinjaQuests.isQuestGiver(e); }
        catch (Throwable t) { return false; }
    }

    /** The compass reading for a target, relative to where the player looks. */
    private static String heading(ServerPlayer player, Vec3 target) {
        double dx = target.f_82479_ - player.m_20185_();
        double dz = target.f_82481_ - player.m_20189_();
        // Yaw 0 faces +z and yaw -90 faces +x, hence atan2(-dx, dz). For a target due east (dx 10,
        // dz 0) the angle is -90, so a player at yaw -90 gets rel 0, which reads as ahead.
        double angle = Math.toDegrees(Math.atan2(-dx, dz));
        double rel = angle - player.m_146908_();
        while (rel < -180) rel += 360;
        while (rel > 180) rel -= 360;
        // Positive rel is to the player's right. The bands are under 25 degrees ahead, 25 to 70 to
        // your right, 70 to 115 right, and 115 or more behind, mirrored on the negative side.
        if (Math.abs(rel) < 25)  return "&aahead";
        if (rel >= 25 && rel < 70)   return "&eto your right";
        if (rel >= 70 && rel < 115)  return "&eright";
        if (rel >= 115)              return "&cbehind you";
        if (rel <= -25 && rel > -70)  return "&eto your left";
        if (rel <= -70 && rel > -115) return "&eleft";
        return "&cbehind you";
    }

    /**
     * A short particle trail from the player toward the waypoint. Called once
     * a second from {@link #tickPlayer}, after the chat lines are done.
     */
    private static void guideParticles(ServerPlayer player, Step s) {
        Vec3 target = guideTarget(player, s);
        if (target == null) return;
        // Particles need a server-side level to send from.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Vec3 from = player.m_20182_().m_82520_(0, 1, 0);
        Vec3 dir = target.m_82546_(from).m_82541_();
        // Six particles are spaced 1.2 blocks apart, starting one block above the feet and
        // reaching 7.2 blocks out. They are sent only to this player.
        for (int i = 1; i <= 6; i++) {
            Vec3 at = from.m_82549_(dir.m_82490_(i * 1.2));
            level.m_8624_(player, ParticleTypes.f_123810_, true,
                at.f_82479_, at.f_82480_, at.f_82481_, 1, 0, 0, 0, 0);
        }
    }

    /** Clears the action bar and the guidance display. Safe to call any time. */
    private static void clearGuidance(ServerPlayer player) {
        // An empty component blanks the action bar.
        player.m_5661_(Component.m_237119_(), true);
        Guidance.clear(player);
    }

    // ==================================================================
    //  Event hooks (called by other modules)
    // ==================================================================

    /** The player took a quest; satisfies a waiting QUEST_TAKEN step. */
    public static void noteQuestTaken(ServerPlayer player) {
        Progress p = of(player.m_20148_());
        if (p == null || p.finished) return;
        Step s = TutorialConfig.at(p.index);
        // The flag is only set while the current step waits for QUEST_TAKEN. A quest taken during
        // an earlier step does not carry over.
        if (s != null && s.wait.type == Trigger.Type.QUEST_TAKEN) p.questTaken = true;
    }

    /** A menu opened; {@code menuName} is matched case-insensitively against the MENU trigger. */
    public static void noteMenuOpen(ServerPlayer player, String menuName) {
        Progress p = of(player.m_20148_());
        if (p == null || p.finished) return;
        Step s = TutorialConfig.at(p.index);
        if (s == null || s.wait.type != Trigger.Type.MENU) return;
        // Matching is a case-insensitive substring test. An empty match accepts any menu name.
        if (menuName != null && menuName.toLowerCase(Locale.ROOT)
                .contains(s.wait.match.toLowerCase(Locale.ROOT))) {
            p.menuOpened = true;
        }
    }

    /**
     * An entity died by the hand of {@code player}. Counts toward a KILLS step
     * only when the tutorial spawned it and its rank matches the one asked for.
     */
    public static void noteKill(ServerPlayer player, Entity victim) {
        Progress p = of(player.m_20148_());
        if (p == null || p.finished) return;
        Step s = TutorialConfig.at(p.index);
        if (s == null || s.wait.type != Trigger.Type.KILLS) return;
        if (!wasSpawnedByUs(victim)) return;
        // A negative wait rank accepts a kill of any rank.
        if (s.wait.rank >= 0 && rankOf(victim) != s.wait.rank) return;
        p.kills++;
    }

    // ==================================================================
    //  Spawn provenance
    // ==================================================================

    /** Stamps {@code entity} as one the tutorial made, and which rank was asked for. */
    public static void markSpawned(Entity entity, int rankIdx) {
        if (entity == null) return;
        try {
            CompoundTag data = entity.getPersistentData();
            data.m_128379_(MARK, true);
            data.m_128405_(MARK_RANK, rankIdx);
        } catch (Throwable ignored) {}
    }

    /** Whether the tutorial spawned this entity. */
    public static boolean wasSpawnedByUs(Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_(MARK);
    }

    /**
     * The entity's rank, or -1. Its own saved {@code Rank} tag wins; the
     * tutorial's stamp is the fallback.
     */
    public static int rankOf(Entity entity) {
        if (entity == null) return -1;
        try {
            // The entity's own serialized data is checked first, so a Rank tag there wins over the
            // tutorial's stamp.
            CompoundTag own = entity.m_20240_(new CompoundTag());
            if (own.m_128441_("Rank")) return own.m_128451_("Rank");
        } catch (Throwable ignored) {}
        CompoundTag data = entity.getPersistentData();
        return data.m_128441_(MARK_RANK) ? data.m_128451_(MARK_RANK) : -1;
    }

    // ==================================================================
    //  Persistence
    // ==================================================================

    /** Saves the switch, every player's progress and the named points. */
    public static CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128379_("Enabled", enabled);
        ListTag list = new ListTag();
        synchronized (PROGRESS) {
            for (Progress p : PROGRESS.values()) {
                // Entries without a player id are not saved.
                if (p.player == null) continue;
                list.add(p.save());
            }
        }
        t.m_128365_("Progress", list);
        t.m_128365_("Points", Points.save());
        return t;
    }

    public static void load(CompoundTag t) {
        // A save with no Enabled tag loads as enabled.
        enabled = !t.m_128441_("Enabled") || t.m_128471_("Enabled");
        synchronized (PROGRESS) {
            PROGRESS.clear();
            // 10 is the NBT type id for compound tags.
            ListTag list = t.m_128437_("Progress", 10);
            for (int i = 0; i < list.size(); i++) {
                Progress p = Progress.load(list.m_128728_(i));
                // Loading replaces every entry; entries without a player are dropped.
                if (p.player != null) PROGRESS.put(p.player, p);
            }
        }
        // When the Points tag is absent, the points already in memory are kept.
        if (t.m_128441_("Points")) Points.load(t.m_128469_("Points"));
    }

    /** Human-readable lines for every tutorial still running. */
    public static List<String> describeAll(MinecraftServer server) {
        List<String> out = new ArrayList<>();
        synchronized (PROGRESS) {
            for (Progress p : PROGRESS.values()) {
                if (p.finished) continue;
                Step s = TutorialConfig.at(p.index);
                ServerPlayer sp = server.m_6846_().m_11259_(p.player);
                // An offline player is shown by the first eight characters of the UUID.
                String name = sp == null ? p.player.toString().substring(0, 8) : sp.m_36316_().getName();
                // Step numbers are shown 1-based.
                out.add(name + " : step " + (p.index + 1) + "/"
                    + TutorialConfig.size() + " (" + (s == null ? "?" : s.id)
                    + ") waiting on " + (s == null ? "nothing" : s.wait.describe()));
            }
        }
        return out;
    }

    /** The player's village name, or "" when the lookup fails. */
    public static String villageOf(ServerPlayer player) {
        try {
            return Villages.of(player);
        } catch (Throwable t) {
            return "";
        }
    }
}
