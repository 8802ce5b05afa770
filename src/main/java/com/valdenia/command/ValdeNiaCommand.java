/*
 * Builds the /valdenia admin command tree and holds the handler behind each of its leaves.
 * register is the single entry point: it chains subcommand groups under one gated root, and each
 * leaf passes its CommandContext to a private static method in this class. Handlers read their
 * arguments and then do one of two things: write static settings on feature classes such as
 * ClearLag, StatScaling or RyoFeatures, or edit spawner, loot and jutsu records in the
 * ValdeNiaSavedData that is fetched from the server on every call. Replies go out through
 * feedback, either directly or through the ok and send wrappers. The suggestion providers are
 * static fields read while the tree is built, and class initialisation sets them before register
 * can run.
 */
package com.valdenia.command;

import com.valdenia.announce.Announcer;
import com.valdenia.clear.ClearLag;
import com.valdenia.data.SpawnerEntry;
import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.dormant.Dormancy;
import com.valdenia.event.RankNameHandler;
import com.valdenia.jutsu.JutsuBans;
import com.valdenia.jutsu.JutsuBridge;
import com.valdenia.jutsu.JutsuConfig;
import com.valdenia.jutsu.JutsuTags;
import com.valdenia.jutsu.JutsuTuning;
import com.valdenia.jutsu.StatScaling;
import com.valdenia.loot.AutoLoot;
import com.valdenia.ninshu.BanishmentGuard;
import com.valdenia.ninshu.BeastSpawns;
import com.valdenia.ninshu.ProficiencyBridge;
import com.valdenia.ninshu.StarterRules;
import com.valdenia.ninshu.Unstick;
import com.valdenia.quest.NinjaQuests;
import com.valdenia.quest.QuestBridge;
import com.valdenia.quest.QuestGiver;
import com.valdenia.rank.RankDisplay;
import com.valdenia.rank.RankTeams;
import com.valdenia.rank.TabInfo;
import com.valdenia.registry.ModItems;
import com.valdenia.ryo.RyoBridge;
import com.valdenia.ryo.RyoFeatures;
import com.valdenia.spawner.SpawnerManager;
import com.valdenia.tebex.Reward;
import com.valdenia.tebex.TebexPools;
import com.valdenia.tebex.TebexQueue;
import com.valdenia.warp.FirstJoinSpawn;
import com.valdenia.warp.VillageRespawn;
import com.valdenia.warp.WarpBridge;
import com.valdenia.warp.WarpGate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.CompoundTagArgument;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Handlers behind /valdenia. Each returns the Brigadier result: 1 when the change or report
 * went through, 0 when nothing was done or it was refused, and a count for wakeall, clear now,
 * banish clear, questgiver list and removeall, prof list, jutsu list and ryo balance. Most
 * setting changes write their static field first and then mark ValdeNiaSavedData dirty, so the
 * stored state follows the new value and is written out with the world.
 */
public final class ValdeNiaCommand {
    /**
     * Minecraft runs 20 ticks per second, so one minute is 20 × 60 = 1200 ticks. The constant is
     * declared long so that minute counts multiplied by it are computed in long arithmetic. The
     * spawner set leaves, addSpawner and the minute-and-second breakdown in infoSpawner all use
     * it.
     */
    private static final long TICKS_PER_MINUTE = 1200L;

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private ValdeNiaCommand() {}

    // --- The /valdenia tree ---------------------------------------------------

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildCtx) {
        // The requires check on the root, called with 2, gates every subcommand, because Brigadier
        // only reaches a child node through its parent. Bounds declared on the argument builders
        // are enforced by the parser before any handler runs, for example 0..64 for wake ranges
        // and at least 1 for intervals, so handlers do not check those bounds again. Leaves that
        // take on/off use lambdas that pass a fixed boolean, which lets one handler serve both
        // words.
        dispatcher.register(Commands.m_82127_("valdenia").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("dormant").executes(ValdeNiaCommand::dormantStatus)
                        .then(Commands.m_82127_("on").executes(c -> dormantDefault(c, true)))
                        .then(Commands.m_82127_("off").executes(c -> dormantDefault(c, false)))
                        .then(Commands.m_82127_("wakerange")
                                .then(Commands.m_82129_("blocks", DoubleArgumentType.doubleArg(0.0, 64.0))
                                        .executes(ValdeNiaCommand::dormantWakeRange)))
                        .then(Commands.m_82127_("wakeall").executes(ValdeNiaCommand::dormantWakeAll)))
                .then(Commands.m_82127_("clear").executes(ValdeNiaCommand::clearStatus)
                        .then(Commands.m_82127_("on").executes(c -> clearToggle(c, true)))
                        .then(Commands.m_82127_("off").executes(c -> clearToggle(c, false)))
                        .then(Commands.m_82127_("now").executes(ValdeNiaCommand::clearNow))
                        .then(Commands.m_82127_("every")
                                .then(Commands.m_82129_("minutes", DoubleArgumentType.doubleArg())
                                        .executes(ValdeNiaCommand::clearEvery)))
                        .then(clearCategoryNode("items"))
                        .then(clearCategoryNode("xp"))
                        .then(clearCategoryNode("projectiles"))
                        .then(clearCategoryNode("mobs"))
                        .then(clearCategoryNode("fire")))
                .then(Commands.m_82127_("respawn").executes(ValdeNiaCommand::respawnStatus)
                        .then(Commands.m_82127_("on").executes(c -> respawnToggle(c, true)))
                        .then(Commands.m_82127_("off").executes(c -> respawnToggle(c, false)))
                        .then(Commands.m_82127_("beds")
                                .then(Commands.m_82127_("on").executes(c -> respawnBeds(c, true)))
                                .then(Commands.m_82127_("off").executes(c -> respawnBeds(c, false))))
                        .then(Commands.m_82127_("link")
                                .then(Commands.m_82129_("rank", StringArgumentType.word())
                                        .then(Commands.m_82129_("warp", StringArgumentType.word()).suggests(SUGGEST_WARP)
                                                .executes(ValdeNiaCommand::respawnLink))))
                        .then(Commands.m_82127_("unlink")
                                .then(Commands.m_82129_("rank", StringArgumentType.word())
                                        .executes(ValdeNiaCommand::respawnUnlink)))
                        .then(Commands.m_82127_("where")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ValdeNiaCommand::respawnWhere)))
                        .then(Commands.m_82127_("reset").executes(ValdeNiaCommand::respawnReset)))
                .then(Commands.m_82127_("statscale").executes(ValdeNiaCommand::statScaleStatus)
                        .then(Commands.m_82127_("on").executes(c -> statScaleToggle(c, true)))
                        .then(Commands.m_82127_("off").executes(c -> statScaleToggle(c, false)))
                        .then(Commands.m_82127_("rate")
                                .then(Commands.m_82129_("stat", StringArgumentType.word())
                                        .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg())
                                                .executes(ValdeNiaCommand::statScaleRate))))
                        .then(Commands.m_82127_("all")
                                .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg())
                                        .executes(ValdeNiaCommand::statScaleAll)))
                        .then(Commands.m_82127_("fallback")
                                .then(Commands.m_82129_("stat", StringArgumentType.word())
                                        .executes(ValdeNiaCommand::statScaleFallback)))
                        .then(Commands.m_82127_("players")
                                .then(Commands.m_82127_("on").executes(c -> statScalePlayers(c, true)))
                                .then(Commands.m_82127_("off").executes(c -> statScalePlayers(c, false))))
                        .then(Commands.m_82127_("cap")
                                .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
                                        .executes(ValdeNiaCommand::statScaleCap)))
                        .then(Commands.m_82127_("show")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ValdeNiaCommand::statScaleShow)))
                        .then(Commands.m_82127_("reset").executes(ValdeNiaCommand::statScaleReset)))
                .then(Commands.m_82127_("tebex")
                        .then(Commands.m_82127_("give")
                                .then(tebexGiveNode("random", true))
                                .then(tebexGiveNode("select", false)))
                        .then(Commands.m_82127_("pending").executes(ValdeNiaCommand::tebexPending))
                        .then(Commands.m_82127_("pools").executes(ValdeNiaCommand::tebexPools))
                        .then(Commands.m_82127_("reload").executes(ValdeNiaCommand::tebexReload))
                        .then(Commands.m_82127_("export").executes(c -> tebexExport(c, false))
                                .then(Commands.m_82127_("overwrite").executes(c -> tebexExport(c, true)))))
                .then(Commands.m_82127_("autoloot").executes(ValdeNiaCommand::autoLootStatus)
                        .then(Commands.m_82127_("on").executes(c -> autoLootToggle(c, true)))
                        .then(Commands.m_82127_("off").executes(c -> autoLootToggle(c, false)))
                        .then(Commands.m_82127_("players")
                                .then(Commands.m_82127_("on").executes(c -> autoLootPlayers(c, true)))
                                .then(Commands.m_82127_("off").executes(c -> autoLootPlayers(c, false))))
                        .then(Commands.m_82127_("sound")
                                .then(Commands.m_82127_("on").executes(c -> autoLootSound(c, true)))
                                .then(Commands.m_82127_("off").executes(c -> autoLootSound(c, false)))))
                .then(Commands.m_82127_("beast").executes(ValdeNiaCommand::beastStatus)
                        .then(Commands.m_82127_("block")
                                .then(Commands.m_82127_("on").executes(c -> beastBlock(c, true)))
                                .then(Commands.m_82127_("off").executes(c -> beastBlock(c, false)))))
                .then(Commands.m_82127_("firstjoin").executes(ValdeNiaCommand::firstJoinStatus)
                        .then(Commands.m_82127_("on").executes(c -> firstJoinToggle(c, true)))
                        .then(Commands.m_82127_("off").executes(c -> firstJoinToggle(c, false)))
                        .then(Commands.m_82127_("warp")
                                .then(Commands.m_82129_("warp", StringArgumentType.word()).suggests(SUGGEST_WARP)
                                        .executes(ValdeNiaCommand::firstJoinWarp)))
                        .then(Commands.m_82127_("worldspawn").executes(ValdeNiaCommand::firstJoinWorld))
                        .then(Commands.m_82127_("here").executes(ValdeNiaCommand::firstJoinHere))
                        .then(Commands.m_82127_("forget")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ValdeNiaCommand::firstJoinForget))))
                .then(Commands.m_82127_("deathmessages").executes(ValdeNiaCommand::deathMsgStatus)
                        .then(Commands.m_82127_("on").executes(c -> deathMsgSet(c, true)))
                        .then(Commands.m_82127_("off").executes(c -> deathMsgSet(c, false))))
                .then(Commands.m_82127_("jutsu").executes(ValdeNiaCommand::jutsuStatus)
                        .then(Commands.m_82127_("cooldownmult")
                                .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
                                        .executes(c -> jutsuMult(c, 0))))
                        .then(Commands.m_82127_("damagemult")
                                .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
                                        .executes(c -> jutsuMult(c, 1))))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("jutsu", StringArgumentType.word())
                                        .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(0))
                                                .executes(ValdeNiaCommand::jutsuSet))))
                        .then(Commands.m_82127_("clear")
                                .then(Commands.m_82129_("jutsu", StringArgumentType.word())
                                        .executes(ValdeNiaCommand::jutsuClear)))
                        .then(Commands.m_82127_("list").executes(ValdeNiaCommand::jutsuOverrides))
                        .then(Commands.m_82127_("reset").executes(ValdeNiaCommand::jutsuReset))
                        .then(Commands.m_82127_("ban")
                                .then(Commands.m_82129_("jutsu", StringArgumentType.greedyString())
                                        .executes(ValdeNiaCommand::banAdd)))
                        .then(Commands.m_82127_("unban")
                                .then(Commands.m_82129_("jutsu", StringArgumentType.greedyString())
                                        .executes(ValdeNiaCommand::banRemove)))
                        .then(Commands.m_82127_("bans").executes(ValdeNiaCommand::banListStatus)))
                .then(Commands.m_82127_("starter").executes(ValdeNiaCommand::starterStatus)
                        .then(Commands.m_82127_("on").executes(c -> starterSet(c, true)))
                        .then(Commands.m_82127_("off").executes(c -> starterSet(c, false)))
                        .then(Commands.m_82127_("oneclan")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ValdeNiaCommand::starterOneClan))))
                .then(Commands.m_82127_("unstick").executes(ValdeNiaCommand::unstickStatus)
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ValdeNiaCommand::unstickPlayer))
                        .then(Commands.m_82127_("check")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ValdeNiaCommand::unstickCheck)))
                        .then(Commands.m_82127_("onjoin")
                                .then(Commands.m_82127_("on").executes(c -> unstickOnJoin(c, true)))
                                .then(Commands.m_82127_("off").executes(c -> unstickOnJoin(c, false)))))
                .then(Commands.m_82127_("tabstats").executes(ValdeNiaCommand::tabStatsStatus)
                        .then(Commands.m_82127_("color")
                                .then(Commands.m_82129_("field", StringArgumentType.word())
                                        .then(Commands.m_82129_("color", StringArgumentType.word())
                                                .executes(ValdeNiaCommand::tabStatsColor))))
                        .then(Commands.m_82127_("colorreset").executes(ValdeNiaCommand::tabStatsColorReset))
                        .then(Commands.m_82129_("field", StringArgumentType.word())
                                .then(Commands.m_82127_("on").executes(c -> tabStatsSet(c, true)))
                                .then(Commands.m_82127_("off").executes(c -> tabStatsSet(c, false)))))
                .then(Commands.m_82127_("announce").executes(ValdeNiaCommand::announceStatus)
                        .then(Commands.m_82127_("on").executes(c -> announceToggle(c, true)))
                        .then(Commands.m_82127_("off").executes(c -> announceToggle(c, false)))
                        .then(Commands.m_82127_("interval")
                                .then(Commands.m_82129_("minutes", IntegerArgumentType.integer(1))
                                        .executes(ValdeNiaCommand::announceInterval)))
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("text", StringArgumentType.greedyString())
                                        .executes(ValdeNiaCommand::announceAdd)))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("number", IntegerArgumentType.integer(1))
                                        .executes(ValdeNiaCommand::announceRemove)))
                        .then(Commands.m_82127_("clear").executes(ValdeNiaCommand::announceClear))
                        .then(Commands.m_82127_("now").executes(ValdeNiaCommand::announceNow))
                        .then(Commands.m_82127_("reset").executes(ValdeNiaCommand::announceReset)))
                .then(Commands.m_82127_("warpgate").executes(ValdeNiaCommand::warpStatus)
                        .then(Commands.m_82127_("on").executes(c -> warpToggle(c, true)))
                        .then(Commands.m_82127_("off").executes(c -> warpToggle(c, false)))
                        .then(Commands.m_82127_("allow")
                                .then(Commands.m_82129_("warp", StringArgumentType.word()).suggests(SUGGEST_WARP)
                                        .then(Commands.m_82129_("rank", StringArgumentType.word())
                                                .executes(c -> warpAllow(c, true)))))
                        .then(Commands.m_82127_("deny")
                                .then(Commands.m_82129_("warp", StringArgumentType.word()).suggests(SUGGEST_WARP)
                                        .then(Commands.m_82129_("rank", StringArgumentType.word())
                                                .executes(c -> warpAllow(c, false)))))
                        .then(Commands.m_82127_("open")
                                .then(Commands.m_82129_("warp", StringArgumentType.word()).suggests(SUGGEST_WARP)
                                        .executes(ValdeNiaCommand::warpOpen)))
                        .then(Commands.m_82127_("reset").executes(ValdeNiaCommand::warpReset)))
                .then(Commands.m_82127_("banish").executes(ValdeNiaCommand::banishStatus)
                        .then(Commands.m_82127_("on").executes(c -> banishSet(c, true)))
                        .then(Commands.m_82127_("off").executes(c -> banishSet(c, false)))
                        .then(Commands.m_82127_("clear")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ValdeNiaCommand::banishClear))))
                .then(Commands.m_82127_("questgiver")
                        .then(Commands.m_82127_("list").executes(ValdeNiaCommand::questGiverList))
                        .then(Commands.m_82127_("remove").executes(c -> questGiverRemove(c, QUEST_GIVER_REMOVE_RADIUS)))
                        .then(Commands.m_82127_("removeall").executes(ValdeNiaCommand::questGiverRemoveAll)))
                .then(Commands.m_82127_("ryo").executes(ValdeNiaCommand::ryoStatus)
                        .then(Commands.m_82127_("autodeposit")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool()).executes(c -> ryoSet(c, true))))
                        .then(Commands.m_82127_("tab")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool()).executes(c -> ryoSet(c, false))))
                        .then(Commands.m_82127_("bankinventory")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool()).executes(ValdeNiaCommand::ryoBankInv)))
                        .then(Commands.m_82127_("bankunit")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer()).executes(ValdeNiaCommand::ryoBankUnit)))
                        .then(Commands.m_82127_("tabstyle")
                                .then(Commands.m_82127_("short").executes(c -> ryoTabStyle(c, true)))
                                .then(Commands.m_82127_("number").executes(c -> ryoTabStyle(c, false))))
                        .then(Commands.m_82127_("balance")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ValdeNiaCommand::ryoBalance)))
                        .then(Commands.m_82127_("give")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                                .executes(c -> ryoAdjust(c, true)))))
                        .then(Commands.m_82127_("take")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                                .executes(c -> ryoAdjust(c, false)))))
                        .then(Commands.m_82127_("buy")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("price", IntegerArgumentType.integer(0))
                                                .then(Commands.m_82129_("item", ItemArgument.m_235279_(buildCtx))
                                                        .executes(ValdeNiaCommand::ryoBuy)
                                                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                                                .executes(ValdeNiaCommand::ryoBuy)))))))
                .then(Commands.m_82127_("ninjaquest").executes(ValdeNiaCommand::ninjaQuestStatus)
                        .then(Commands.m_82127_("on").executes(c -> ninjaQuest(c, true)))
                        .then(Commands.m_82127_("off").executes(c -> ninjaQuest(c, false))))
                .then(Commands.m_82127_("ranktab").executes(ValdeNiaCommand::rankTabStatus)
                        .then(Commands.m_82127_("on").executes(c -> rankTab(c, true)))
                        .then(Commands.m_82127_("off").executes(c -> rankTab(c, false)))
                        .then(Commands.m_82127_("invert").executes(ValdeNiaCommand::rankTabInvert))
                        .then(Commands.m_82127_("refresh").executes(ValdeNiaCommand::rankTabRefresh)))
                .then(Commands.m_82127_("spawner")
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                                                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                                        .then(Commands.m_82129_("intervalMinutes", IntegerArgumentType.integer(1))
                                                                .executes(c -> addSpawner(c, false))
                                                                .then(Commands.m_82129_("dimension", DimensionArgument.m_88805_())
                                                                        .executes(c -> addSpawner(c, true))))))))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("id", StringArgumentType.word()).suggests(SPAWNER_IDS)
                                        .executes(ValdeNiaCommand::removeSpawner)))
                        .then(Commands.m_82127_("list").executes(ValdeNiaCommand::listSpawners))
                        .then(spawnerIdNode("info", ValdeNiaCommand::infoSpawner))
                        .then(spawnerIdNode("pause", c -> setPaused(c, true)))
                        .then(spawnerIdNode("resume", c -> setPaused(c, false)))
                        .then(spawnerIdNode("trigger", ValdeNiaCommand::triggerSpawner))
                        .then(spawnerIdNode("tp", ValdeNiaCommand::tpSpawner))
                        .then(buildSet())
                        .then(buildSpawnerLoot(buildCtx)))
                .then(Commands.m_82127_("loot")
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                                        .then(chanceChain(ValdeNiaCommand::addTypeLoot))))
                        .then(Commands.m_82127_("additem")
                                .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                                        .then(Commands.m_82129_("item", ItemArgument.m_235279_(buildCtx))
                                                .then(chanceChain(ValdeNiaCommand::addTypeLootItem)))))
                        .then(Commands.m_82127_("list")
                                .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                                        .executes(ValdeNiaCommand::listTypeLoot)))
                        .then(Commands.m_82127_("clear")
                                .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                                        .executes(ValdeNiaCommand::clearTypeLoot)))
                        .then(Commands.m_82127_("types").executes(ValdeNiaCommand::listLootTypes)))
                .then(Commands.m_82127_("wand").executes(ValdeNiaCommand::giveWand))
                .then(Commands.m_82127_("jutsutype")
                        .then(Commands.m_82127_("ids").executes(ValdeNiaCommand::listJutsuIds))
                        .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                                .then(Commands.m_82127_("list").executes(ValdeNiaCommand::jutsuList))
                                .then(Commands.m_82127_("slot")
                                        .then(Commands.m_82129_("n", IntegerArgumentType.integer(1, JutsuConfig.SLOTS))
                                                .then(Commands.m_82127_("none").executes(c -> jutsuMutate(c,
                                                        j -> j.slot[IntegerArgumentType.getInteger(c, "n") - 1] = null,
                                                        "slot " + IntegerArgumentType.getInteger(c, "n") + " cleared")))
                                                .then(Commands.m_82129_("jutsu", ResourceLocationArgument.m_106984_())
                                                        .executes(c -> jutsuMutate(c,
                                                                j -> j.slot[IntegerArgumentType.getInteger(c, "n") - 1] =
                                                                        ResourceLocationArgument.m_107011_(c, "jutsu"),
                                                                "slot " + IntegerArgumentType.getInteger(c, "n") + " set")))))
                                .then(Commands.m_82127_("cooldown")
                                        .then(Commands.m_82129_("n", IntegerArgumentType.integer(1, JutsuConfig.SLOTS))
                                                .then(Commands.m_82129_("seconds", DoubleArgumentType.doubleArg(0.5))
                                                        .executes(c -> jutsuMutate(c,
                                                                j -> j.cooldownTicks[IntegerArgumentType.getInteger(c, "n") - 1] =
                                                                        (int) Math.round(DoubleArgumentType.getDouble(c, "seconds") * 20),
                                                                "cooldown " + IntegerArgumentType.getInteger(c, "n") + " set")))))
                                .then(Commands.m_82127_("range")
                                        .then(Commands.m_82129_("blocks", DoubleArgumentType.doubleArg(1.0, 128.0))
                                                .executes(c -> jutsuMutate(c,
                                                        j -> j.range = DoubleArgumentType.getDouble(c, "blocks"), "range set"))))
                                .then(Commands.m_82127_("autotarget")
                                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                                .executes(c -> jutsuMutate(c,
                                                        j -> j.autoTarget = BoolArgumentType.getBool(c, "value"), "autotarget set"))))
                                .then(Commands.m_82127_("health")
                                        .then(Commands.m_82129_("hp", IntegerArgumentType.integer(-1))
                                                .executes(c -> jutsuMutate(c,
                                                        j -> j.health = IntegerArgumentType.getInteger(c, "hp"), "health set"))))
                                .then(Commands.m_82127_("strength")
                                        .then(Commands.m_82129_("x", FloatArgumentType.floatArg(0f))
                                                .executes(c -> jutsuMutate(c,
                                                        j -> j.strength = FloatArgumentType.getFloat(c, "x"), "strength set"))))
                                .then(Commands.m_82127_("clear")
                                        .executes(c -> jutsuMutate(c, j -> {
                                            // Only the slot array and health are reset here.
                                            // cooldownTicks, range, autoTarget and strength keep
                                            // whatever they held, and jutsuMutate still stores the
                                            // config even when every slot is now empty.
                                            java.util.Arrays.fill(j.slot, null);
                                            // -1 is the lowest value the health leaf accepts.
                                            // jutsuList prints any health that is not above 0 as
                                            // "default", so this returns health to that state.
                                            j.health = -1;
                                        }, "cleared")))))
                .then(Commands.m_82127_("whoami").executes(ValdeNiaCommand::whoAmI))
                .then(Commands.m_82127_("prof")
                        .then(Commands.m_82127_("show")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ValdeNiaCommand::profShow)))
                        .then(profGrantNode("nature", ProficiencyBridge.Kind.NATURE, SUGGEST_NATURE))
                        .then(profGrantNode("kekkei", ProficiencyBridge.Kind.KEKKEI, SUGGEST_KEKKEI))
                        .then(Commands.m_82127_("clan")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("value", StringArgumentType.greedyString()).suggests(SUGGEST_CLAN)
                                                .executes(ValdeNiaCommand::profClan))))
                        .then(Commands.m_82127_("reset")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(c -> profReset(c, false))
                                        .then(Commands.m_82127_("keepryo").executes(c -> profReset(c, true)))))
                        .then(Commands.m_82127_("list")
                                .then(Commands.m_82127_("nature").executes(c -> profList(c, ProficiencyBridge.Kind.NATURE)))
                                .then(Commands.m_82127_("kekkei").executes(c -> profList(c, ProficiencyBridge.Kind.KEKKEI)))
                                .then(Commands.m_82127_("clan").executes(c -> profList(c, ProficiencyBridge.Kind.CLAN))))));
    }

    /** Radius of /valdenia questgiver remove, around the command's position. */
    private static final double QUEST_GIVER_REMOVE_RADIUS = 10.0;

    /**
     * Builds one "<category> <true|false>" branch under clear. The category name also serves as
     * the switch key in clearCategory, so the five names passed from register must match its
     * cases.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> clearCategoryNode(String which) {
        return Commands.m_82127_(which)
                .then(Commands.m_82129_("value", BoolArgumentType.bool()).executes(c -> clearCategory(c, which)));
    }

    /**
     * Builds the random or select branch of tebex give, with one child per reward kind. The player
     * argument is a plain word rather than an entity selector, so the name of a player who is not
     * online can be given.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> tebexGiveNode(String mode, boolean random) {
        LiteralArgumentBuilder<CommandSourceStack> b = Commands.m_82127_(mode);
        // Three kinds times the two modes registered in register gives six leaves. Each loop pass
        // has its own kind variable, which the executes lambda captures, so every leaf passes its
        // own kind name to tebexGive.
        for (String kind : new String[] {"sword", "kekkei", "clan"}) {
            b = b.then(Commands.m_82127_(kind)
                    .then(Commands.m_82129_("player", StringArgumentType.word())
                            .executes(c -> tebexGive(c, random, kind))));
        }
        return b;
    }

    /**
     * Shared shape for spawner subcommands that take only an id: the literal, then an id word with
     * spawner-id suggestions, then the handler. The handlers read the id through requireSpawner,
     * so the argument must stay named "id".
     */
    private static LiteralArgumentBuilder<CommandSourceStack> spawnerIdNode(String name, Command<CommandSourceStack> run) {
        return Commands.m_82127_(name)
                .then(Commands.m_82129_("id", StringArgumentType.word()).suggests(SPAWNER_IDS).executes(run));
    }

    /**
     * Builds "<name> add|remove <player> <value>" for one proficiency kind. The value is a greedy
     * string so that names containing spaces are taken whole, which is why it must be the last
     * argument on the path. The kind is fixed per branch and passed to profGrant together with
     * whether to give or take.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> profGrantNode(String name, ProficiencyBridge.Kind kind,
                                                                          SuggestionProvider<CommandSourceStack> suggest) {
        return Commands.m_82127_(name)
                .then(Commands.m_82127_("add").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("value", StringArgumentType.greedyString()).suggests(suggest)
                                .executes(c -> profGrant(c, kind, true)))))
                .then(Commands.m_82127_("remove").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("value", StringArgumentType.greedyString()).suggests(suggest)
                                .executes(c -> profGrant(c, kind, false)))));
    }

    // --- Default dormancy -----------------------------------------------------

    private static int dormantDefault(CommandContext<CommandSourceStack> ctx, boolean on) {
        // Sets the default stand-still behaviour for mobs summoned by items. The handler always
        // returns 1. Its two replies state the new default and point to the per-spawner setting,
        // which is separate.
        CommandSourceStack src = ctx.getSource();
        // The live static field is written first so the next summon reads the new value at once.
        // The saved-data setter then records the same value in the stored state.
        Dormancy.defaultDormant = on;
        ValdeNiaSavedData.get(src.m_81377_()).setDefaultDormant(on);
        feedback(src, Component.m_237113_(on
                ? "Summoned mobs will now stand still until something hits them."
                : "Summoned mobs will now be active immediately."));
        feedback(src, Component.m_237113_(
                "Only affects new spawns. Per spawner: /valdenia spawner set <id> dormant <true|false>"));
        return 1;
    }

    /**
     * Follows the same pattern as dormantDefault, but for the wake distance. The argument node
     * limits blocks to 0..64, so the only value that reaches the "until they are hit" branch is 0.
     */
    private static int dormantWakeRange(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        double blocks = DoubleArgumentType.getDouble(ctx, "blocks");
        Dormancy.defaultWakeRange = blocks;
        ValdeNiaSavedData.get(src.m_81377_()).setDefaultWakeRange(blocks);
        // fmt keeps whole distances short in the reply, so 8.0 reads "8 blocks" and 2.5 reads "2.5
        // blocks".
        feedback(src, Component.m_237113_(blocks <= 0
                ? "Summoned mobs will now wait until they are hit."
                : "Summoned mobs will now wake when a player comes within "
                        + fmt(blocks) + " blocks."));
        feedback(src, Component.m_237113_(
                "Only affects new spawns. Per spawner: /valdenia spawner set <id> wakerange <blocks>"));
        return 1;
    }

    /**
     * Reports both defaults from the static fields, which are what new summons read, not from
     * saved data. A wake range of 0 or less is shown as "off", using the same test as the message
     * in dormantWakeRange.
     */
    private static int dormantStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Stand-still-until-hit (summoner items): "
                + (Dormancy.defaultDormant ? "on" : "off")));
        feedback(src, Component.m_237113_("Wake range (summoner items): "
                + (Dormancy.defaultWakeRange <= 0
                ? "off - only a hit wakes them"
                : fmt(Dormancy.defaultWakeRange) + " blocks")));
        feedback(src, Component.m_237113_(
                "/valdenia dormant on | off | wakerange <blocks> | wakeall"));
        return 1;
    }

    /** 5.0 -> "5", 2.5 -> "2.5". Doubles print as "5.0" otherwise. */
    private static String fmt(double d) {
        // A whole value prints through a long cast without the ".0": 5.0 becomes "5" and -2.0
        // becomes "-2". A value with a fraction keeps Java's default text, so 2.5 stays "2.5" and
        // 1/3 prints all its digits.
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    // --- The store ------------------------------------------------------------

    private static int tebexGive(CommandContext<CommandSourceStack> ctx,
                                 boolean random, String kindName) {
        // Queues a store reward for a player by name, whether or not they are online. Returns 1
        // once the reward is queued, or 0 when the kind or the player cannot be resolved.
        CommandSourceStack src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "player");
        // kindName only ever comes from the three words in tebexGiveNode, but the parse result is
        // still checked so that a null kind never reaches the queue.
        Reward.Kind kind = Reward.Kind.parse(kindName);
        if (kind == null) {
            src.m_81352_(Component.m_237113_("Unknown reward type: " + kindName));
            return 0;
        }

        // An exact online name match gives the UUID directly. Otherwise the name is looked up in
        // the server's profile cache. The cache may be absent, so a null check falls back to an
        // empty Optional and the lookup fails cleanly.
        ServerPlayer online = src.m_81377_().m_6846_().m_11255_(name);
        java.util.UUID id;
        if (online != null) {
            id = online.m_20148_();
        } else {
            // They can be offline - the reward opens when they join.
            java.util.Optional<com.mojang.authlib.GameProfile> profile =
                    src.m_81377_().m_129927_() == null
                            ? java.util.Optional.empty()
                            : src.m_81377_().m_129927_().m_10996_(name);
            // No cached profile means the name has never joined this server. Nothing is queued and
            // no saved state changes.
            if (profile.isEmpty()) {
                src.m_81352_(Component.m_237113_(
                        "No player called " + name + " has ever joined, so nothing was queued."));
                return 0;
            }
            // The UUID from the cached profile is what the queue is keyed on, so the reward
            // follows the account even if the name is later typed differently.
            id = profile.get().getId();
        }

        // The pending reward is added before onLogin, so that call finds it in the queue and opens
        // it straight away for an online player. A player who is not online keeps the entry until
        // their next login.
        TebexQueue.add(id, new TebexQueue.Pending(kind, random));
        // If they happen to be here, run it now rather than on next login.
        if (online != null) TebexQueue.onLogin(online);
        // The dirty mark comes after both steps, so the stored queue reflects whatever add and
        // onLogin left in it.
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();

        // Builds the wording of the confirmation, for example "random " followed by the kind's
        // label lower-cased under Locale.ROOT. Using Locale.ROOT keeps the text the same whatever
        // the server's locale is.
        String what = (random ? "random " : "selected ") + kind.label().toLowerCase(Locale.ROOT);
        feedback(src, Component.m_237113_("Queued " + what + " for " + name
                + (online != null ? ". Opening now." : ". They are offline; it opens when they join."))
                .m_130940_(ChatFormatting.GREEN));
        return 1;
    }

    /**
     * Lists queued rewards per UUID, each with the number still unopened. Returns 1 whether or not
     * anything is waiting.
     */
    private static int tebexPending(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        Map<java.util.UUID, Integer> all = TebexQueue.outstanding();
        if (all.isEmpty()) {
            feedback(src, Component.m_237113_("Nothing is waiting to be handed over.")
                    .m_130940_(ChatFormatting.GRAY));
            return 1;
        }
        feedback(src, Component.m_237113_("Unopened store rewards:").m_130940_(ChatFormatting.YELLOW));
        for (Map.Entry<java.util.UUID, Integer> e : all.entrySet()) {
            ServerPlayer p = src.m_81377_().m_6846_().m_11259_(e.getKey());
            // An online player is shown by name. Anyone else is shown by the first 8 characters of
            // their UUID string, which is enough to tell entries apart without resolving profiles.
            String who = p != null ? p.m_36316_().getName()
                    : e.getKey().toString().substring(0, 8);
            feedback(src, Component.m_237113_("  " + who + "  x" + e.getValue())
                    .m_130940_(ChatFormatting.WHITE));
        }
        return 1;
    }

    /**
     * For every reward kind, prints how many entries each tier holds, then the odds per tier.
     * Tiers with no entries are left out of the line, and a kind whose tiers are all empty reads
     * "empty".
     */
    private static int tebexPools(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Store pools, from " + TebexPools.sourceName())
                .m_130940_(ChatFormatting.YELLOW));
        for (Reward.Kind kind : Reward.Kind.values()) {
            StringBuilder sb = new StringBuilder("  " + kind.label() + ": ");
            // total adds up the tier sizes of one kind. This is how a kind with nothing at all is
            // told apart from one with entries in only some tiers.
            int total = 0;
            for (Reward.Tier tier : Reward.Tier.values()) {
                int n = TebexPools.of(kind, tier).size();
                total += n;
                if (n > 0) sb.append(tier.label).append(" ").append(n).append("  ");
            }
            if (total == 0) sb.append("empty");
            feedback(src, Component.m_237113_(sb.toString()).m_130940_(ChatFormatting.WHITE));
        }
        // Only the three named tiers are listed here, in the fixed order legendary, rare, common,
        // whatever order Tier.values() has.
        feedback(src, Component.m_237113_("  odds: legendary " + TebexPools.oddsOf(Reward.Tier.LEGENDARY)
                + ", rare " + TebexPools.oddsOf(Reward.Tier.RARE)
                + ", common " + TebexPools.oddsOf(Reward.Tier.COMMON))
                .m_130940_(ChatFormatting.GRAY));
        return 1;
    }

    /**
     * Rereads the pool file. The reload line is sent first, then every problem reported by
     * TebexPools.load, one red line each. The result is 1 whether or not any problems were
     * reported.
     */
    private static int tebexReload(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        List<String> problems = TebexPools.load();
        feedback(src, Component.m_237113_("Reloaded the store pools from " + TebexPools.sourceName())
                .m_130940_(ChatFormatting.GREEN));
        for (String p : problems) {
            feedback(src, Component.m_237113_("  " + p).m_130940_(ChatFormatting.RED));
        }
        return 1;
    }

    /**
     * Writes the current pools to the pool file. An existing file is only replaced when
     * "overwrite" was given. Returns 1 on success and 0 on any refusal or failure.
     */
    private static int tebexExport(CommandContext<CommandSourceStack> ctx, boolean overwrite) {
        CommandSourceStack src = ctx.getSource();
        java.nio.file.Path path = TebexPools.export(overwrite);
        // export returns null both when it declined to replace a file and when writing failed. The
        // file-exists check below is how the two cases are told apart for the reply.
        if (path == null) {
            // An existing file can only be the cause when overwrite is off. With overwrite on, or
            // with no file present, a null path is reported as a write failure.
            if (!overwrite && java.nio.file.Files.exists(TebexPools.file())) {
                feedback(src, Component.m_237113_("There is already a file at " + TebexPools.file())
                        .m_130940_(ChatFormatting.YELLOW));
                feedback(src, Component.m_237113_(
                        "Run /valdenia tebex export overwrite to replace it.")
                        .m_130940_(ChatFormatting.GRAY));
            } else {
                src.m_81352_(Component.m_237113_("Could not write the store pool file."));
            }
            // Both null cases return 0 and skip the reload below, so the pools in memory are the
            // ones that were active before the command.
            return 0;
        }
        TebexPools.load(); // Move straight onto the file we just made.
        feedback(src, Component.m_237113_("Exported to " + path)
                .m_130940_(ChatFormatting.GREEN));
        feedback(src, Component.m_237113_("Edit it, then /valdenia tebex reload.")
                .m_130940_(ChatFormatting.GRAY));
        return 1;
    }

    // --- Feedback -----------------------------------------------------------
    //
    // A player gets the line through DiagCommand.raw; anything else (the
    // console, command blocks) gets it as an ordinary success message.
    private static void feedback(CommandSourceStack src, Component line) {
        // Every message in this class passes through here, including those from ok and send.
        // Changing this routing therefore changes all /valdenia output at once.
        if (src.m_81373_() instanceof ServerPlayer sp) {
            DiagCommand.raw(sp, line);
        } else {
            src.m_288197_(() -> line, false);
        }
    }

    // --- Waking dormant mobs -------------------------------------------------

    private static int dormantWakeAll(CommandContext<CommandSourceStack> ctx) {
        // Wakes every dormant mob across every level the server returns, in one pass. The result
        // is the number woken, so Brigadier sees 0 when nothing was dormant.
        CommandSourceStack src = ctx.getSource();
        int woken = 0;
        for (ServerLevel level : src.m_81377_().m_129785_()) {
            for (Entity e : level.m_8583_()) {
                // Only Mob instances are checked for dormancy. Every other entity is skipped
                // without a Dormancy lookup.
                if (e instanceof Mob mob && Dormancy.isDormant(mob)) {
                    Dormancy.wake(mob, null);
                    woken++;
                }
            }
        }
        feedback(src, Component.m_237113_("Woke " + woken + " mob" + (woken == 1 ? "" : "s") + "."));
        // The reply picks "mob" or "mobs" from the count, so 1 reads "Woke 1 mob." and 0 reads
        // "Woke 0 mobs."
        return woken;
    }

    // --- Clear lag ------------------------------------------------------------

    private static int clearStatus(CommandContext<CommandSourceStack> ctx) {
        // The interval is stored in seconds and shown in minutes through fmt. A stored 300 prints
        // "every 5 min" and 150 prints "every 2.5 min".
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Clearing: " + (ClearLag.enabled
                ? "every " + fmt(ClearLag.intervalSeconds / 60.0) + " min  (next in "
                        + ClearLag.secondsLeft() + "s)"
                : "off")));
        // Each enabled category contributes its name plus a space. With every category off, the
        // line ends right after "Removes: ".
        feedback(src, Component.m_237113_("Removes: "
                + nameIfOn("items", ClearLag.clearItems) + nameIfOn("xp", ClearLag.clearXp)
                + nameIfOn("projectiles", ClearLag.clearProjectiles) + nameIfOn("mobs", ClearLag.clearMobs)
                + nameIfOn("fire", ClearLag.clearFire)));
        feedback(src, Component.m_237113_(
                "Never removed: players, Boss Control spawns, named, tamed, leashed, villagers,"
                        + " vehicles, armour stands, frames."));
        feedback(src, Component.m_237113_(
                "/valdenia clear on | off | now | every <minutes>"
                        + " | items|xp|projectiles|mobs|fire <true/false>"));
        return 1;
    }

    /**
     * Returns "name " when v is true and an empty string otherwise, so the calls in clearStatus
     * can simply be concatenated.
     */
    private static String nameIfOn(String name, boolean v) { return v ? name + " " : ""; }

    /**
     * Switches scheduled clearing on or off. ClearLag.reset() is called before the dirty mark, in
     * the same place clearEvery and clearNow call it after touching the schedule.
     */
    private static int clearToggle(CommandContext<CommandSourceStack> ctx, boolean value) {
        CommandSourceStack src = ctx.getSource();
        ClearLag.enabled = value;
        ClearLag.reset();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(value
                ? "Clearing on, every " + fmt(ClearLag.intervalSeconds / 60.0) + " minutes."
                : "Clearing off."));
        return 1;
    }

    /**
     * Converts minutes to whole seconds, with a floor of 10 seconds. For example, 2.5 becomes 150
     * s and is reported as "2.5 minutes". 0.1 becomes 6 s, which is raised to 10. A negative value
     * also ends at 10, because the argument itself has no bounds.
     */
    private static int clearEvery(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        double minutes = DoubleArgumentType.getDouble(ctx, "minutes");
        // Math.round gives the nearest whole second: 0.99 minutes is 59.4 s and becomes 59.
        ClearLag.intervalSeconds = Math.max(10, (int) Math.round(minutes * 60.0));
        ClearLag.reset();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Clearing every "
                + fmt(ClearLag.intervalSeconds / 60.0) + " minutes."));
        return 1;
    }

    /**
     * Runs one clear across the whole server straight away. The result is the total the ClearLag
     * result reports, which is 0 when nothing was removed.
     */
    private static int clearNow(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        ClearLag.Result r = ClearLag.run(src.m_81377_());
        // reset runs after the clear, in the same place clearToggle and clearEvery call it after a
        // schedule change.
        ClearLag.reset();
        feedback(src, r.message());
        // The result's own message is sent unchanged, so its wording comes from ClearLag rather
        // than from this class.
        return r.total();
    }

    /**
     * Switches one removal category on or off. which always comes from clearCategoryNode, so the
     * five names given in register are the only possible inputs.
     */
    private static int clearCategory(CommandContext<CommandSourceStack> ctx, String which) {
        CommandSourceStack src = ctx.getSource();
        boolean v = BoolArgumentType.getBool(ctx, "value");
        switch (which) {
            case "items" -> ClearLag.clearItems = v;
            case "xp" -> ClearLag.clearXp = v;
            case "projectiles" -> ClearLag.clearProjectiles = v;
            case "mobs" -> ClearLag.clearMobs = v;
            // The default branch covers "fire", the only one of the five names without its own
            // case.
            default -> ClearLag.clearFire = v;
        }
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_((v ? "Now clearing " : "No longer clearing ") + which + "."));
        return 1;
    }

    // --- Village respawn --------------------------------------------------------

    private static int respawnStatus(CommandContext<CommandSourceStack> ctx) {
        // Lists the village respawn state, a warning for each missing integration, the bed rule
        // and every rank-to-warp link, followed by usage. Returns 1 in every case.
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Village respawn: "
                + (VillageRespawn.enabled ? "on" : "off")));
        // Each missing integration adds its own warning, so both can appear together. Neither
        // warning changes the stored setting.
        if (!WarpBridge.available()) {
            feedback(src, Component.m_237113_(
                    "FTB Essentials is not available - nobody is being moved."));
        }
        if (!RankTeams.ranksAvailable()) {
            feedback(src, Component.m_237113_(
                    "FTB Ranks is not available - nobody is being moved."));
        }
        feedback(src, Component.m_237113_(VillageRespawn.bedsWin
                ? "Beds win: a player who has slept goes to their bed instead."
                : "Beds lose: dying always sends you to your village."));
        // describe gives one ready-made line per link. An empty list is reported as no links at
        // all.
        List<String> lines = VillageRespawn.describe();
        if (lines.isEmpty()) {
            feedback(src, Component.m_237113_("No rank is linked to a warp."));
        } else {
            for (String line : lines) feedback(src, Component.m_237113_("  " + line));
        }
        feedback(src, Component.m_237113_(
                "/valdenia respawn on | off | beds on|off"
                        + " | link <rank> <warp> | unlink <rank> | where <player> | reset"));
        return 1;
    }

    /**
     * Turns village respawn on or off. The flag is saved even when the integrations are missing;
     * respawnStatus reports that separately.
     */
    private static int respawnToggle(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        VillageRespawn.enabled = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "Village respawn is on."
                : "Village respawn is off - players respawn wherever vanilla puts them."));
        return 1;
    }

    /**
     * bedsWin decides whether a set bed or anchor beats the village warp. respawnWhere reads the
     * same flag when explaining one player.
     */
    private static int respawnBeds(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        VillageRespawn.bedsWin = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "A player with a bed or anchor now respawns there, not at their village."
                : "Village respawn now overrides beds and anchors."));
        return 1;
    }

    /**
     * Links a rank to a warp name. The link is stored and saved before the warp's existence is
     * checked, so it can point at a warp that does not exist yet. Returns 1 either way.
     */
    private static int respawnLink(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String rank = StringArgumentType.getString(ctx, "rank");
        String warp = StringArgumentType.getString(ctx, "warp");
        VillageRespawn.link(rank, warp);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Rank '" + rank + "' now respawns on /warp " + warp + "."));
        // Say whether the warp exists yet. It does not have to - the link is kept
        // either way and takes effect once the warp is made with /warp add.
        String where = WarpBridge.describe(warp);
        // describe returns null for an unknown warp, in which case the reply explains how to
        // create it. Otherwise the reply says where the warp is.
        feedback(src, where == null
                ? Component.m_237113_("There is no warp called '" + warp
                        + "' yet. Make it with /warp add " + warp + " and this starts working.")
                : Component.m_237113_("That warp is at " + where + "."));
        return 1;
    }

    /**
     * Removes a rank's link. When the rank had none, the handler returns 0 and leaves saved data
     * untouched; the dirty mark is only reached after a real removal.
     */
    private static int respawnUnlink(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String rank = StringArgumentType.getString(ctx, "rank");
        if (!VillageRespawn.unlink(rank)) {
            feedback(src, Component.m_237113_("Rank '" + rank + "' was not linked to a warp."));
            return 0;
        }
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Rank '" + rank + "' no longer has a village respawn."));
        return 1;
    }

    /**
     * Restores the default links through resetToDefaults and saves them with one dirty mark.
     */
    private static int respawnReset(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        VillageRespawn.resetToDefaults();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(
                "Back to the five village ranks, each on the warp of the same name."));
        return 1;
    }

    /**
     * Explains where one online player would respawn, stopping at the first rule that sends them
     * elsewhere. The rules are checked in this order: respawn off, no linked rank, bed wins,
     * missing warp. Returns 1 only when the village warp applies; every reason for a normal
     * respawn gives 0.
     */
    private static int respawnWhere(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String who = target.m_36316_().getName();
        // The warp is looked up before the enabled check so it is ready for the later branches. It
        // is null when the player has no rank linked to a warp.
        String warp = VillageRespawn.warpFor(target);

        if (!VillageRespawn.enabled) {
            feedback(src, Component.m_237113_("Village respawn is off, so "
                    + who + " respawns normally."));
            return 0;
        }
        if (warp == null) {
            feedback(src, Component.m_237113_(who
                    + " has no rank linked to a warp, so they respawn normally."));
            return 0;
        }
        // A non-null spawn position on the player only counts when bedsWin is set. When beds lose,
        // the check falls through to the warp lookup.
        if (VillageRespawn.bedsWin && target.m_8961_() != null) {
            feedback(src, Component.m_237113_(who
                    + " has a bed or anchor set, and beds are set to win, so they respawn"
                    + " there rather than on /warp " + warp + "."));
            return 0;
        }
        String where = WarpBridge.describe(warp);
        // A link to a warp that does not exist is reported as an error, because that player would
        // fall back to a normal respawn.
        if (where == null) {
            src.m_81352_(Component.m_237113_(who
                    + " is linked to /warp " + warp + ", but no warp by that name exists"
                    + " - they would respawn normally."));
            return 0;
        }
        feedback(src, Component.m_237113_(who + " respawns on /warp " + warp + " at " + where + "."));
        return 1;
    }

    // --- Stat damage scaling ---------------------------------------------------

    private static int statScaleStatus(CommandContext<CommandSourceStack> ctx) {
        // Prints one row per lane with its rate, then the fallback lane, the targets, the ceiling
        // and a worked example. The rows are padded with %-14s and %-28s so that stat names,
        // descriptions and rates line up in chat.
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Stat damage scaling: "
                + (StatScaling.enabled ? "on" : "off")));
        for (StatScaling.Lane l : StatScaling.Lane.values()) {
            feedback(src, Component.m_237113_(String.format(Locale.ROOT,
                    "  %-14s -> %-28s %s",
                    l.stat(), l.what(), StatScaling.rate(StatScaling.rateOf(l)))));
        }
        // A hit that matches no lane is counted under the fallback lane's stat.
        feedback(src, Component.m_237113_("  Anything else counts as "
                + StatScaling.fallback.stat() + "."));
        feedback(src, Component.m_237113_(StatScaling.affectPlayers
                ? "  Targets: NPCs and players."
                : "  Targets: NPCs only - player versus player is untouched."));
        feedback(src, Component.m_237113_("  Ceiling: no hit is multiplied past "
                + String.format(Locale.ROOT, "%.2f", StatScaling.cap) + "x."));
        // Show the arithmetic at the ninjutsu rate, because the rate on its own
        // says little about how hard it hits.
        feedback(src, Component.m_237113_("  At " + StatScaling.rate(StatScaling.rateOf(StatScaling.Lane.NINJUTSU))
                + ": " + workedExample(StatScaling.rateOf(StatScaling.Lane.NINJUTSU))));
        // This warning is printed after the figures, so the settings are still shown even when
        // stats cannot be read.
        if (!ProficiencyBridge.available()) {
            feedback(src, Component.m_237113_("NinshuOrigins is not available - no stats can be read."));
        }
        feedback(src, Component.m_237113_(
                "/valdenia statscale on | off | rate <stat> <amount> | all <amount>"
                        + " | fallback <stat> | players on|off | cap <x> | show <player> | reset"));
        return 1;
    }

    /** What a rate works out to, in numbers a player recognises. */
    private static String workedExample(double perTwenty) {
        // Turns a per-20-points rate into multipliers at 20, 200 and 2000 points, plus the points
        // needed for double damage. A rate of 0 or less returns "off" before pointsFor is called.
        if (perTwenty <= 0) return "off, stats change nothing.";
        int doublingPoints = StatScaling.pointsFor(2.0, perTwenty);
        // %.4g keeps four significant digits, so the multipliers stay short whatever their size.
        return String.format(Locale.ROOT,
                "20 points = %.4gx, 200 = %.4gx, 2000 = %.4gx. Double damage at %d points.",
                StatScaling.at(20, perTwenty), StatScaling.at(200, perTwenty),
                StatScaling.at(2000, perTwenty), doublingPoints);
    }

    /**
     * Toggles only the master switch. Lane rates, fallback and cap are kept, so switching back on
     * restores the same scaling.
     */
    private static int statScaleToggle(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        StatScaling.enabled = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "Stat damage scaling is on."
                : "Stat damage scaling is off - stats no longer change damage."));
        return 1;
    }

    /**
     * Sets one lane's rate by lane id. An unknown id lists all valid ids and returns 0 without
     * saving.
     */
    private static int statScaleRate(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String id = StringArgumentType.getString(ctx, "stat");
        StatScaling.Lane lane = StatScaling.Lane.byId(id);
        if (lane == null) {
            src.m_81352_(Component.m_237113_("No such lane: '" + id + "'. One of "
                    + String.join(", ", StatScaling.Lane.ids()) + "."));
            return 0;
        }
        double v = DoubleArgumentType.getDouble(ctx, "amount");
        // The reply reads the rate back with rateOf instead of echoing v, so it shows what setRate
        // actually stored.
        StatScaling.setRate(lane, v);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(lane.stat() + " -> " + lane.what()
                + ": " + StatScaling.rate(StatScaling.rateOf(lane))));
        // The worked example also uses the stored rate rather than the typed amount.
        feedback(src, Component.m_237113_("  " + workedExample(StatScaling.rateOf(lane))));
        return 1;
    }

    /**
     * Applies one rate to every lane. The reply shows clampRate(v) instead of v, so both the shown
     * value and the example come from the clamped figure.
     */
    private static int statScaleAll(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        double v = DoubleArgumentType.getDouble(ctx, "amount");
        StatScaling.setAllRates(v);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Every stat now scales at " + StatScaling.rate(StatScaling.clampRate(v)) + "."));
        feedback(src, Component.m_237113_("  " + workedExample(StatScaling.clampRate(v))));
        return 1;
    }

    /**
     * Chooses which lane counts for a hit that matches none. Lane ids are validated the same way
     * as in statScaleRate, and an unknown id returns 0.
     */
    private static int statScaleFallback(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String id = StringArgumentType.getString(ctx, "stat");
        StatScaling.Lane lane = StatScaling.Lane.byId(id);
        if (lane == null) {
            src.m_81352_(Component.m_237113_("No such lane: '" + id + "'. One of "
                    + String.join(", ", StatScaling.Lane.ids()) + "."));
            return 0;
        }
        StatScaling.fallback = lane;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("A hit that matches nothing specific now counts as "
                + lane.stat() + "."));
        return 1;
    }

    /**
     * Only changes whether player targets are scaled. NPC scaling stays as it was.
     */
    private static int statScalePlayers(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        StatScaling.affectPlayers = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "Stat bonuses now apply to player targets as well as NPCs."
                : "Stat bonuses apply to NPCs only. Player versus player is untouched."));
        return 1;
    }

    /**
     * The cap is written straight from the argument, which has no bounds here. The reply prints it
     * to two decimals, so 2.456 reads "2.46x".
     */
    private static int statScaleCap(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        StatScaling.cap = DoubleArgumentType.getDouble(ctx, "x");
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("No stat bonus will multiply a hit past "
                + String.format(Locale.ROOT, "%.2f", StatScaling.cap) + "x."));
        return 1;
    }

    /**
     * Everything StatScaling.resetToDefaults touches is saved with a single dirty mark.
     */
    private static int statScaleReset(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        StatScaling.resetToDefaults();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Every lane back to +0.01x per 20 points, ceiling 10x."));
        return 1;
    }

    /**
     * For each lane, shows the target's stat, the multiplier it earns and the percentage gained.
     * Returns 0 when stats cannot be read, and otherwise 1, even when scaling is switched off.
     */
    private static int statScaleShow(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");

        if (!ProficiencyBridge.available()) {
            src.m_81352_(Component.m_237113_("NinshuOrigins is not available."));
            return 0;
        }

        feedback(src, Component.m_237113_(target.m_36316_().getName() + ":"));
        for (StatScaling.Lane l : StatScaling.Lane.values()) {
            int    stat = StatScaling.statOf(target, l);
            double m    = StatScaling.bonusFor(target, l);
            // The percentage is (m - 1) × 100 with its sign always shown, so a multiplier of 1.05
            // prints +5 and 1.0 prints +0.
            feedback(src, Component.m_237113_(
                    String.format(Locale.ROOT, "  %-14s %-7d  x%.4f   %+.4g%%   (%s)",
                            l.stat(), stat, m, (m - 1.0) * 100.0, l.what())));
        }
        if (!StatScaling.enabled) {
            feedback(src, Component.m_237113_(
                    "  Scaling is switched off, so none of it is being applied."));
        }
        return 1;
    }

    // --- /valdenia autoloot --------------------------------------------------

    private static int autoLootStatus(CommandContext<CommandSourceStack> ctx) {
        // Reports the three auto-loot flags and the usage line. Always returns 1.
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Auto loot: " + (AutoLoot.enabled ? "on" : "off")));
        feedback(src, Component.m_237113_(AutoLoot.includePlayers
                ? "  Includes loot dropped by killed players."
                : "  Mobs and bosses only - a killed player's inventory still falls on the ground."));
        feedback(src, Component.m_237113_(AutoLoot.sound
                ? "  Plays the pickup sound." : "  Silent."));
        feedback(src, Component.m_237113_(
                "Anything that does not fit stays on the ground, so a full inventory loses nothing."));
        feedback(src, Component.m_237113_(
                "/valdenia autoloot on | off | players on|off | sound on|off"));
        return 1;
    }

    /**
     * Master switch for auto loot. includePlayers and sound keep their values while it is off.
     */
    private static int autoLootToggle(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        AutoLoot.enabled = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "Kills now drop straight into the killer's inventory."
                : "Loot falls on the ground as normal."));
        return 1;
    }

    /**
     * Decides whether a killed player's drops are also routed to their killer.
     */
    private static int autoLootPlayers(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        AutoLoot.includePlayers = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "A killed player's dropped items now go to whoever killed them."
                : "A killed player's items fall on the ground, as before."));
        return 1;
    }

    /**
     * Only controls the pickup sound; it has no effect on where the items go.
     */
    private static int autoLootSound(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        AutoLoot.sound = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on ? "Pickup sound on." : "Pickup sound off."));
        return 1;
    }

    // --- /valdenia beast -----------------------------------------------------

    private static int beastStatus(CommandContext<CommandSourceStack> ctx) {
        // Shows whether wild beast spawning is blocked, how many beasts are held back, and how to
        // summon one by hand. Always returns 1.
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Wild tailed beast spawning: "
                + (BeastSpawns.blockWild ? "blocked" : "allowed")));

        if (!BeastSpawns.available()) {
            feedback(src, Component.m_237113_("NinshuOrigins beast data is not reachable - nothing is being held back."));
        } else {
            // heldCount returns a negative value when it cannot count, so the line is only printed
            // for 0 or more. The "of 9" total is fixed text.
            int held = BeastSpawns.heldCount(src.m_81377_());
            if (held >= 0) feedback(src, Component.m_237113_("  " + held + " of 9 are held back right now."));
        }
        feedback(src, Component.m_237113_("Spawn one by hand with /summon, for example:"));
        feedback(src, Component.m_237113_("  /summon ninshuorigins:kurama ~ ~ ~"));
        // The beast names are joined and then lower-cased as one string, matching the lower-case
        // /summon example above.
        feedback(src, Component.m_237113_("  " + String.join(", ", BeastSpawns.NAMES).toLowerCase(Locale.ROOT)));
        feedback(src, Component.m_237113_("/valdenia beast block on | off"));
        return 1;
    }

    /**
     * Blocks or restores wild beast spawning.
     */
    private static int beastBlock(CommandContext<CommandSourceStack> ctx, boolean block) {
        CommandSourceStack src = ctx.getSource();
        // The flag is set and saved before apply or restore runs, so it stays changed even when
        // those report a failure and the command returns 0.
        BeastSpawns.blockWild = block;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();

        if (block) {
            // Long.MAX_VALUE is passed as apply's second argument. A negative result means the
            // beast data could not be reached.
            int near = BeastSpawns.apply(src.m_81377_(), Long.MAX_VALUE);
            if (near < 0) {
                src.m_81352_(Component.m_237113_("Could not reach the beast data - see the server log."));
                return 0;
            }
            feedback(src, Component.m_237113_("Tailed beasts will not appear on their own any more."));
            feedback(src, Component.m_237113_("Any already in the world stay. Spawn new ones with /summon."));
        } else {
            // restore also signals failure with a negative value; 0 or more counts as success.
            int moved = BeastSpawns.restore(src.m_81377_());
            if (moved < 0) {
                src.m_81352_(Component.m_237113_("Could not reach the beast data - see the server log."));
                return 0;
            }
            feedback(src, Component.m_237113_("Wild spawning handed back to NinshuOrigins. It will schedule them again shortly."));
        }
        return 1;
    }

    // --- /valdenia firstjoin -------------------------------------------------

    private static int firstJoinStatus(CommandContext<CommandSourceStack> ctx) {
        // Prints whether first-join placement is on, where new players land and how many players
        // are already recorded as joined. Always returns 1.
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("First join spawn: "
                + (FirstJoinSpawn.enabled ? "on" : "off")));
        feedback(src, Component.m_237113_("  New players land on: "
                + FirstJoinSpawn.describeTarget()));
        feedback(src, Component.m_237113_("  " + FirstJoinSpawn.knownCount()
                + " players have already had their first join."));
        feedback(src, Component.m_237113_(
                "/valdenia firstjoin on | off | warp <name> | worldspawn | here | forget <player>"));
        return 1;
    }

    /**
     * Only the switch changes; the chosen target is kept.
     */
    private static int firstJoinToggle(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        FirstJoinSpawn.enabled = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "New players will be placed on spawn."
                : "New players land wherever vanilla puts them."));
        return 1;
    }

    /**
     * Points first-join placement at a warp by name. Like respawnLink, it saves before checking
     * that the warp exists. The reply says the world spawn is used until the warp is created.
     */
    private static int firstJoinWarp(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String warp = StringArgumentType.getString(ctx, "warp");
        FirstJoinSpawn.useWarp(warp);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();

        feedback(src, Component.m_237113_("New players will be sent to /warp " + warp + "."));
        // describe is only used here to pick between the two replies; the stored warp name is the
        // same either way.
        String where = WarpBridge.describe(warp);
        feedback(src, where == null
                ? Component.m_237113_("There is no warp called '" + warp
                        + "' yet, so the world spawn is used until you make one.")
                : Component.m_237113_("That warp is at " + where + "."));
        return 1;
    }

    /**
     * Replaces any warp or position target with the world spawn point.
     */
    private static int firstJoinWorld(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        FirstJoinSpawn.useWorldSpawn();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("New players will be placed exactly on the world spawn point."));
        return 1;
    }

    /**
     * Uses the player running the command as the reference for the new target. The reply prints it
     * back through describeTarget, so it shows what was actually stored.
     */
    private static int firstJoinHere(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer me = src.m_81375_();
        FirstJoinSpawn.useHere(me);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("New players will land right here: "
                + FirstJoinSpawn.describeTarget()));
        return 1;
    }

    /**
     * Removes one player from the joined list, so their next login is treated as a first join.
     * Returns 0 and saves nothing when they were not on the list.
     */
    private static int firstJoinForget(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String who = target.m_36316_().getName();

        if (!FirstJoinSpawn.forgetPlayer(target.m_20148_())) {
            feedback(src, Component.m_237113_(who + " was not on the list of players who have joined."));
            return 0;
        }
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(who
                + " counts as new again - they land on spawn the next time they log in."));
        return 1;
    }

    // --- /valdenia deathmessages ---------------------------------------------

    private static int deathMsgStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // Reads the vanilla showDeathMessages game rule live, so the reply also reflects changes
        // made with /gamerule.
        boolean on = src.m_81377_().m_129900_().m_46207_(GameRules.f_46142_);
        feedback(src, Component.m_237113_("Death messages in chat: " + (on ? "on" : "off")));
        feedback(src, Component.m_237113_(
                "This is the vanilla showDeathMessages rule, so it sticks in the world."));
        feedback(src, Component.m_237113_("/valdenia deathmessages on | off"));
        return 1;
    }

    private static int deathMsgSet(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        // The rule lives with the world's game rules. For that reason, unlike the other toggles,
        // this handler makes no ValdeNiaSavedData call.
        src.m_81377_().m_129900_()
                .m_46170_(GameRules.f_46142_)
                .m_46246_(on, src.m_81377_());
        feedback(src, Component.m_237113_(on
                ? "Death messages are back on."
                : "Death messages are off - nobody sees who died or how."));
        // The extra note is only shown after switching death messages off.
        if (!on) {
            feedback(src, Component.m_237113_(
                    "A death waypoint drawn by a client side map mod is not ours to hide."));
        }
        return 1;
    }

    // --- Jutsu bans ----------------------------------------------------------

    private static int banListStatus(CommandContext<CommandSourceStack> ctx) {
        // Lists banned jutsu tags with their readable names. Returns 1 whether the list is empty
        // or not.
        CommandSourceStack src = ctx.getSource();
        List<String> banned = JutsuBans.all();

        if (banned.isEmpty()) {
            feedback(src, Component.m_237113_("No jutsu is banned."));
        } else {
            feedback(src, Component.m_237113_("Banned jutsu (" + banned.size() + "):"));
            for (String tag : banned) {
                // Each line shows the readable name from JutsuTags.pretty with the raw tag in
                // brackets, so the tag needed for unban is visible.
                feedback(src, Component.m_237113_("  " + JutsuTags.pretty(tag) + "   (" + tag + ")"));
            }
            feedback(src, Component.m_237113_(
                    "A banned jutsu always reports as on cooldown, so none of its code runs."));
        }
        feedback(src, Component.m_237113_(
                "/valdenia jutsu ban <jutsu> | unban <jutsu> | bans"));
        return 1;
    }

    /**
     * Resolves the typed name to a jutsu tag, bans it and saves. An unknown name and an already
     * banned jutsu both return 0 without saving.
     */
    private static int banAdd(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String raw = StringArgumentType.getString(ctx, "jutsu");
        // The argument is a greedy string, so names with spaces reach resolve whole. A null result
        // means nothing matched.
        String tag = JutsuTags.resolve(raw);
        if (tag == null) {
            src.m_81352_(Component.m_237113_("No jutsu called '" + raw + "'."));
            return 0;
        }
        // ban returns false for a jutsu that is already banned, and the saved set stays unchanged.
        if (!JutsuBans.ban(tag)) {
            feedback(src, Component.m_237113_(JutsuTags.pretty(tag) + " was already banned."));
            return 0;
        }
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(JutsuTags.pretty(tag)
                + " is banned. Nobody can use it, and it greys out on the HUD."));
        return 1;
    }

    /**
     * The reverse of banAdd. unban also receives the server, and the reply says the held cooldown
     * was cleared. Returns 0 when the jutsu was not banned.
     */
    private static int banRemove(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String raw = StringArgumentType.getString(ctx, "jutsu");
        String tag = JutsuTags.resolve(raw);
        if (tag == null) {
            src.m_81352_(Component.m_237113_("No jutsu called '" + raw + "'."));
            return 0;
        }
        if (!JutsuBans.unban(src.m_81377_(), tag)) {
            feedback(src, Component.m_237113_(JutsuTags.pretty(tag) + " was not banned."));
            return 0;
        }
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(JutsuTags.pretty(tag)
                + " is usable again; the held cooldown has been cleared."));
        return 1;
    }

    // --- /valdenia starter oneclan -------------------------------------------

    /**
     * Leaves an existing character on a single clan: clan DNA history and birth clan
     * point at it, and other clans' DNA items are taken back.
     */
    private static int starterOneClan(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String who = target.m_36316_().getName();

        // A null means the clan could not be read, and the player is reported as not repaired.
        // This handler makes no ValdeNiaSavedData call; the change is to the player.
        String left = StarterRules.repairOneClan(target);
        if (left == null) {
            src.m_81352_(Component.m_237113_("Could not read " + who + "'s clan."));
            return 0;
        }

        // left is the name of the clan repairOneClan kept, and both reply lines refer to it.
        feedback(src, Component.m_237113_(who + " is now on " + left + " and nothing else."));
        feedback(src, Component.m_237113_("Their clan DNA history and birth clan both point at it,"
                + " and any other clan's DNA item has been taken back."));
        return 1;
    }

    // --- /valdenia unstick ---------------------------------------------------

    private static int unstickStatus(CommandContext<CommandSourceStack> ctx) {
        // Reports the login-time clearing switch and which states block right clicks. Always
        // returns 1.
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Clear interaction locks on login: "
                + (Unstick.onJoin ? "on" : "off")));
        feedback(src, Component.m_237113_(
                "Fighting mode, blocking, an eye grapple or Akado paralysis each stop"
                        + " every right click - items, blocks and entities alike."));
        feedback(src, Component.m_237113_(
                "/valdenia unstick <player> | check <player> | onjoin on|off"));
        return 1;
    }

    private static int unstickPlayer(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        // Clears every interaction lock on one player. Returns 0, without messaging the player,
        // when nothing was set.
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String who = target.m_36316_().getName();

        // clear returns the names of what it freed, which are joined into the reply.
        List<String> freed = Unstick.clear(target);
        if (freed.isEmpty()) {
            feedback(src, Component.m_237113_(who + " was not locked by anything."));
            return 0;
        }
        feedback(src, Component.m_237113_("Freed " + who + " from " + String.join(", ", freed) + "."));
        // The target gets a line of their own, because the reply above goes only to the command
        // source.
        target.m_213846_(
                Component.m_237113_("Your right click works again.")
                        .m_130940_(ChatFormatting.AQUA));
        return 1;
    }

    private static int unstickCheck(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        // Read-only counterpart of unstickPlayer: it lists what holds the player without clearing
        // anything. Returns 1 whether or not something was found.
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String who = target.m_36316_().getName();

        List<String> stuck = Unstick.diagnose(target);
        if (stuck.isEmpty()) {
            feedback(src, Component.m_237113_(who + " is not locked by anything - right click should work."));
        } else {
            feedback(src, Component.m_237113_(who + " is held by: " + String.join(", ", stuck) + "."));
            feedback(src, Component.m_237113_("Run /valdenia unstick " + who + " to clear it."));
        }
        return 1;
    }

    /**
     * Only changes the login behaviour; /valdenia unstick <player> works either way.
     */
    private static int unstickOnJoin(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        Unstick.onJoin = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "Interaction locks are cleared when a player logs in."
                : "Interaction locks are left alone on login."));
        return 1;
    }

    // --- /valdenia tabstats --------------------------------------------------

    private static int tabStatsColor(CommandContext<CommandSourceStack> ctx) {
        // Sets the colour of one tab field. An unknown field or colour name returns 0 and lists
        // the valid names of both.
        CommandSourceStack src = ctx.getSource();
        String field = StringArgumentType.getString(ctx, "field");
        String color = StringArgumentType.getString(ctx, "color");

        if (!TabInfo.setColor(field, color)) {
            src.m_81352_(Component.m_237113_(
                    "Could not set '" + field + "' to '" + color + "'. Fields: "
                            + String.join(", ", TabInfo.fields()) + ". Colours: "
                            + String.join(", ", TabInfo.colorNames()) + "."));
            return 0;
        }
        // Tabs are rebuilt before saving, so online players see the new colour straight away.
        refreshAllTabs(src);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        // The colour name in the reply is itself drawn in the colour now stored for the field.
        feedback(src, Component.m_237113_(field + " is now ")
                .m_7220_(Component.m_237113_(color).m_130940_(TabInfo.colorOf(field))));
        return 1;
    }

    /**
     * Returns every field colour to its default, then rebuilds every online tab and saves.
     */
    private static int tabStatsColorReset(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        TabInfo.resetColors();
        refreshAllTabs(src);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Colours back to gold, green, red and aqua."));
        return 1;
    }

    /**
     * forgetAll runs before the loop, as in tabStatsSet and ryoTabStyle, so the cached lines are
     * dropped before any player's tab is rebuilt.
     */
    private static void refreshAllTabs(CommandSourceStack src) {
        RyoFeatures.forgetAll();
        for (ServerPlayer p : src.m_81377_().m_6846_().m_11314_()) {
            RankNameHandler.refreshTab(src.m_81377_(), p);
        }
    }

    /**
     * Describes which fields follow each name, shows the caller's own suffix when the caller is a
     * player, and lists usage. Always returns 1.
     */
    private static int tabStatsStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Shown after each name: " + TabInfo.describe()));

        // Show a sample line, so the colour is something you actually see rather than
        // take on trust. Only a player has one of their own.
        if (src.m_81373_() instanceof ServerPlayer sp) {
            // suffixComponentFor can return null, in which case "(nothing)" is shown instead.
            MutableComponent sample = TabInfo.suffixComponentFor(sp);
            feedback(src, Component.m_237113_("Yours reads: " + sp.m_36316_().getName() + "  ")
                    .m_7220_(sample == null ? Component.m_237113_("(nothing)") : sample));
        }
        feedback(src, Component.m_237113_(
                "Kills counts mobs and players together. Time is your total on this server."));
        feedback(src, Component.m_237113_("/valdenia tabstats <field> on|off"));
        feedback(src, Component.m_237113_("/valdenia tabstats color <field> <colour> | colorreset"));
        return 1;
    }

    /**
     * Turns one tab field on or off. An unknown field returns 0 and leaves every tab untouched.
     */
    private static int tabStatsSet(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        String what = StringArgumentType.getString(ctx, "field");

        if (!TabInfo.set(what, on)) {
            src.m_81352_(Component.m_237113_(
                    "No such field: '" + what + "'. One of " + String.join(", ", TabInfo.fields()) + "."));
            return 0;
        }

        // Drop the cached lines and build each online player's tab name again now.
        RyoFeatures.forgetAll();
        for (ServerPlayer p : src.m_81377_().m_6846_().m_11314_()) {
            RankNameHandler.refreshTab(src.m_81377_(), p);
        }

        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Now shown after each name: " + TabInfo.describe()));
        return 1;
    }

    // --- Repeating messages --------------------------------------------------

    private static int announceStatus(CommandContext<CommandSourceStack> ctx) {
        // Lists the switch, the interval and the messages in order. Numbering starts at 1 to match
        // the index that announceRemove takes.
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Repeating messages: "
                + (Announcer.enabled ? "on" : "off")
                + ", one every " + Announcer.intervalMinutes + " min"));

        List<String> msgs = Announcer.messages();
        if (msgs.isEmpty()) {
            feedback(src, Component.m_237113_("  Nothing to say."));
        } else {
            for (int i = 0; i < msgs.size(); i++) {
                feedback(src, Component.m_237113_("  " + (i + 1) + ". " + msgs.get(i)));
            }
            // The turn-taking note is skipped when there is only one message.
            if (msgs.size() > 1) {
                feedback(src, Component.m_237113_(
                        "  They take turns, so the interval is the gap between messages."));
            }
        }
        feedback(src, Component.m_237113_(
                "/valdenia announce on | off | interval <min> | add <text> | remove <n> | clear | now | reset"));
        return 1;
    }

    /**
     * restartTimer is called on every toggle, so the countdown starts again from this moment.
     */
    private static int announceToggle(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        Announcer.enabled = on;
        Announcer.restartTimer();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "Repeating messages are on."
                : "Repeating messages are off."));
        return 1;
    }

    /**
     * The argument cannot be below 1, so the interval is always at least one minute.
     */
    private static int announceInterval(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        Announcer.intervalMinutes = IntegerArgumentType.getInteger(ctx, "minutes");
        Announcer.restartTimer();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(
                "One message every " + Announcer.intervalMinutes + " min."));
        return 1;
    }

    /**
     * Appends the text as a new message. The greedy argument keeps spaces, and the reply reports
     * the new total.
     */
    private static int announceAdd(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String text = StringArgumentType.getString(ctx, "text");
        Announcer.add(text);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(
                "Added. There are now " + Announcer.messages().size() + " messages."));
        return 1;
    }

    /**
     * n is the 1-based number shown by announceStatus. remove returns the removed text, or null
     * for a number past the end; null returns 0 without saving.
     */
    private static int announceRemove(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        int n = IntegerArgumentType.getInteger(ctx, "number");
        String gone = Announcer.remove(n);
        if (gone == null) {
            src.m_81352_(Component.m_237113_("There is no message " + n + "."));
            return 0;
        }
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Removed: " + gone));
        return 1;
    }

    /**
     * Empties the message list but leaves the on/off switch as it is.
     */
    private static int announceClear(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        Announcer.clear();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(
                "All messages removed. Nothing will be broadcast."));
        return 1;
    }

    /**
     * Restores the default messages and interval through resetToDefaults and saves them.
     */
    private static int announceReset(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        Announcer.resetToDefaults();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Back to the discord reminder every 5 min."));
        return 1;
    }

    /**
     * Sends the first message right now and restarts the countdown.
     */
    private static int announceNow(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        List<String> msgs = Announcer.messages();
        // An empty list returns 0 before broadcast, so no blank announcement is sent.
        if (msgs.isEmpty()) {
            src.m_81352_(Component.m_237113_("There are no messages to send."));
            return 0;
        }
        // Always sends the first message, wherever the rotation stands. restartTimer is then
        // called, as after every other schedule change.
        Announcer.broadcast(src.m_81377_(), msgs.get(0));
        Announcer.restartTimer();
        feedback(src, Component.m_237113_("Sent."));
        return 1;
    }

    // --- Show the calling player's clan, village, natures and kekkei genkai ---

    private static int whoAmI(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Shows the caller's own clan, village, birth clan, natures and kekkei genkai, plus a
        // usage hint. Returns 0 only when proficiency data is unavailable.
        CommandSourceStack src = ctx.getSource();
        ServerPlayer sp = src.m_81375_();

        if (!ProficiencyBridge.available()) {
            src.m_81352_(Component.m_237113_("NinshuOrigins is not available."));
            return 0;
        }

        // Both can be null for a character who has not chosen yet, and each then reads "none yet".
        String clan = TabInfo.clanOf(sp);
        String village = TabInfo.villageOf(sp);

        feedback(src, Component.m_237113_("Clan: ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(clan == null ? "none yet" : clan)
                        .m_130940_(ChatFormatting.LIGHT_PURPLE)));
        feedback(src, Component.m_237113_("Village: ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(village == null ? "none yet" : village)
                        .m_130940_(ChatFormatting.YELLOW)));

        // The birth clan is shown only when it differs from the current one
        // and is neither "none" nor "unknown".
        String birth = ProficiencyBridge.clanOf(sp, true);
        if (birth != null && !birth.equalsIgnoreCase(clan)
                && !birth.equalsIgnoreCase("none")
                && !birth.equalsIgnoreCase("unknown")) {
            feedback(src, Component.m_237113_("Born into: " + birth)
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }

        // Empty lists are left out entirely rather than printed as empty.
        List<String> natures = ProficiencyBridge.held(sp, ProficiencyBridge.Kind.NATURE);
        if (!natures.isEmpty()) {
            feedback(src, Component.m_237113_("Natures: " + String.join(", ", natures))
                    .m_130940_(ChatFormatting.AQUA));
        }

        List<String> kg = ProficiencyBridge.held(sp, ProficiencyBridge.Kind.KEKKEI);
        if (!kg.isEmpty()) {
            feedback(src, Component.m_237113_("Kekkei genkai: " + String.join(", ", kg))
                    .m_130940_(ChatFormatting.GREEN));
        }

        // The usage hint is only given when a clan is known.
        if (clan != null) {
            feedback(src, Component.m_237113_("Hold your " + clan + " release item and right click to use the clan.")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
        return 1;
    }

    // --- /warp restrictions --------------------------------------------------

    private static int warpStatus(CommandContext<CommandSourceStack> ctx) {
        // Shows the restriction switch, each restricted warp and how unlisted warps behave. When
        // the rank integration is unavailable, a note is appended to the first line.
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Warp restrictions: "
                + (WarpGate.enabled ? "on" : "off")
                + (RankTeams.ranksAvailable() ? "" : "   (FTB Ranks unavailable - nothing is blocked)")));

        // describe gives one ready-made line per rule, and an empty list means no warp is
        // restricted.
        List<String> rules = WarpGate.describe();
        if (rules.isEmpty()) {
            feedback(src, Component.m_237113_("No warp is restricted."));
        } else {
            for (String line : rules) feedback(src, Component.m_237113_("  " + line));
        }

        feedback(src, Component.m_237113_(
                "Any warp not listed is open to everyone. Operators bypass all of it."));
        feedback(src, Component.m_237113_(
                "/valdenia warpgate on | off | allow <warp> <rank> | deny <warp> <rank> | open <warp> | reset"));
        return 1;
    }

    /**
     * Toggles enforcement only. The stored rules are kept, so switching back on restores them.
     */
    private static int warpToggle(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        WarpGate.enabled = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "Warp restrictions are on."
                : "Warp restrictions are off - every rank can use every warp."));
        return 1;
    }

    /**
     * allow always adds the rank and saves. deny returns 0 without saving when the rank was not on
     * the warp's list.
     */
    private static int warpAllow(CommandContext<CommandSourceStack> ctx, boolean allow) {
        CommandSourceStack src = ctx.getSource();
        String warp = StringArgumentType.getString(ctx, "warp");
        String rank = StringArgumentType.getString(ctx, "rank");

        if (allow) {
            WarpGate.allow(warp, rank);
            feedback(src, Component.m_237113_("Rank '" + rank + "' may now use /warp " + warp + "."));
        } else {
            // disallow returns false when there was nothing to remove.
            if (!WarpGate.disallow(warp, rank)) {
                feedback(src, Component.m_237113_("Rank '" + rank + "' did not have /warp " + warp + "."));
                return 0;
            }
            feedback(src, Component.m_237113_("Rank '" + rank + "' may no longer use /warp " + warp + "."));
        }
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        return 1;
    }

    /**
     * Removes every restriction on one warp. Returns 1 when rules were removed and 0 when there
     * were none; the data is marked dirty in both cases.
     */
    private static int warpOpen(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String warp = StringArgumentType.getString(ctx, "warp");
        boolean had = WarpGate.clear(warp);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(had
                ? "/warp " + warp + " is open to everyone again."
                : "/warp " + warp + " was not restricted."));
        return had ? 1 : 0;
    }

    /**
     * After restoring the defaults it runs warpStatus, so the reply shows the rules now in force,
     * and warpStatus's return value of 1 becomes this command's result.
     */
    private static int warpReset(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        WarpGate.resetToDefaults();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Warp rules back to the five village defaults."));
        return warpStatus(ctx);
    }

    // --- Starter Item - which clans and releases it is allowed to roll -------

    private static int starterStatus(CommandContext<CommandSourceStack> ctx) {
        // Reports the starter filter switch and which clans and kekkei genkai it allows. Always
        // returns 1.
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Starter Item filtering: "
                + (StarterRules.enabled ? "on" : "off")
                + (ProficiencyBridge.available() ? "" : "   (NinshuOrigins unavailable)")));
        feedback(src, Component.m_237113_("Clans it may roll: " + StarterRules.clanList()));
        feedback(src, Component.m_237113_("Kekkei genkai allowed: " + StarterRules.kekkeiList()
                + "  (and only with both required elements)"));
        feedback(src, Component.m_237113_("Kenjutsu is removed from the starting proficiency choice."));
        feedback(src, Component.m_237113_("/valdenia starter on | off"));
        return 1;
    }

    /**
     * Only the filter switch changes; the allowed lists are not edited here.
     */
    private static int starterSet(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        StarterRules.enabled = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "Starter Item now only rolls clans and releases that work."
                : "Starter Item left alone - it can roll anything again."));
        return 1;
    }

    // --- Banishment guard ----------------------------------------------------

    private static int banishSet(CommandContext<CommandSourceStack> ctx, boolean allow) {
        // The field holds the opposite of the command word. "on" passes allow = true, which
        // switches the guard off; "off" switches the guard on, and that is what stops exile.
        CommandSourceStack src = ctx.getSource();
        BanishmentGuard.enabled = !allow;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(allow
                ? "Banishment is back on - killing a village's ninja can exile you again."
                : "Banishment is off. Killing ninja still costs reputation, but nobody gets exiled."));
        // The setting is saved even when the village data cannot be read; the note is only a
        // warning.
        if (!BanishmentGuard.available()) {
            feedback(src, Component.m_237113_(
                    "Note: NinshuOrigins village data is not readable, so nothing changes yet."));
        }
        return 1;
    }

    private static int banishStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // guarded being true means exile is blocked, so the status text is inverted in the same
        // way as in banishSet.
        boolean guarded = BanishmentGuard.enabled;
        feedback(src, Component.m_237113_("Banishment: "
                + (guarded ? "off (nobody can be exiled)" : "on (vanilla behaviour)")
                + (BanishmentGuard.available() ? "" : "   (NinshuOrigins unavailable)")));
        feedback(src, Component.m_237113_("/valdenia banish off | on | clear <player>"));
        return 1;
    }

    /**
     * Lifts every banishment on one player and returns how many were lifted, or 0 when there were
     * none.
     */
    private static int banishClear(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        int n = BanishmentGuard.fix(target);
        String who = target.m_36316_().getName();
        feedback(src, Component.m_237113_(n > 0
                ? "Lifted " + n + " banishment" + (n == 1 ? "" : "s") + " from " + who + "."
                : who + " was not banished from anywhere."));
        return n;
    }

    // --- Proficiencies - view and edit the character layer directly ----------

    private static final SuggestionProvider<CommandSourceStack> SUGGEST_WARP =
            (c, b) -> SharedSuggestionProvider.m_82970_(WarpBridge.names(), b);

    /**
     * Each provider lists the friendly names of one proficiency kind. The list is rebuilt from
     * ProficiencyBridge.choices on every suggestion request.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_NATURE =
            (c, b) -> suggestChoices(b, ProficiencyBridge.Kind.NATURE);
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_KEKKEI =
            (c, b) -> suggestChoices(b, ProficiencyBridge.Kind.KEKKEI);
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_CLAN =
            (c, b) -> suggestChoices(b, ProficiencyBridge.Kind.CLAN);

    /**
     * Collects the friendly name of each choice and lets the shared helper filter them against
     * what has been typed so far.
     */
    private static CompletableFuture<Suggestions> suggestChoices(
            SuggestionsBuilder b, ProficiencyBridge.Kind kind) {
        List<String> names = new ArrayList<>();
        for (ProficiencyBridge.Choice c : ProficiencyBridge.choices(kind)) names.add(c.friendly());
        return SharedSuggestionProvider.m_82970_(names, b);
    }

    /**
     * Shared guard for the prof handlers. When the proficiency API is missing it reports once and
     * returns false, and each caller then returns 0.
     */
    private static boolean profReady(CommandSourceStack src) {
        if (ProficiencyBridge.available()) return true;
        feedback(src, Component.m_237113_(
                "NinshuOrigins is not providing its proficiency API, so this does nothing."));
        return false;
    }

    /**
     * Gives or takes one nature or kekkei genkai. Returns 1 on a change, and 0 when the API is
     * missing, the name is unknown, or the player already had or lacked it.
     */
    private static int profGrant(CommandContext<CommandSourceStack> ctx,
                                 ProficiencyBridge.Kind kind, boolean give)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        if (!profReady(src)) return 0;

        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String typed = StringArgumentType.getString(ctx, "value");

        // resolve maps the typed text, usually a friendly name taken from the suggestions, to a
        // Choice. null means no match.
        ProficiencyBridge.Choice choice = ProficiencyBridge.resolve(kind, typed);
        if (choice == null) {
            src.m_81352_(Component.m_237113_("Unknown " + label(kind) + ": " + typed
                    + ". Use tab-completion for the list."));
            return 0;
        }

        // grant and revoke both return false when nothing changed. That case is reported to the
        // source without messaging the target.
        boolean changed = give
                ? ProficiencyBridge.grant(target, kind, choice)
                : ProficiencyBridge.revoke(target, kind, choice);

        String who = target.m_36316_().getName();
        if (!changed) {
            feedback(src, Component.m_237113_(who + (give
                    ? " already has " + choice.friendly() + "."
                    : " does not have " + choice.friendly() + ".")));
            return 0;
        }

        feedback(src, Component.m_237113_((give ? "Gave " : "Removed ")
                + choice.friendly() + " " + label(kind)
                + (give ? " to " : " from ") + who + "."));
        // The target is told about the change separately, in aqua, using the same label as the
        // reply to the source.
        target.m_213846_(Component.m_237113_(
                (give ? "You gained the " : "You lost the ") + choice.friendly()
                        + " " + label(kind) + ".").m_130940_(ChatFormatting.AQUA));
        return 1;
    }

    /**
     * Sets one player's clan through setClan and maps its outcome to a reply. OK and ALREADY both
     * count as success, so setting the current clan again returns 1.
     */
    private static int profClan(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        if (!profReady(src)) return 0;

        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String typed = StringArgumentType.getString(ctx, "value");

        ProficiencyBridge.Kind kind = ProficiencyBridge.Kind.CLAN;
        ProficiencyBridge.Choice choice = ProficiencyBridge.resolve(kind, typed);
        if (choice == null) {
            src.m_81352_(Component.m_237113_("Unknown clan: " + typed
                    + ". Use tab-completion for the list."));
            return 0;
        }

        String who = target.m_36316_().getName();
        switch (ProficiencyBridge.setClan(target, choice)) {
            case OK, ALREADY -> {
                feedback(src, Component.m_237113_(who + " is now " + choice.friendly() + "."));
                target.m_213846_(Component.m_237113_(
                        "You are now of the " + choice.friendly() + " clan.")
                        .m_130940_(ChatFormatting.AQUA));
                return 1;
            }
            // DNA_FULL falls through to the shared return 0 after its message.
            case DNA_FULL -> {
                feedback(src, Component.m_237113_(who
                        + " already carries three clan DNA entries, which is the mod's limit."
                        + " Remove one before adding another clan."));
            }
            case UNAVAILABLE -> feedback(src, Component.m_237113_("NinshuOrigins is not available."));
            // Any other setClan result is reported as a refusal and also returns 0.
            default -> feedback(src, Component.m_237113_(
                    "NinshuOrigins refused the clan change for " + who + "."));
        }
        return 0;
    }

    /**
     * Resets a character to a new one, optionally keeping their Ryo. Returns 0 when the API is
     * missing or the reset fails.
     */
    private static int profReset(CommandContext<CommandSourceStack> ctx, boolean keepRyo)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();

        if (!profReady(src)) return 0;

        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String who = target.m_36316_().getName();
        // The balance is read before the reset so the reply can show the amount that was kept or
        // wiped.
        int ryoBefore = RyoBridge.getRyo(target);

        if (!ProficiencyBridge.resetAll(target, keepRyo)) {
            src.m_81352_(Component.m_237113_(
                    "Could not reset " + who + " - see the server log."));
            return 0;
        }

        feedback(src, Component.m_237113_(
                "Reset " + who + ": clan, village, natures, kekkei genkai,"
                        + " every unlocked jutsu, stats, eyes and affiliation are back"
                        + " to a new character."));
        feedback(src, Component.m_237113_(keepRyo
                ? "Kept their " + ryoBefore + " Ryo."
                : "Ryo balance wiped (was " + ryoBefore + ")."));
        feedback(src, Component.m_237113_(
                "They get a fresh Starter Item, Ninja Guide and Scissors the next time they log in."));

        target.m_213846_(Component.m_237113_(
                        "Your ninja has been reset. Rejoin to pick a new character.")
                .m_130940_(ChatFormatting.AQUA));
        return 1;
    }

    /**
     * Prints the current and birth clan, the natures and the kekkei genkai of one player. Always
     * returns 1 once the API is present.
     */
    private static int profShow(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        if (!profReady(src)) return 0;

        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");

        List<String> natures = ProficiencyBridge.held(target, ProficiencyBridge.Kind.NATURE);
        List<String> kgs = ProficiencyBridge.held(target, ProficiencyBridge.Kind.KEKKEI);

        feedback(src, Component.m_237113_(target.m_36316_().getName() + ":"));
        // clanOf with false gives the current clan and with true the birth clan, the same flag
        // whoAmI uses. Here a null result is printed as the text "null".
        feedback(src, Component.m_237113_("  clan: " + ProficiencyBridge.clanOf(target, false)
                + "   (born " + ProficiencyBridge.clanOf(target, true) + ")"));
        feedback(src, Component.m_237113_("  elements: "
                + (natures.isEmpty() ? "none" : String.join(", ", natures))));
        feedback(src, Component.m_237113_("  kekkei genkai: "
                + (kgs.isEmpty() ? "none" : String.join(", ", kgs))));
        return 1;
    }

    /**
     * Lists every value of one kind and returns how many there are.
     */
    private static int profList(CommandContext<CommandSourceStack> ctx, ProficiencyBridge.Kind kind) {
        CommandSourceStack src = ctx.getSource();
        if (!profReady(src)) return 0;

        List<String> names = new ArrayList<>();
        for (ProficiencyBridge.Choice c : ProficiencyBridge.choices(kind)) names.add(c.friendly());

        feedback(src, Component.m_237113_(names.size() + " " + label(kind) + " values:"));
        // Eight names per line.
        for (int i = 0; i < names.size(); i += 8) {
            // With 20 names the loop runs for i = 0, 8 and 16, printing lines of 8, 8 and 4 names.
            // Math.min keeps the last sublist within the list.
            feedback(src, Component.m_237113_("  " + String.join(", ",
                    names.subList(i, Math.min(names.size(), i + 8)))));
        }
        // The count is the result even when it is 0.
        return names.size();
    }

    /**
     * An exhaustive switch expression over the three kinds. Adding a kind without a case here
     * stops compilation.
     */
    private static String label(ProficiencyBridge.Kind kind) {
        return switch (kind) {
            case NATURE -> "element";
            case KEKKEI -> "kekkei genkai";
            case CLAN -> "clan";
        };
    }

    // --- Quest givers --------------------------------------------------------

    private static List<Entity> findQuestGivers(CommandSourceStack src) {
        // Collects quest-giver entities from every level and sorts them by squared distance from
        // the command's position, nearest first. Entities in other dimensions are sorted by the
        // same raw coordinates.
        List<Entity> found = new ArrayList<>();
        for (ServerLevel level : src.m_81377_().m_129785_()) {
            for (Entity e : level.m_8583_()) {
                if (NinjaQuests.isQuestGiver(e)) found.add(e);
            }
        }
        final Vec3 from = src.m_81371_();
        // Squared distance gives the same order as true distance without needing a square root.
        found.sort(Comparator.comparingDouble(e -> e.m_20182_().m_82557_(from)));
        return found;
    }

    /**
     * Lists every quest giver with its name, floored block coordinates and dimension. Returns the
     * count, which is 0 when none exist.
     */
    private static int questGiverList(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        List<Entity> all = findQuestGivers(src);
        if (all.isEmpty()) {
            feedback(src, Component.m_237113_("No Quest Givers are placed."));
            return 0;
        }
        feedback(src, Component.m_237113_(all.size() + " Quest Giver"
                + (all.size() == 1 ? "" : "s") + ":"));
        for (Entity e : all) {
            // Coordinates are floored to block positions, so -0.5 prints as -1.
            feedback(src, Component.m_237113_(String.format("  %s at %d %d %d (%s)",
                e.m_7755_().getString(),
                Mth.m_14107_(e.m_20185_()), Mth.m_14107_(e.m_20186_()), Mth.m_14107_(e.m_20189_()),
                e.m_9236_().m_46472_().m_135782_())));
        }
        feedback(src, Component.m_237113_(
            "/valdenia questgiver remove  removes the closest one."));
        // The count is returned, so the result matches the number printed in the header line.
        return all.size();
    }

    /**
     * Removes the single nearest quest giver within radius in the caller's dimension. The list is
     * already sorted, so the first entry that passes both checks is the nearest, and the loop
     * returns as soon as it has removed it.
     */
    private static int questGiverRemove(CommandContext<CommandSourceStack> ctx, double radius) {
        CommandSourceStack src = ctx.getSource();
        Vec3 from = src.m_81371_();
        for (Entity e : findQuestGivers(src)) {
            // Givers in another dimension are skipped before the distance test, because their
            // coordinates cannot be compared with the caller's.
            if (!e.m_9236_().m_46472_().equals(src.m_81372_().m_46472_())) continue;
            // Compares squared distance with the radius squared: at radius 10, anything beyond 100
            // is skipped.
            if (e.m_20182_().m_82557_(from) > radius * radius) continue;
            QuestGiver.remove(e);
            feedback(src, Component.m_237113_(String.format(
                "Removed the Quest Giver at %d %d %d.",
                Mth.m_14107_(e.m_20185_()), Mth.m_14107_(e.m_20186_()), Mth.m_14107_(e.m_20189_()))));
            // Only one giver is removed per call, even when several are within range.
            return 1;
        }
        feedback(src, Component.m_237113_(
            "No Quest Giver within " + (int) radius + " blocks. " +
            "Try /valdenia questgiver list."));
        return 0;
    }

    /**
     * Removes every quest giver found, in every dimension, and returns how many were removed.
     */
    private static int questGiverRemoveAll(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        int removed = 0;
        for (Entity e : findQuestGivers(src)) { QuestGiver.remove(e); removed++; }
        feedback(src, Component.m_237113_("Removed " + removed + " Quest Giver"
            + (removed == 1 ? "" : "s") + "."));
        return removed;
    }

    // --- Ryo: bank coins automatically, show them in the tab list -------
    private static int ryoSet(CommandContext<CommandSourceStack> ctx, boolean auto) {
        // One handler for two boolean Ryo switches: when auto is true it sets autoDeposit,
        // otherwise the tab display. The save and the availability note after the branch apply to
        // both.
        CommandSourceStack src = ctx.getSource();
        boolean on = BoolArgumentType.getBool(ctx, "value");

        if (auto) {
            RyoFeatures.autoDeposit = on;
            feedback(src, Component.m_237113_(on
                ? "Picking up Ryo coins now banks them straight away."
                : "Ryo coins are picked up as items again; deposit them at an ATM."));
        } else {
            RyoFeatures.tabDisplay = on;
            // Turning the display off also clears what is already shown, because otherwise the
            // last balances would stay next to the names: the number objective and each tab entry.
            if (!on) {
                // The order is clearTab, then forgetAll, then a rebuild of each online player's
                // tab.
                RyoFeatures.clearTab(src.m_81377_());
                RyoFeatures.forgetAll();
                for (ServerPlayer p : src.m_81377_().m_6846_().m_11314_()) RankNameHandler.refreshTab(src.m_81377_(), p);
            }
            feedback(src, Component.m_237113_(on
                ? "Ryo now shows next to every name in the tab list."
                : "Ryo removed from the tab list."));
        }
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();

        // The switch is saved whether or not Ryo is available; this message is only a warning.
        if (!RyoBridge.available()) {
            feedback(src, Component.m_237113_(
                "Note: NinshuOrigins is not providing Ryo, so nothing will change yet."));
        }
        return 1;
    }

    /**
     * Charges a player and hands them an item in one step. Returns 1 after both. Returns 0 when
     * Ryo is unavailable, the balance is too low, or the charge fails.
     */
    private static int ryoBuy(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        if (!RyoBridge.available()) {
            feedback(src, Component.m_237113_(
                "NinshuOrigins is not providing Ryo, so nothing was charged."));
            return 0;
        }
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        int price = IntegerArgumentType.getInteger(ctx, "price");
        ItemInput item = ItemArgument.m_120963_(ctx, "item");
        // count is optional in the tree. Brigadier throws IllegalArgumentException when an absent
        // argument is read, and catching it keeps the default of 1.
        int count = 1;
        try { count = IntegerArgumentType.getInteger(ctx, "count"); }
        catch (IllegalArgumentException ignored) { /* not supplied */ }

        int balance = RyoBridge.getRyo(target);
        // For example, a price of 300 against a balance of 250 is refused here, before any stack
        // is built or any Ryo is spent.
        if (balance < price) {
            target.m_213846_(Component.m_237113_(
                "You need " + price + " Ryo but only have " + balance + ".")
                .m_130940_(ChatFormatting.RED));
            feedback(src, Component.m_237113_(
                target.m_36316_().getName() + " could not afford it ("
                + balance + " of " + price + ")."));
            return 0;
        }

        // The stack is built with the requested count before the charge is made.
        ItemStack stack = item.m_120980_(count, false);

        // spend returns the remaining balance, or a negative value on failure; in that case
        // nothing is given.
        int left = RyoBridge.spend(target, price);
        if (left < 0) {
            feedback(src, Component.m_237113_(
                "Charging " + target.m_36316_().getName() + " failed; nothing taken."));
            return 0;
        }
        // If the inventory does not take the stack, it is handed over by the second call instead,
        // so the player does not pay and end up with nothing.
        // The name is taken first: an inventory that takes the whole stack leaves it empty ("Air").
        Component name = stack.m_41786_();
        if (!target.m_150109_().m_36054_(stack)) target.m_36176_(stack, false);

        target.m_213846_(Component.m_237113_("Bought " + count + "x ")
            .m_130940_(ChatFormatting.GREEN)
            .m_7220_(name)
            .m_7220_(Component.m_237113_(" for " + price + " Ryo. Balance: " + left)
                .m_130940_(ChatFormatting.GREEN)));
        return 1;
    }

    /**
     * Reports one player's balance and returns it as the command result, so something that reads
     * command results, such as a command block, gets the number.
     */
    private static int ryoBalance(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        int bal = RyoBridge.getRyo(target);
        feedback(src, Component.m_237113_(
            target.m_36316_().getName() + " has " + bal + " Ryo."));
        return bal;
    }

    /**
     * give adds through addRyo and take removes through spend. Both return the new balance, or a
     * negative value on failure. The argument ensures the amount is at least 1.
     */
    private static int ryoAdjust(CommandContext<CommandSourceStack> ctx, boolean give)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        String who = target.m_36316_().getName();

        if (give) {
            // A negative result from addRyo is reported as a failure and nothing is sent to the
            // target.
            int now = RyoBridge.addRyo(target, amount);
            if (now < 0) {
                feedback(src, Component.m_237113_("Could not add Ryo to " + who + "."));
                return 0;
            }
            feedback(src, Component.m_237113_(
                "Gave " + amount + " Ryo to " + who + ". Balance: " + now));
            target.m_213846_(Component.m_237113_("+" + amount + " Ryo")
                .m_130940_(ChatFormatting.GOLD));
            return 1;
        }

        // A negative result from spend is reported as the player not having the amount, and
        // returns 0.
        int left = RyoBridge.spend(target, amount);
        if (left < 0) {
            feedback(src, Component.m_237113_(who + " does not have " + amount + " Ryo."));
            return 0;
        }
        feedback(src, Component.m_237113_(
            "Took " + amount + " Ryo from " + who + ". Balance: " + left));
        target.m_213846_(Component.m_237113_("-" + amount + " Ryo")
            .m_130940_(ChatFormatting.GOLD));
        return 1;
    }

    /**
     * Chooses short or full tab balances, drops the cached lines, saves, then rebuilds every
     * online tab.
     */
    private static int ryoTabStyle(CommandContext<CommandSourceStack> ctx, boolean shortStyle) {
        CommandSourceStack src = ctx.getSource();
        RyoFeatures.tabShort = shortStyle;
        RyoFeatures.forgetAll();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        for (ServerPlayer p : src.m_81377_().m_6846_().m_11314_()) {
            RankNameHandler.refreshTab(src.m_81377_(), p);
        }
        if (shortStyle) {
            // The reply runs five sample values through shorten, so it shows the exact output of
            // the current rules.
            feedback(src, Component.m_237113_("Tab balances are now short: "
                + RyoFeatures.shorten(750L) + ", " + RyoFeatures.shorten(1500L)
                + ", " + RyoFeatures.shorten(999999L) + ", "
                + RyoFeatures.shorten(1200000L) + ", " + RyoFeatures.shorten(15000000L) + "."));
            feedback(src, Component.m_237113_(
                "Always rounded down, so 999999 never reads as a million."));
        } else {
            feedback(src, Component.m_237113_("Tab balances are the full number again."));
        }
        return 1;
    }

    /**
     * Switches banking of loose coins. Switching it on also sweeps every online player's inventory
     * once and reports the total swept.
     */
    private static int ryoBankInv(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        boolean on = BoolArgumentType.getBool(ctx, "value");
        RyoFeatures.bankInventory = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();

        if (on) {
            // banked adds up what bankLooseCoins reports for each player. The extra text is only
            // added when the total is above 0.
            int banked = 0;
            for (ServerPlayer p : src.m_81377_().m_6846_().m_11314_()) {
                banked += RyoFeatures.bankLooseCoins(p);
            }
            feedback(src, Component.m_237113_(
                "Loose Ryo coins are banked automatically."
                + (banked > 0 ? "  Swept " + banked + " Ryo just now." : "")));
            feedback(src, Component.m_237113_(
                "Note: coins withdrawn from an ATM are banked again a moment later."));
        } else {
            feedback(src, Component.m_237113_("Coins stay in the inventory as items."));
        }
        return 1;
    }

    /**
     * Sets the largest coin value that banks itself. 0 or less means every denomination, the same
     * test ryoStatus uses.
     */
    private static int ryoBankUnit(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        int max = IntegerArgumentType.getInteger(ctx, "value");
        RyoFeatures.bankMaxUnit = max;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(max <= 0
            ? "Every denomination banks itself."
            : "Only coins worth " + max + " or less bank themselves."));
        feedback(src, Component.m_237113_("Denominations are 100, 500, 1000, 2000 and 5000."));
        return 1;
    }

    /**
     * Reports every Ryo setting and the usage lines. The caller's own balance is only shown when
     * the caller is a player.
     */
    private static int ryoStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_(
            "Ryo auto-deposit: " + (RyoFeatures.autoDeposit ? "on" : "off")));
        feedback(src, Component.m_237113_(
            "Ryo in tab list: " + (RyoFeatures.tabDisplay ? "on" : "off")
            + (RyoBridge.available() ? "" : "  (NinshuOrigins Ryo unavailable)")));
        if (src.m_81373_() instanceof ServerPlayer sp) {
            feedback(src, Component.m_237113_(
                "Your balance: " + RyoBridge.getRyo(sp) + " Ryo"));
        }
        // 1200000 is used as the sample so both styles can be compared on the same number.
        feedback(src, Component.m_237113_("Tab style: " + (RyoFeatures.tabShort
            ? "short - 1200000 shows as " + RyoFeatures.shorten(1200000L)
            : "full number - 1200000 shows as 1200000")));
        feedback(src, Component.m_237113_(
            "Bank loose coins from the inventory: "
            + (RyoFeatures.bankInventory ? "on" : "off")));
        feedback(src, Component.m_237113_("  Banks coins worth "
            + (RyoFeatures.bankMaxUnit <= 0 ? "any amount"
                : RyoFeatures.bankMaxUnit + " or less")
            + "; bigger notes stay as items."));
        feedback(src, Component.m_237113_(
            "/valdenia ryo autodeposit|tab|bankinventory <true/false>"));
        feedback(src, Component.m_237113_(
            "/valdenia ryo bankunit <max>   0 = every denomination"));
        feedback(src, Component.m_237113_("/valdenia ryo tabstyle short|number"));
        feedback(src, Component.m_237113_(
            "/valdenia ryo balance|give|take <player> [amount]"));
        feedback(src, Component.m_237113_(
            "/valdenia ryo buy <player> <price> <item> [count]   - charge and hand over in one step"));
        return 1;
    }

    // --- Ninja quests --------------------------------------------------------

    private static int ninjaQuest(CommandContext<CommandSourceStack> ctx, boolean on) {
        // Switches quests from summoned ninjas. The setting is saved either way; the warning only
        // follows switching on.
        CommandSourceStack src = ctx.getSource();
        NinjaQuests.enabled = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
            ? "Summoned ninjas will now give a quest when right-clicked with an empty hand."
            : "Summoned ninjas no longer give quests."));
        if (on && !QuestBridge.available()) {
            feedback(src, Component.m_237113_(
                "Note: NinshuOrigins' quest system isn't available - nothing will happen until it is."));
        }
        return 1;
    }

    /**
     * Reports the quest switch and, when the quest API is missing, appends that note to the same
     * line. Always returns 1.
     */
    private static int ninjaQuestStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Summoned-ninja quests: "
            + (NinjaQuests.enabled ? "on" : "off")
            + (QuestBridge.available() ? "" : "  (NinshuOrigins quest API unavailable)")));
        feedback(src, Component.m_237113_(
            "Right-click a summoned ninja with an empty hand. /valdenia ninjaquest on | off"));
        return 1;
    }

    // --- Jutsu tuning --------------------------------------------------------

    private static int jutsuStatus(CommandContext<CommandSourceStack> ctx) {
        // Shows both global multipliers and the number of per-jutsu cooldown overrides. Always
        // returns 1.
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Jutsu Tuner"));
        feedback(src, Component.m_237113_("  all cooldowns x " + fmt(JutsuTuning.cooldownMult)
            + "   all damage x " + fmt(JutsuTuning.damageMult)));
        feedback(src, Component.m_237113_("  per-jutsu cooldown overrides: "
            + JutsuTuning.cdOverride.size()));
        feedback(src, Component.m_237113_(
            "/valdenia jutsu cooldownmult|damagemult <x> | set <jutsu> <ticks> | clear <jutsu> | list | reset"));
        return 1;
    }

    /**
     * which = 0 sets the cooldown multiplier and 1 sets the damage multiplier. The value passes
     * through clampMult first, and the reply shows the clamped value.
     */
    private static int jutsuMult(CommandContext<CommandSourceStack> ctx, int which) {
        CommandSourceStack src = ctx.getSource();
        double x = JutsuTuning.clampMult(DoubleArgumentType.getDouble(ctx, "x"));
        if (which == 0) JutsuTuning.cooldownMult = x; else JutsuTuning.damageMult = x;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_((which == 0 ? "All jutsu cooldowns" : "All jutsu damage")
            + " x " + fmt(x)));
        return 1;
    }

    /**
     * Forces one jutsu's cooldown to a tick count, which the argument keeps at 0 or more. 40 ticks
     * reads as "2s" through fmt(40 / 20.0).
     */
    private static int jutsuSet(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String tag = JutsuTags.resolve(StringArgumentType.getString(ctx, "jutsu"));
        if (tag == null) {
            src.m_81352_(Component.m_237113_("Unknown jutsu. Try the tab-completed name."));
            return 0;
        }
        int ticks = IntegerArgumentType.getInteger(ctx, "ticks");
        // put replaces any earlier override for the same tag.
        JutsuTuning.cdOverride.put(tag, ticks);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(JutsuTags.pretty(tag) + " cooldown forced to "
            + ticks + " ticks (" + fmt(ticks / 20.0) + "s)."));
        return 1;
    }

    private static int jutsuClear(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String key = StringArgumentType.getString(ctx, "jutsu");
        // The key is first tried exactly as typed, so an override stored under a tag can be
        // removed even when resolve would not map that text to it. Otherwise the name is resolved.
        String tag = JutsuTuning.cdOverride.containsKey(key) ? key : JutsuTags.resolve(key);
        // A null tag and a missing entry both report that no override is set, and return 0.
        if (tag == null || JutsuTuning.cdOverride.remove(tag) == null) {
            src.m_81352_(Component.m_237113_("No override set for that jutsu."));
            return 0;
        }
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Cleared cooldown override for " + JutsuTags.pretty(tag) + "."));
        return 1;
    }

    /**
     * Lists every override and returns how many there are, or 0 when there are none.
     */
    private static int jutsuOverrides(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        Map<String, Integer> map = JutsuTuning.cdOverride;
        if (map.isEmpty()) {
            feedback(src, Component.m_237113_("No per-jutsu cooldown overrides."));
            return 0;
        }
        feedback(src, Component.m_237113_("Cooldown overrides (" + map.size() + "):"));
        // Values are printed in raw ticks, not seconds.
        map.forEach((k, v) -> feedback(src,
            Component.m_237113_("  " + JutsuTags.pretty(k) + " = " + v + " ticks")));
        return map.size();
    }

    /**
     * Everything JutsuTuning.reset touches is saved with a single dirty mark.
     */
    private static int jutsuReset(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        JutsuTuning.reset();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Jutsu tuning reset to defaults."));
        return 1;
    }

    // --- Rank tab grouping ----------------------------------------------
    private static int rankTab(CommandContext<CommandSourceStack> ctx, boolean on) {
        // Groups the tab list by rank, or removes the grouping. Without the rank integration it
        // returns 0 and changes nothing.
        CommandSourceStack src = ctx.getSource();
        if (!RankDisplay.enabled()) {
            src.m_81352_(Component.m_237113_("FTB Ranks is not installed - nothing to group by."));
            return 0;
        }
        RankDisplay.tabSort = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        // Switching on runs syncAll and switching off runs clearAll, both straight after saving,
        // so online players are updated now.
        if (on) {
            RankTeams.syncAll(src.m_81377_());
            feedback(src, Component.m_237113_("Tab list is now grouped by rank."));
        } else {
            RankTeams.clearAll(src.m_81377_());
            feedback(src, Component.m_237113_(
                "Tab list grouping off; back to alphabetical."));
        }
        return 1;
    }

    /**
     * Re-runs the sort only while grouping is on; otherwise it returns 0 and points to /valdenia
     * ranktab on.
     */
    private static int rankTabRefresh(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        if (!RankDisplay.enabled()) {
            src.m_81352_(Component.m_237113_("FTB Ranks is not installed - nothing to group by."));
            return 0;
        }
        if (!RankDisplay.tabSort) {
            src.m_81352_(Component.m_237113_(
                "Grouping is off. Turn it on with /valdenia ranktab on"));
            return 0;
        }
        RankTeams.syncAll(src.m_81377_());
        feedback(src, Component.m_237113_("Re-sorted every online player."));
        return 1;
    }

    /**
     * Reports the grouping state and, while grouping is active, each online player's rank, power
     * and section.
     */
    private static int rankTabStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // There are three states: integration missing, grouping on, or grouping off. The inverted
        // tag is appended in any of them.
        String state = !RankDisplay.enabled()
            ? "unavailable (FTB Ranks not installed)"
            : (RankDisplay.tabSort ? "on - tab list grouped by rank" : "off - tab list alphabetical");
        feedback(src, Component.m_237113_("Rank tab grouping: " + state
            + (RankDisplay.tabInvert ? "  (inverted)" : "")));
        feedback(src, Component.m_237113_(
            "/valdenia ranktab on | off | invert | refresh"));

        // The per-player order is only printed while grouping is active. An empty diagnosis
        // returns early with 1.
        if (RankDisplay.enabled() && RankDisplay.tabSort) {
            List<RankTeams.Diagnostic> rows = RankTeams.diagnose(src.m_81377_());
            if (rows.isEmpty()) {
                feedback(src, Component.m_237113_("  (no players online to show the order)"));
                return 1;
            }
            feedback(src, Component.m_237113_("Current order, top to bottom:"));
            for (RankTeams.Diagnostic d : rows) {
                feedback(src, Component.m_237113_("  " + d.player() + " - " + d.rankId()
                    + " (power " + d.power() + ") -> section " + d.position()));
            }

            // Explain the order: identical powers fall back to A-Z.
            boolean allSame = rows.stream().map(d -> d.power()).distinct().count() <= 1;
            // allSame is true when all rows share one power value, which includes the case of a
            // single online player. The order has then fallen back to A-Z, and the reply explains
            // how to set powers.
            if (allSame) {
                feedback(src, Component.m_237113_(
                    "Every rank reports the same power, so the order fell back to A-Z."));
                feedback(src, Component.m_237113_(
                    "Set a power: value on each rank in ranks.snbt (higher = stronger), then /ftbranks reload."));
            } else {
                feedback(src, Component.m_237113_(
                    "Strongest rank should be section 0. If it is upside-down, run /valdenia ranktab invert"));
            }
        }
        return 1;
    }

    /**
     * Flips the direction of rank grouping, saves, then clears and re-syncs every team so all
     * online players take the new order.
     */
    private static int rankTabInvert(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        if (!RankDisplay.enabled()) {
            src.m_81352_(Component.m_237113_("FTB Ranks is not installed - nothing to group by."));
            return 0;
        }
        // The flip does not check tabSort, so an inversion made while grouping is off is kept for
        // when it is switched on.
        RankDisplay.tabInvert = !RankDisplay.tabInvert;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        RankTeams.clearAll(src.m_81377_());
        RankTeams.syncAll(src.m_81377_());
        feedback(src, Component.m_237113_(RankDisplay.tabInvert
            ? "Tab order inverted - weakest rank now on top."
            : "Tab order back to normal - strongest rank on top."));
        return 1;
    }

    // --- Spawner ids and per-type jutsu (/valdenia jutsutype) ----------------

    /** Suggests the ids of all defined spawners. */
    private static final SuggestionProvider<CommandSourceStack> SPAWNER_IDS =
            (ctx, b) -> SharedSuggestionProvider.m_82970_(
                    ValdeNiaSavedData.get(ctx.getSource().m_81377_()).getSpawners().keySet(), b);

    /**
     * One edit to a JutsuConfig, applied by jutsuMutate. The jutsutype leaves in register supply
     * these edits as lambdas.
     */
    private interface JutsuMutator { void apply(JutsuConfig cfg); }

    /**
     * Edits the jutsu config shared by every entity of one type. An unknown entity type returns 0;
     * otherwise the edit is applied and stored, and the result is 1.
     */
    private static int jutsuMutate(CommandContext<CommandSourceStack> c, JutsuMutator m,
                                   String what) {
        ResourceLocation entity = ResourceLocationArgument.m_107011_(c, "entity");
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(entity)) {
            c.getSource().m_81352_(Component.m_237113_("Unknown entity type: " + entity));
            return 0;
        }
        ValdeNiaSavedData data = ValdeNiaSavedData.get(c.getSource().m_81377_());
        JutsuConfig cfg = data.getJutsuType(entity);
        // A type without a config starts from a new default. An existing config is copied, the
        // edit is made on the copy, and setJutsuType stores the copy as the replacement.
        cfg = (cfg == null) ? new JutsuConfig() : cfg.copy();
        m.apply(cfg);
        data.setJutsuType(entity, cfg);
        ok(c, "jutsu for ALL " + entity + ": " + what);
        return 1;
    }

    /**
     * Prints every slot with its cooldown in seconds, then range, autotarget, health and strength.
     * A type with no config gets a one-line reply and 1.
     */
    private static int jutsuList(CommandContext<CommandSourceStack> c) {
        ResourceLocation entity = ResourceLocationArgument.m_107011_(c, "entity");
        JutsuConfig cfg = ValdeNiaSavedData.get(c.getSource().m_81377_()).getJutsuType(entity);
        if (cfg == null) { ok(c, entity + " has no jutsu config"); return 1; }
        send(c, "Jutsu for ALL " + entity + ":");
        // Prints every slot, including empty ones.
        for (int i = 0; i < JutsuConfig.SLOTS; i++) {
            // Cooldown ticks are divided by 20.0, so 50 ticks print as 2.5s. An empty slot prints
            // "-".
            send(c, "  slot " + (i + 1) + ": "
                    + (cfg.slot[i] == null ? "-" : cfg.slot[i])
                    + "   cd " + (cfg.cooldownTicks[i] / 20.0) + "s");
        }
        // A health of 0 or less prints as "default".
        send(c, "  range " + cfg.range + ", autoTarget " + cfg.autoTarget
                + ", health " + (cfg.health > 0 ? cfg.health : "default")
                + ", strength " + cfg.strength);
        return 1;
    }

    /**
     * Lists every jutsu id with its display name. Always returns 1, including when the list is
     * empty.
     */
    private static int listJutsuIds(CommandContext<CommandSourceStack> c) {
        List<ResourceLocation> ids = JutsuBridge.list();
        if (ids.isEmpty()) {
            ok(c, "no jutsu registry found (is NinshuOrigins installed?)");
            return 1;
        }
        send(c, ids.size() + " jutsu:");
        for (ResourceLocation id : ids) {
            send(c, "  " + id + "  (" + JutsuBridge.displayName(id) + ")");
        }
        return 1;
    }

    // --- Spawner settings and loot arguments ---------------------------------

    private static RequiredArgumentBuilder<CommandSourceStack, Float> chanceChain(LootAdder adder) {
        // Builds the shared tail "chance [min max [playerKillOnly]]" used by every loot add.
        // chance is limited to 0..100 and the counts to 1..999. With chance alone the adder gets
        // 1, 1, false; with min and max it gets those two and false; with the flag it gets all
        // three.
        return Commands.m_82129_("chance", FloatArgumentType.floatArg(0f, 100f))
                .executes(c -> adder.run(c, 1, 1, false))
                .then(Commands.m_82129_("min", IntegerArgumentType.integer(1, 999))
                        .then(Commands.m_82129_("max", IntegerArgumentType.integer(1, 999))
                                .executes(c -> adder.run(c, IntegerArgumentType.getInteger(c, "min"),
                                        IntegerArgumentType.getInteger(c, "max"), false))
                                .then(Commands.m_82129_("playerKillOnly", BoolArgumentType.bool())
                                        .executes(c -> adder.run(c, IntegerArgumentType.getInteger(c, "min"),
                                                IntegerArgumentType.getInteger(c, "max"),
                                                BoolArgumentType.getBool(c, "playerKillOnly"))))));
    }

    @FunctionalInterface
    private interface LootAdder {
        /**
         * The shape every chanceChain leaf calls: the context, both counts and the player-kill
         * flag. CommandSyntaxException is allowed so that player and argument lookups inside an
         * adder can fail.
         */
        int run(CommandContext<CommandSourceStack> c, int min, int max, boolean playerKillOnly)
                throws CommandSyntaxException;
    }

    /**
     * Every "set" leaf edits one field through spawnerMutate. Intervals and lifetimes are entered in
     * minutes and stored as ticks at 1200 per minute, so 5 minutes becomes 6000. The long
     * multiplier keeps large minute counts from overflowing int. A lifetime of 0 is reported as
     * forever, and an activation range of -1 as always.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildSet() {
        return Commands.m_82127_("set")
                .then(Commands.m_82129_("id", StringArgumentType.word()).suggests(SPAWNER_IDS)
                        .then(Commands.m_82127_("interval")
                                .then(Commands.m_82129_("minutes", IntegerArgumentType.integer(1))
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.intervalTicks = IntegerArgumentType.getInteger(c, "minutes") * TICKS_PER_MINUTE,
                                                "interval set"))))
                        .then(Commands.m_82127_("mode")
                                .then(Commands.m_82127_("cooldown_after_death")
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.mode = SpawnerEntry.Mode.COOLDOWN_AFTER_DEATH,
                                                "mode = COOLDOWN_AFTER_DEATH")))
                                .then(Commands.m_82127_("fixed_interval")
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.mode = SpawnerEntry.Mode.FIXED_INTERVAL,
                                                "mode = FIXED_INTERVAL"))))
                        .then(Commands.m_82127_("count")
                                .then(Commands.m_82129_("n", IntegerArgumentType.integer(1, 64))
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.count = IntegerArgumentType.getInteger(c, "n"),
                                                "count set"))))
                        .then(Commands.m_82127_("name")
                                .then(Commands.m_82127_("none")
                                        .executes(c -> spawnerMutate(c, s -> s.customName = null, "name cleared")))
                                .then(Commands.m_82129_("text", StringArgumentType.greedyString())
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.customName = StringArgumentType.getString(c, "text"),
                                                "name set"))))
                        .then(Commands.m_82127_("bossbar")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.bossbar = BoolArgumentType.getBool(c, "value"),
                                                "bossbar set"))))
                        .then(Commands.m_82127_("announce")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.announce = BoolArgumentType.getBool(c, "value"),
                                                "announce set"))))
                        .then(Commands.m_82127_("dormant")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.dormant = BoolArgumentType.getBool(c, "value"),
                                                "dormant set (applies to the next spawn)"))))
                        .then(Commands.m_82127_("wakerange")
                                .then(Commands.m_82129_("blocks", DoubleArgumentType.doubleArg(0.0, 64.0))
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.wakeRange = DoubleArgumentType.getDouble(c, "blocks"),
                                                "wakerange set (applies to the next spawn)"))))
                        .then(Commands.m_82127_("lifetime")
                                .then(Commands.m_82129_("minutes", IntegerArgumentType.integer(0))
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.lifetimeTicks = IntegerArgumentType.getInteger(c, "minutes") * TICKS_PER_MINUTE,
                                                "lifetime set (0 = forever)"))))
                        .then(Commands.m_82127_("forceload")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(c -> {
                                            // The flag is read before spawnerMutate, so the lambda and
                                            // the feedback text use the same value.
                                            boolean v = BoolArgumentType.getBool(c, "value");
                                            return spawnerMutate(c, s -> {
                                                // Setting the field first means the entry already
                                                // reads forceload off when its chunk ticket is
                                                // released.
                                                s.forceload = v;
                                                // Switching forceload off releases the spawner's
                                                // chunk ticket inside the same edit, before
                                                // spawnerMutate saves.
                                                if (!v)
                                                    SpawnerManager.releaseForceload(
                                                            c.getSource().m_81377_(), s);
                                            }, "forceload " + (v ? "on" : "off (chunk ticket released)"));
                                        }))
                        )
                        .then(Commands.m_82127_("activationrange")
                                .then(Commands.m_82129_("blocks", DoubleArgumentType.doubleArg(-1.0))
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.activationRange = DoubleArgumentType.getDouble(c, "blocks"),
                                                "activationRange set (-1 = always)"))))
                        .then(Commands.m_82127_("persistent")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.persistent = BoolArgumentType.getBool(c, "value"),
                                                "persistent set"))))
                        .then(Commands.m_82127_("pos")
                                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                        .executes(c -> {
                                            // The stored position is the centre of the block: 10
                                            // 64 -3 becomes 10.5, 64, -2.5.
                                            BlockPos p = BlockPosArgument.m_174395_(c, "pos");
                                            return spawnerMutate(c,
                                                    s -> s.pos = new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5),
                                                    "pos set");
                                        })))
                        .then(Commands.m_82127_("yaw")
                                .then(Commands.m_82129_("degrees", FloatArgumentType.floatArg(-180f, 180f))
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.yaw = FloatArgumentType.getFloat(c, "degrees"),
                                                "yaw set"))))
                        .then(Commands.m_82127_("nbt")
                                .then(Commands.m_82127_("none")
                                        .executes(c -> spawnerMutate(c, s -> s.spawnNbt = null, "nbt cleared")))
                                .then(Commands.m_82129_("snbt", CompoundTagArgument.m_87657_())
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.spawnNbt = CompoundTagArgument.m_87660_(c, "snbt"),
                                                "nbt set"))))
                        .then(Commands.m_82127_("ninjarank")
                                .then(Commands.m_82129_("rank", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82967_(
                                                new String[]{"random", "E", "D", "C", "B", "A", "S", "SS", "Z"}, b))
                                        .executes(c -> {
                                            // Upper-casing lets "ss" and "z" match the rank table.
                                            String r = StringArgumentType.getString(c, "rank").toUpperCase();
                                            // "random" and "weighted" both map to -1. Anything
                                            // else goes to rankIndex, so "SS" gives 6 and "X"
                                            // gives -2.
                                            int idx = ("RANDOM".equals(r) || "WEIGHTED".equals(r)) ? -1 : rankIndex(r);
                                            // -2 is rankIndex's not-found value. It is refused
                                            // before spawnerMutate runs, so the spawner is left
                                            // unchanged.
                                            if (idx == -2) {
                                                c.getSource().m_81352_(Component.m_237113_(
                                                        "rank must be random or E/D/C/B/A/S/SS/Z"));
                                                return 0;
                                            }
                                            // idx is effectively final, so the mutator lambda can
                                            // capture it. The reply uses the upper-cased text for
                                            // a fixed rank.
                                            return spawnerMutate(c, s -> s.ninjaRank = idx,
                                                    "ninjaRank = " + (idx < 0 ? "random" : r));
                                        }))
                        )
                        .then(Commands.m_82127_("ninjavillage")
                                .then(Commands.m_82129_("village", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82967_(
                                                new String[]{"random", "none", "Leaf", "Sand", "Mist", "Cloud",
                                                        "Rain", "Snow", "Stone", "Star", "Waterfall", "Sound"}, b))
                                        .executes(c -> {
                                            String v = StringArgumentType.getString(c, "village");
                                            // For example, "Sand" gives 2, "none" gives 0, and an
                                            // unknown name gives -1, which the reply calls random.
                                            int id = villageId(v);
                                            // An id of 0 reads "none (no reputation loss)". A
                                            // matched village keeps the spelling it was typed
                                            // with.
                                            return spawnerMutate(c, s -> s.ninjaVillage = id,
                                                    "ninjaVillage = " + (id < 0 ? "random" : (id == 0 ? "none (no reputation loss)" : v)));
                                        }))
                        )
                        .then(Commands.m_82127_("ninjarogue")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.ninjaRogue = BoolArgumentType.getBool(c, "value"),
                                                "ninjaRogue set"))))
                        .then(Commands.m_82127_("health")
                                .then(Commands.m_82129_("hp", IntegerArgumentType.integer(-1, 100000))
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.health = IntegerArgumentType.getInteger(c, "hp"),
                                                "health set (-1 = default)"))))
                        .then(Commands.m_82127_("ninjahealth")
                                .then(Commands.m_82129_("hp", IntegerArgumentType.integer(-1, 100000))
                                        .executes(c -> spawnerMutate(c,
                                                s -> s.health = IntegerArgumentType.getInteger(c, "hp"),
                                                "health set (-1 = default)")))));
    }

    /**
     * Maps a rank letter to its index: E is 0, D is 1, and so on up to SS at 6 and Z at 7. -2
     * marks no match, leaving -1 free to mean random.
     */
    private static int rankIndex(String upper) {
        String[] r = {"E", "D", "C", "B", "A", "S", "SS", "Z"};
        for (int i = 0; i < r.length; i++) if (r[i].equals(upper)) return i;
        return -2;
    }

    /** 0 = none, 1..N = village, -1 = random (also for unknown names). */
    private static int villageId(String name) {
        // Matching ignores case after lower-casing. Villages are numbered from 1 in array order,
        // so Leaf is 1 and Sound is 10.
        String n = name.toLowerCase();
        if (n.equals("none")) return 0;
        String[] v = {"leaf", "sand", "mist", "cloud", "rain", "snow", "stone", "star", "waterfall", "sound"};
        for (int i = 0; i < v.length; i++) if (v[i].equals(n)) return i + 1;
        return -1;
    }

    // --- Spawner loot --------------------------------------------------------

    /** Spawner loot tree. LiteralArgumentBuilder is mutable (builder pattern), so the chained results assigned back to b are the same object. */
    private static LiteralArgumentBuilder<CommandSourceStack> buildSpawnerLoot(CommandBuildContext buildCtx) {
        LiteralArgumentBuilder<CommandSourceStack> b = Commands.m_82127_("loot");

        // The held-item add for a spawner: an id, then the chance tail. The lambda passes the
        // counts and the flag on to addSpawnerLoot.
        b = b.then(Commands.m_82127_("add")
                .then(Commands.m_82129_("id", StringArgumentType.word()).suggests(SPAWNER_IDS)
                        .then(chanceChain((c, mn, mx, pk) -> addSpawnerLoot(c, mn, mx, pk)))));

        // additem takes the item from an argument instead of the hand, so no held item is needed.
        b = b.then(Commands.m_82127_("additem")
                .then(Commands.m_82129_("id", StringArgumentType.word()).suggests(SPAWNER_IDS)
                        .then(Commands.m_82129_("item", ItemArgument.m_235279_(buildCtx))
                                .then(chanceChain((c, mn, mx, pk) -> addSpawnerLootItem(c, mn, mx, pk))))));

        b = b.then(Commands.m_82127_("list")
                .then(Commands.m_82129_("id", StringArgumentType.word()).suggests(SPAWNER_IDS)
                        .executes(ValdeNiaCommand::listSpawnerLoot)));

        b = b.then(Commands.m_82127_("clear")
                .then(Commands.m_82129_("id", StringArgumentType.word()).suggests(SPAWNER_IDS)
                        .executes(c -> {
                            // A missing id returns 0 through requireSpawner. Otherwise the entry's
                            // list is emptied and the data is saved.
                            SpawnerEntry s = requireSpawner(c);
                            if (s == null) return 0;
                            s.loot.clear();
                            ValdeNiaSavedData.get(c.getSource().m_81377_()).m_77762_();
                            ok(c, "cleared spawner loot for '" + s.id + "'");
                            return 1;
                        })));

        return b;
    }

    // --- Loot Wand -----------------------------------------------------------

    private static int giveWand(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        // Gives the caller a Loot Wand. When the inventory does not take it, the second call hands
        // it over instead.
        ServerPlayer p = c.getSource().m_81375_();
        ItemStack wand = new ItemStack(ModItems.LOOT_WAND.get());
        if (!p.m_150109_().m_36054_(wand)) {
            p.m_36176_(wand, false);
        }
        ok(c, "here is a Loot Wand");
        return 1;
    }

    // --- Spawners ------------------------------------------------------------

    private static int addSpawner(CommandContext<CommandSourceStack> c, boolean withDim)
            throws CommandSyntaxException {
        // Creates a spawner. The id is lower-cased first, so "Boss1" and "boss1" are the same
        // name, and a clash with an existing spawner returns 0.
        String id = StringArgumentType.getString(c, "id").toLowerCase();
        ResourceLocation entity = ResourceLocationArgument.m_107011_(c, "entity");
        // The entity type must be registered. This check runs before the position or interval is
        // read.
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(entity)) {
            c.getSource().m_81352_(Component.m_237113_("Unknown entity type: " + entity));
            return 0;
        }
        BlockPos pos = BlockPosArgument.m_174395_(c, "pos");
        int minutes = IntegerArgumentType.getInteger(c, "intervalMinutes");

        ServerLevel level;
        // Without the dimension argument, the spawner is placed in the level the command runs in.
        if (withDim) level = DimensionArgument.m_88808_(c, "dimension");
        else level = c.getSource().m_81372_();

        ValdeNiaSavedData data = ValdeNiaSavedData.get(c.getSource().m_81377_());
        // The duplicate check comes before any entry is built, so an existing spawner is never
        // replaced.
        if (data.getSpawner(id) != null) {
            c.getSource().m_81352_(Component.m_237113_("A spawner named '" + id + "' already exists."));
            return 0;
        }

        // The position is centred on the block and the interval converted to ticks: 5 minutes
        // becomes 6000.
        SpawnerEntry s = new SpawnerEntry(id, entity, level.m_46472_(),
                new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5),
                minutes * TICKS_PER_MINUTE);
        data.putSpawner(s);
        ok(c, "created spawner '" + id + "': " + entity + " @ " + pos.m_123341_() + " "
                + pos.m_123342_() + " " + pos.m_123343_() + " in " + level.m_46472_().m_135782_()
                + ", every " + minutes + " min (mode COOLDOWN_AFTER_DEATH). "
                + "Use /valdenia spawner set " + id + " ... to tune it.");
        return 1;
    }

    /**
     * Removes a spawner by id. When its chunk was forceloaded, the ticket is released after
     * removal, using the removed entry.
     */
    private static int removeSpawner(CommandContext<CommandSourceStack> c) {
        String id = StringArgumentType.getString(c, "id");
        SpawnerEntry removed = ValdeNiaSavedData.get(c.getSource().m_81377_()).removeSpawner(id);
        if (removed == null) {
            c.getSource().m_81352_(Component.m_237113_("No spawner named '" + id + "'."));
            return 0;
        }
        if (removed.forceload) {
            SpawnerManager.releaseForceload(c.getSource().m_81377_(), removed);
        }
        ok(c, "removed spawner '" + id + "'");
        return 1;
    }

    private static int listSpawners(CommandContext<CommandSourceStack> c) {
        Map<String, SpawnerEntry> map = ValdeNiaSavedData.get(c.getSource().m_81377_()).getSpawners();
        if (map.isEmpty()) {
            ok(c, "no spawners defined");
            return 1;
        }
        feedback(c.getSource(), Component.m_237113_("Spawners (" + map.size() + "):"));
        for (SpawnerEntry s : map.values()) {
            // Coordinates are cut to ints for the line. "alive" compares the number of tracked
            // live UUIDs with the spawner's count.
            String line = " - " + s.id + ": " + s.entityType + " @ " + (int) s.pos.f_82479_ + " "
                    + (int) s.pos.f_82480_ + " " + (int) s.pos.f_82481_ + " ["
                    + s.dimension.m_135782_() + "] every " + s.intervalMinutes() + "m, alive "
                    + s.liveUuids.size() + "/" + s.count
                    + (s.paused ? " (PAUSED)" : "");
            feedback(c.getSource(), Component.m_237113_(line));
        }
        return 1;
    }

    // --- Spawner and loot handlers -------------------------------------------

        private static int infoSpawner(CommandContext<CommandSourceStack> ctx) {
                // Prints every stored field of one spawner, plus the time left until its next
                // spawn, measured against the game time of the level the server returns here.
                SpawnerEntry en = requireSpawner(ctx);
                if (en == null) return 0;
                long now = ctx.getSource().m_81377_().m_129783_().m_46467_();
                // Long.MIN_VALUE marks a spawner with no scheduled spawn, and untilTicks is then
                // unused. Otherwise the remaining ticks are split into minutes and seconds: 1500
                // ticks is 1500 / 1200 = 1 min and 300 / 20 = 15 s.
                long untilTicks = en.nextSpawnTick == Long.MIN_VALUE ? -1 : en.nextSpawnTick - now;
                send(ctx, "id: " + en.id);
                send(ctx, "entity: " + en.entityType);
                send(ctx, "pos: " + (int) en.pos.f_82479_ + " " + (int) en.pos.f_82480_ + " " + (int) en.pos.f_82481_
                                + "  yaw " + en.yaw);
                send(ctx, "dimension: " + en.dimension.m_135782_());
                send(ctx, "interval: " + en.intervalMinutes() + " min   mode: " + en.mode);
                send(ctx, "count: " + en.count + "   alive: " + en.liveUuids.size());
                // No scheduled tick means the next spawn waits for the current group to die
                send(ctx, "next spawn: " + (en.nextSpawnTick == Long.MIN_VALUE ? "waiting for a kill"
                                : untilTicks <= 0 ? "now / pending"
                                                : (untilTicks / TICKS_PER_MINUTE) + " min " + (untilTicks % TICKS_PER_MINUTE / 20) + " s"));
                send(ctx, "name: " + (en.customName == null ? "<default>" : en.customName));
                send(ctx, "bossbar: " + en.bossbar + "   announce: " + en.announce + "   persistent: " + en.persistent);
                // A lifetime of 0 prints as "forever". Any other lifetime prints in whole minutes,
                // so 1800 ticks shows as 1 min.
                send(ctx, "lifetime: " + (en.lifetimeTicks == 0 ? "forever" : (en.lifetimeTicks / TICKS_PER_MINUTE) + " min"));
                send(ctx, "forceload: " + en.forceload + "   activationRange: " + en.activationRange);
                send(ctx, "spawn nbt: " + (en.spawnNbt == null ? "<none>" : en.spawnNbt));
                // A health of 0 or less, including -1, prints as "default".
                send(ctx, "health: " + (en.health > 0 ? en.health : "default"));
                // The rank and village line is only printed for that one entity type id, compared
                // as text.
                if (en.entityType.toString().equals("ninshuorigins:ninja")) {
                        String rankName = en.ninjaRank < 0 ? "random"
                                        : new String[] { "E","D","C","B","A","S","SS","Z" }
                                                        // Math.min keeps the index within the eight names,
                                                        // so any stored rank above 7 prints as Z.
                                                        [Math.min(7, en.ninjaRank)];
                        String villageName = en.ninjaVillage < 0 ? "random"
                                        : en.ninjaVillage == 0 ? "none"
                                                        : new String[] { "Leaf","Sand","Mist","Cloud","Rain",
                                                                        "Snow","Stone","Star","Waterfall","Sound" }
                                                                        // Village ids start at 1, so 1 reads Leaf. Math.min
                                                                        // makes any id above 10 print as Sound.
                                                                        [Math.min(9, en.ninjaVillage - 1)];
                        send(ctx, "ninja: rank " + rankName + ", village " + villageName + ", rogue " + en.ninjaRogue);
                }
                send(ctx, "stamped loot entries: " + en.loot.size());
                send(ctx, "paused: " + en.paused);
                return 1;
        }

        private static int setPaused(CommandContext<CommandSourceStack> ctx, boolean paused) {
                // Pauses or resumes a spawner. Only the paused flag changes.
                SpawnerEntry en = requireSpawner(ctx);
                if (en == null) return 0;
                en.paused = paused;
                ValdeNiaSavedData.get(ctx.getSource().m_81377_()).m_77762_();
                ok(ctx, (paused ? "paused" : "resumed") + " spawner '" + en.id + "'");
                return 1;
        }

        private static int triggerSpawner(CommandContext<CommandSourceStack> ctx) {
                SpawnerEntry en = requireSpawner(ctx);
                if (en == null) return 0;
                // triggerNow returns a text result that is shown as is. The command returns 1
                // whatever the text says.
                String result = SpawnerManager.triggerNow(ctx.getSource().m_81377_(), en);
                ok(ctx, "trigger '" + en.id + "': " + result);
                return 1;
        }

        private static int tpSpawner(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
                SpawnerEntry en = requireSpawner(ctx);
                if (en == null) return 0;
                ServerPlayer p = ctx.getSource().m_81375_();
                // The spawner's dimension is resolved to a level. A null result means it is not
                // loaded, and the handler returns 0.
                ServerLevel level = ctx.getSource().m_81377_().m_129880_(en.dimension);
                if (level == null) {
                        ctx.getSource().m_81352_(Component.m_237113_("That dimension is not loaded."));
                        return 0;
                }
                // Uses the spawner's stored yaw with a pitch of 0.
                p.m_8999_(level, en.pos.f_82479_, en.pos.f_82480_, en.pos.f_82481_, en.yaw, 0);
                ok(ctx, "teleported to spawner '" + en.id + "'");
                return 1;
        }

        /**
         * One edit to a SpawnerEntry, supplied by each set leaf.
         */
        @FunctionalInterface
        private interface SpawnerMutator { void apply(SpawnerEntry e); }

        private static int spawnerMutate(CommandContext<CommandSourceStack> ctx, SpawnerMutator m, String what) {
                // Looks up the spawner, applies the edit, keeps count at 1 or more, saves and
                // confirms. The edit is made on the stored entry itself.
                SpawnerEntry en = requireSpawner(ctx);
                if (en == null) return 0;
                m.apply(en);
                // This runs after every edit, not only count edits, so no stored spawner can end
                // with a count below 1.
                if (en.count < 1) en.count = 1;
                ValdeNiaSavedData.get(ctx.getSource().m_81377_()).m_77762_();
                ok(ctx, "'" + en.id + "': " + what);
                return 1;
        }

        /**
         * Add the HELD item to a spawner's stamped loot. chance is given in
         * percent (0..100); min/max are stored in ascending order.
         */
        private static int addSpawnerLoot(CommandContext<CommandSourceStack> ctx, int min, int max, boolean playerKillOnly)
                        throws CommandSyntaxException {
                SpawnerEntry en = requireSpawner(ctx);
                if (en == null) return 0;
                // The item comes from the caller's main hand, and an empty hand returns 0 before
                // anything is stored.
                ItemStack held = ctx.getSource().m_81375_().m_21205_();
                if (held.m_41619_()) {
                        ctx.getSource().m_81352_(Component.m_237113_("Hold the item to add in your main hand."));
                        return 0;
                }
                // chance is stored as a fraction: 25 becomes 0.25, and the reply multiplies it
                // back to 25.0%.
                float chance = FloatArgumentType.getFloat(ctx, "chance") / 100.0F;
                // min and max are reordered, so "5 2" is stored as 2..5.
                en.loot.add(new com.valdenia.loot.LootEntry(held.m_41777_(), chance,
                                Math.min(min, max), Math.max(min, max), playerKillOnly));
                ValdeNiaSavedData.get(ctx.getSource().m_81377_()).m_77762_();
                ok(ctx, "added " + held.m_41786_().getString() + " @ " + chance * 100f
                                + "% to spawner '" + en.id + "' (" + en.loot.size() + " total)");
                return 1;
        }

        /**
         * Add an item given as an argument to a spawner's stamped loot — the
         * item-arg twin of {@link #addSpawnerLoot}'s held-item add, with the
         * same chance/count/playerKillOnly model.
         */
        private static int addSpawnerLootItem(CommandContext<CommandSourceStack> ctx, int min, int max,
                        boolean playerKillOnly)
                        throws CommandSyntaxException {
                SpawnerEntry en = requireSpawner(ctx);
                if (en == null) return 0;
                // The argument item is built as a single stack; the drop amount comes from
                // min..max.
                ItemStack stack = ItemArgument.m_120963_(ctx, "item").m_120980_(1, false);
                float chance = FloatArgumentType.getFloat(ctx, "chance") / 100.0F;
                en.loot.add(new com.valdenia.loot.LootEntry(stack, chance,
                                Math.min(min, max), Math.max(min, max), playerKillOnly));
                ValdeNiaSavedData.get(ctx.getSource().m_81377_()).m_77762_();
                ok(ctx, "added " + stack.m_41786_().getString() + " @ " + chance * 100f
                                + "% to spawner '" + en.id + "' (" + en.loot.size() + " total)");
                return 1;
        }

        private static int listSpawnerLoot(CommandContext<CommandSourceStack> ctx) {
                SpawnerEntry en = requireSpawner(ctx);
                if (en == null) return 0;
                if (en.loot.isEmpty()) {
                        ok(ctx, "spawner '" + en.id + "' has no stamped loot");
                        return 1;
                }
                send(ctx, "Stamped loot for '" + en.id + "':");
                int i = 0;
                // The index starts at 0, unlike announce numbering.
                for (var l : en.loot)
                        send(ctx, "  " + (i++) + ": " + l.stack.m_41613_() + "x " + l.stack.m_41786_().getString()
                                        + "  " + l.chance * 100f + "%  count " + l.min + "-" + l.max
                                        + (l.playerKillOnly ? "  player-kill-only" : ""));
                return 1;
        }

        /**
         * Add the held item to an ENTITY TYPE's shared loot.
         * Same chance/count/playerKillOnly flags as spawner loot.
         */
        private static int addTypeLoot(CommandContext<CommandSourceStack> ctx, int min, int max, boolean playerKillOnly)
                        throws CommandSyntaxException {
                // Checks the entity type, takes the held item, appends an entry to that type's
                // list and stores the list again. An unknown type or an empty hand returns 0.
                ResourceLocation type = ResourceLocationArgument.m_107011_(ctx, "entity");
                if (!ForgeRegistries.ENTITY_TYPES.containsKey(type)) {
                        ctx.getSource().m_81352_(Component.m_237113_("Unknown entity type: " + type));
                        return 0;
                }
                ItemStack held = ctx.getSource().m_81375_().m_21205_();
                if (held.m_41619_()) {
                        ctx.getSource().m_81352_(Component.m_237113_("Hold the item to add in your main hand."));
                        return 0;
                }
                float chance = FloatArgumentType.getFloat(ctx, "chance") / 100.0f;
                ValdeNiaSavedData d = ValdeNiaSavedData.get(ctx.getSource().m_81377_());
                // The list from getTypeLoot is appended to and then passed back through
                // setTypeLoot.
                List<com.valdenia.loot.LootEntry> list = d.getTypeLoot(type);
                list.add(new com.valdenia.loot.LootEntry(
                                held.m_41777_(), chance, Math.min(min, max), Math.max(min, max), playerKillOnly));
                d.setTypeLoot(type, list);
                ok(ctx, "added " + held.m_41786_().getString() + " @ " + chance * 100f
                                + "% to ALL " + type + " (" + list.size() + " total)");
                return 1;
        }

        /**
         * Item-arg twin of {@link #addTypeLoot} — shared loot for an entity
         * type, with an item argument instead of the held one.
         */
        private static int addTypeLootItem(CommandContext<CommandSourceStack> ctx, int min, int max, boolean playerKillOnly)
                        throws CommandSyntaxException {
                // Same steps as addTypeLoot, except that the item comes from the argument, so no
                // held item is needed.
                ResourceLocation type = ResourceLocationArgument.m_107011_(ctx, "entity");
                if (!ForgeRegistries.ENTITY_TYPES.containsKey(type)) {
                        ctx.getSource().m_81352_(Component.m_237113_("Unknown entity type: " + type));
                        return 0;
                }
                ItemStack stack = ItemArgument.m_120963_(ctx, "item").m_120980_(1, false);
                float chance = FloatArgumentType.getFloat(ctx, "chance") / 100.0f;
                ValdeNiaSavedData d = ValdeNiaSavedData.get(ctx.getSource().m_81377_());
                List<com.valdenia.loot.LootEntry> list = d.getTypeLoot(type);
                list.add(new com.valdenia.loot.LootEntry(
                                stack, chance, Math.min(min, max), Math.max(min, max), playerKillOnly));
                d.setTypeLoot(type, list);
                ok(ctx, "added " + stack.m_41786_().getString() + " @ " + chance * 100f
                                + "% to ALL " + type + " (" + list.size() + " total)");
                return 1;
        }

        /**
         * Prints one type's shared loot, indexed from 0. An empty list gets a one-line reply and
         * 1.
         */
        private static int listTypeLoot(CommandContext<CommandSourceStack> ctx) {
                ResourceLocation type = ResourceLocationArgument.m_107011_(ctx, "entity");
                List<com.valdenia.loot.LootEntry> list =
                                ValdeNiaSavedData.get(ctx.getSource().m_81377_()).getTypeLoot(type);
                if (list.isEmpty()) {
                        ok(ctx, "no type-loot for " + type);
                        return 1;
                }
                send(ctx, "Type loot for " + type + ":");
                int i = 0;
                for (var l : list)
                        send(ctx, "  " + (i++) + ": " + l.stack.m_41613_() + "x " + l.stack.m_41786_().getString()
                                        + "  " + l.chance * 100f + "%  count " + l.min + "-" + l.max
                                        + (l.playerKillOnly ? "  player-kill-only" : ""));
                return 1;
        }

        private static int clearTypeLoot(CommandContext<CommandSourceStack> ctx) {
                ResourceLocation type = ResourceLocationArgument.m_107011_(ctx, "entity");
                // Replaces the type's loot with an empty list. There is no registry check, so any
                // id is accepted.
                ValdeNiaSavedData.get(ctx.getSource().m_81377_())
                                .setTypeLoot(type, List.of());
                ok(ctx, "cleared type-loot for " + type);
                return 1;
        }

        /**
         * Lists each entity type that has loot, with its entry count. Always returns 1.
         */
        private static int listLootTypes(CommandContext<CommandSourceStack> ctx) {
                Map<ResourceLocation, List<com.valdenia.loot.LootEntry>> all =
                                ValdeNiaSavedData.get(ctx.getSource().m_81377_()).getAllTypeLoot();
                if (all.isEmpty()) {
                        ok(ctx, "no entity types have custom loot");
                        return 1;
                }
                send(ctx, "Types with custom loot:");
                // Lines follow the iteration order of the map that getAllTypeLoot returns.
                all.forEach((t, l) -> send(ctx, "  " + t + " (" + l.size() + ")"));
                return 1;
        }

        /** Resolve {@code <id>} to its entry or report the miss. */
        private static SpawnerEntry requireSpawner(CommandContext<CommandSourceStack> ctx) {
                // The id is looked up exactly as typed. On a miss the error is sent here and null
                // is returned, so every caller only has to return 0.
                String id = StringArgumentType.getString(ctx, "id");
                SpawnerEntry en = ValdeNiaSavedData.get(ctx.getSource().m_81377_()).getSpawner(id);
                if (en == null) ctx.getSource().m_81352_(Component.m_237113_("No spawner named '" + id + "'."));
                return en;
        }

        /**
         * Confirmation lines get a fixed prefix that sets them apart from the plain lines sent
         * through send.
         */
        private static void ok(CommandContext<CommandSourceStack> ctx, String msg) {
                feedback(ctx.getSource(), Component.m_237113_("[Boss Control] " + msg));
        }

        /**
         * Sends plain text without the prefix, for multi-line listings.
         */
        private static void send(CommandContext<CommandSourceStack> ctx, String msg) {
                feedback(ctx.getSource(), Component.m_237113_(msg));
        }
}
