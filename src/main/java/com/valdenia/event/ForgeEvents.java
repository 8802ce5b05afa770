package com.valdenia.event;

import com.valdenia.ValdeNia;
import com.valdenia.announce.Announcer;
import com.valdenia.clear.ClearLag;
import com.valdenia.command.ValdeNiaCommand;
import com.valdenia.command.DiagCommand;
import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.dormant.Dormancy;
import com.valdenia.helper.HelperCommand;
import com.valdenia.helper.IndexBuilder;
import com.valdenia.helper.Waypoint;
import com.valdenia.jutsu.JutsuBans;
import com.valdenia.jutsu.JutsuCaster;
import com.valdenia.jutsu.JutsuCooldownScaler;
import com.valdenia.jutsu.JutsuDamageScaler;
import com.valdenia.loot.AutoLoot;
import com.valdenia.ninja.NinjaHealthLock;
import com.valdenia.ninshu.BanishmentGuard;
import com.valdenia.ninshu.BeastSpawns;
import com.valdenia.ninshu.ClanWatch;
import com.valdenia.ninshu.StarterRules;
import com.valdenia.ninshu.Unstick;
import com.valdenia.quest.NinjaQuests;
import com.valdenia.ryo.RyoFeatures;
import com.valdenia.spawner.SpawnerManager;
import com.valdenia.stat.Leaderboard;
import com.valdenia.stat.StatCommand;
import com.valdenia.tebex.TebexPools;
import com.valdenia.tebex.TebexQueue;
import com.valdenia.tutorial.Guidance;
import com.valdenia.tutorial.Tutorial;
import com.valdenia.tutorial.TutorialCommand;
import com.valdenia.tutorial.TutorialConfig;
import com.valdenia.warp.FirstJoinSpawn;
import com.valdenia.warp.VillageRespawn;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side FORGE bus handlers: lifecycle and world/entity listeners.
 */
@Mod.EventBusSubscriber(modid = "valdenia")
public final class ForgeEvents {

    private ForgeEvents() {}

    /**
     * Each command class adds its own tree to the same dispatcher. Only ValdeNiaCommand also
     * receives the build context.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        ValdeNiaCommand.register(event.getDispatcher(), event.getBuildContext());
        HelperCommand.register(event.getDispatcher());
        DiagCommand.register(event.getDispatcher());
        StatCommand.register(event.getDispatcher());
        TutorialCommand.register(event.getDispatcher());
    }

    /** Rebuild the index and load the config files once the server is up. */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Runs once the server has fully started, so saved data and levels exist for the index
        // rebuild and first-join seeding.
        IndexBuilder.rebuild(event.getServer());
        // Seeding must happen before any login, because onLoggedIn relies on hasJoined to detect a
        // first join.
        FirstJoinSpawn.seedFromDisk(event.getServer());
        // Load the tutorial file and report any problems found in it.
        for (String problem : TutorialConfig.load()) ValdeNia.LOGGER.warn("Tutorial file: {}", problem);
        // Same for the store pools file.
        for (String problem : TebexPools.load()) ValdeNia.LOGGER.warn("Store pools: {}", problem);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire in a START and an END phase. Acting only on END runs every module once
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        if (server == null) return;
        // Every module ticks once per server tick, in the order listed.
        SpawnerManager.serverTick(server);
        NinjaHealthLock.tick(server);
        JutsuCaster.tick(server);
        IndexBuilder.tick(server);
        Dormancy.tick(server);
        JutsuCooldownScaler.tick(server);
        // Periodic sweep of the damage scaler, every 200 ticks.
        if (server.m_129921_() % 200 == 0) JutsuDamageScaler.sweep();
        RyoFeatures.tick(server);
        BanishmentGuard.tick(server);
        ClearLag.tick(server);
        StarterRules.tick(server);
        VillageRespawn.tick(server);
        FirstJoinSpawn.tick(server);
        AutoLoot.tick(server);
        BeastSpawns.tick(server);
        JutsuBans.tick(server);
        Tutorial.tick(server);
        Waypoint.tick(server);
        TebexQueue.tick(server);
        Announcer.tick(server);
        ClanWatch.tick(server);
        Leaderboard.tick(server);
    }

    // ------------------------------------------------------------ player life

    /** Hands a respawning player to the village respawn logic. */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Only server players are handled. The end-conquered flag is passed through unchanged.
        if (event.getEntity() instanceof ServerPlayer sp) {
            VillageRespawn.onRespawn(sp, event.isEndConquered());
        }
    }

    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Check before onLogin records the join.
            boolean firstEver = !FirstJoinSpawn.hasJoined(sp.m_20148_());
            FirstJoinSpawn.onLogin(sp);
            // Start the tutorial on a genuine first join.
            if (firstEver) Tutorial.onFirstJoin(sp);
            TebexQueue.onLogin(sp);
            Unstick.onLogin(sp);
            // Mark the saved data dirty.
            if (sp.m_20194_() != null) ValdeNiaSavedData.get(sp.m_20194_()).m_77762_();
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Guidance and Waypoint need the ServerPlayer itself. The calls below take only the
        // player's id, so they run for any leaving player.
        if (event.getEntity() instanceof ServerPlayer sp) {
            Guidance.forget(sp);
            Waypoint.forget(sp);
        }
        HelperCommand.forget(event.getEntity().m_20148_());
        JutsuCooldownScaler.forget(event.getEntity().m_20148_());
        NinjaQuests.forget(event.getEntity().m_20148_());
        StarterRules.forget(event.getEntity().m_20148_());
        VillageRespawn.forget(event.getEntity().m_20148_());
        // Drop this player's in-memory clan tracking.
        ClanWatch.forget(event.getEntity().m_20148_());
        // Record the leaving player's stats for the leaderboard.
        if (event.getEntity() instanceof ServerPlayer leaving) Leaderboard.snapshot(leaving);
    }

    // ------------------------------------------------------------ Banishment guard

    /** Before other death handlers run, mark a killing player so the guard can prevent banishment. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeathPreventBanish(LivingDeathEvent event) {
        // This handler and onDeathUnbanish work as a pair around all other death listeners:
        // HIGHEST marks the killer first, and LOWEST lets the guard undo afterwards. Both do
        // nothing when the guard is off.
        if (!BanishmentGuard.enabled) return;
        // Client-side levels are ignored, so only the server acts on deaths.
        if (event.getEntity().m_9236_().f_46443_) return;
        // Only kills credited to a ServerPlayer count. A death with no responsible entity, or a
        // non-player one, is skipped.
        if (event.getSource().m_7639_() instanceof ServerPlayer killer) {
            BanishmentGuard.preventBanishment(killer);
        }
    }

    /** After the other death handlers have run, let the guard undo a banishment of the killer. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeathUnbanish(LivingDeathEvent event) {
        if (!BanishmentGuard.enabled) return;
        if (event.getEntity().m_9236_().f_46443_) return;
        if (event.getSource().m_7639_() instanceof ServerPlayer killer) {
            BanishmentGuard.fix(killer);
        }
    }

    // ------------------------------------------------------------ auto-loot

    /** Record the kill for AutoLoot at the end of the death chain. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeathNoteKill(LivingDeathEvent event) {
        // This shares LOWEST priority with onDeathUnbanish, and their order relative to each other
        // is not set here.
        if (event.getEntity().m_9236_().f_46443_) return;
        LivingEntity victim = event.getEntity();
        if (!AutoLoot.covers(victim)) return;
        // The killer is worked out the same way here and in onLivingDrops, so noteKill and onDrops
        // see the same player.
        ServerPlayer killer = AutoLoot.killerOf(victim, event.getSource().m_7639_());
        AutoLoot.noteKill(victim, killer);
    }

    /** Pass the drops of a covered mob to AutoLoot for its killer. */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        LivingEntity victim = event.getEntity();
        if (!AutoLoot.covers(victim)) return;
        ServerPlayer killer = AutoLoot.killerOf(victim, event.getSource().m_7639_());
        AutoLoot.onDrops(event.getDrops(), killer);
    }

    /** Second layer: let AutoLoot claim an item entity as it joins the level, cancelling the spawn. */
    @SubscribeEvent
    public static void onItemJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        if (event.getEntity() instanceof ItemEntity item) {
            MinecraftServer server = event.getEntity().m_20194_();
            // A true result means AutoLoot took the item. Cancelling keeps the item entity out of
            // the level.
            if (AutoLoot.onItemSpawned(server, item)) event.setCanceled(true);
        }
    }

    /** Tell the spawner manager when an entity dies. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;
        MinecraftServer server = entity.m_20194_();
        // A null server means the death is not reported to the spawner manager.
        if (server != null) SpawnerManager.onEntityDeath(server, entity);
    }

    /**
     * Clear in-memory state when the server stops, so it doesn't carry over into the next
     * world opened in the same session.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // This runs during shutdown, before another world can be opened in the same process.
        SpawnerManager.clearBars();
        NinjaHealthLock.clear();
        JutsuCaster.clear();
        JutsuCooldownScaler.clear();
        JutsuDamageScaler.clear();
        NinjaQuests.clear();
        AutoLoot.clear();
    }

}
