package com.valdenia.command;
import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.data.SpawnerEntry;
import com.valdenia.jutsu.JutsuBridge;
import com.valdenia.jutsu.JutsuConfig;
import com.valdenia.registry.ModItems;
import com.valdenia.spawner.SpawnerManager;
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
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.CompoundTagArgument;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Builds the spawner, loot, wand and jutsu parts of the /valdenia command, together with the
 * handlers they run.
 */
public final class ValdeNiaCommand {

    /** Suggests the ids of all defined spawners. */
    private static final SuggestionProvider<CommandSourceStack> SPAWNER_IDS =
            (ctx, b) -> SharedSuggestionProvider.m_82970_(
                    ValdeNiaSavedData.get(ctx.getSource().m_81377_()).getSpawners().keySet(), b);

    /**
     * Receives a fresh or copied JutsuConfig and edits it before jutsuMutate stores it.
     */
    private interface JutsuMutator { void apply(JutsuConfig cfg); }

    /**
     * Shared body for every jutsu edit. It rejects entity ids that are not in the Forge entity
     * registry, applies the edit and writes the config back for that whole entity type. It returns
     * 0 on an unknown type and 1 otherwise.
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
        // The mutator works on a copy, or on a new default config when none exists. The stored
        // object is only replaced through setJutsuType, never edited in place.
        cfg = (cfg == null) ? new JutsuConfig() : cfg.copy();
        m.apply(cfg);
        // Runs only after the mutator has finished, so the saved data never holds a half-applied
        // edit.
        data.setJutsuType(entity, cfg);
        ok(c, "jutsu for ALL " + entity + ": " + what);
        return 1;
    }

    /**
     * Unlike jutsuMutate, this does not check the registry. An unknown id just reports "has no
     * jutsu config".
     */
    private static int jutsuList(CommandContext<CommandSourceStack> c) {
        ResourceLocation entity = ResourceLocationArgument.m_107011_(c, "entity");
        JutsuConfig cfg = ValdeNiaSavedData.get(c.getSource().m_81377_()).getJutsuType(entity);
        if (cfg == null) { ok(c, entity + " has no jutsu config"); return 1; }
        send(c, "Jutsu for ALL " + entity + ":");
        // Always prints four slots, so slot and cooldownTicks must hold at least four entries.
        for (int i = 0; i < 4; i++) {
            // Cooldowns are kept in ticks and shown in seconds at 20 ticks per second, so 100
            // ticks prints as 5.0s. An empty slot prints as "-".
            send(c, "  slot " + (i + 1) + ": "
                    + (cfg.slot[i] == null ? "-" : cfg.slot[i])
                    + "   cd " + (cfg.cooldownTicks[i] / 20.0) + "s");
        }
        // A health of zero or below prints as "default".
        send(c, "  range " + cfg.range + ", autoTarget " + cfg.autoTarget
                + ", health " + (cfg.health > 0 ? cfg.health : "default")
                + ", strength " + cfg.strength);
        return 1;
    }

    /**
     * An empty list still counts as success, with a hint instead of an error.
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

    // ---------------------------------------------------------------- spawners

    private static RequiredArgumentBuilder<CommandSourceStack, Float> chanceChain(LootAdder adder) {
        // Shared tail for the loot add commands. chance is limited to 0..100. Giving only chance
        // means min 1, max 1 and playerKillOnly false. min and max are each limited to 1..999.
        // playerKillOnly can only follow a min and max pair.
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

    /**
     * Like a plain callback, except that run may throw CommandSyntaxException, which Brigadier
     * reports to the sender.
     */
    @FunctionalInterface
    private interface LootAdder {
        int run(CommandContext<CommandSourceStack> c, int min, int max, boolean playerKillOnly)
                throws CommandSyntaxException;
    }

    /**
     * Every "set" leaf edits one field through mutate. Intervals and lifetimes are entered in
     * minutes and stored as ticks at 1200 per minute, so 5 minutes becomes 6000. The long
     * multiplier keeps large minute counts from overflowing int. A lifetime of 0 is reported as
     * forever, and an activation range of -1 as always.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildSet() {
        return Commands.m_82127_("set")
                .then(Commands.m_82129_("id", StringArgumentType.word()).suggests(SPAWNER_IDS)
                        .then(Commands.m_82127_("interval")
                                .then(Commands.m_82129_("minutes", IntegerArgumentType.integer(1))
                                        .executes(c -> mutate(c,
                                                s -> s.intervalTicks = IntegerArgumentType.getInteger(c, "minutes") * 1200L,
                                                "interval set"))))
                        .then(Commands.m_82127_("mode")
                                .then(Commands.m_82127_("cooldown_after_death")
                                        .executes(c -> mutate(c,
                                                s -> s.mode = SpawnerEntry.Mode.COOLDOWN_AFTER_DEATH,
                                                "mode = COOLDOWN_AFTER_DEATH")))
                                .then(Commands.m_82127_("fixed_interval")
                                        .executes(c -> mutate(c,
                                                s -> s.mode = SpawnerEntry.Mode.FIXED_INTERVAL,
                                                "mode = FIXED_INTERVAL"))))
                        .then(Commands.m_82127_("count")
                                .then(Commands.m_82129_("n", IntegerArgumentType.integer(1, 64))
                                        .executes(c -> mutate(c,
                                                s -> s.count = IntegerArgumentType.getInteger(c, "n"),
                                                "count set"))))
                        .then(Commands.m_82127_("name")
                                .then(Commands.m_82127_("none")
                                        .executes(c -> mutate(c, s -> s.customName = null, "name cleared")))
                                .then(Commands.m_82129_("text", StringArgumentType.greedyString())
                                        .executes(c -> mutate(c,
                                                s -> s.customName = StringArgumentType.getString(c, "text"),
                                                "name set"))))
                        .then(Commands.m_82127_("bossbar")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(c -> mutate(c,
                                                s -> s.bossbar = BoolArgumentType.getBool(c, "value"),
                                                "bossbar set"))))
                        .then(Commands.m_82127_("announce")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(c -> mutate(c,
                                                s -> s.announce = BoolArgumentType.getBool(c, "value"),
                                                "announce set"))))
                        .then(Commands.m_82127_("dormant")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(c -> mutate(c,
                                                s -> s.dormant = BoolArgumentType.getBool(c, "value"),
                                                "dormant set (applies to the next spawn)"))))
                        .then(Commands.m_82127_("wakerange")
                                .then(Commands.m_82129_("blocks", DoubleArgumentType.doubleArg(0.0, 64.0))
                                        .executes(c -> mutate(c,
                                                s -> s.wakeRange = DoubleArgumentType.getDouble(c, "blocks"),
                                                "wakerange set (applies to the next spawn)"))))
                        .then(Commands.m_82127_("lifetime")
                                .then(Commands.m_82129_("minutes", IntegerArgumentType.integer(0))
                                        .executes(c -> mutate(c,
                                                s -> s.lifetimeTicks = IntegerArgumentType.getInteger(c, "minutes") * 1200L,
                                                "lifetime set (0 = forever)"))))
                        .then(Commands.m_82127_("forceload")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(c -> {
                                            // The flag is read before mutate, so the lambda and
                                            // the feedback text use the same value.
                                            boolean v = BoolArgumentType.getBool(c, "value");
                                            return mutate(c, s -> {
                                                s.forceload = v;
                                                // The chunk ticket is released as soon as the flag
                                                // goes off. Turning it on takes no ticket here.
                                                if (!v)
                                                    SpawnerManager.releaseForceload(
                                                            c.getSource().m_81377_(), s);
                                            }, "forceload " + (v ? "on" : "off (chunk ticket released)"));
                                        }))
                        )
                        .then(Commands.m_82127_("activationrange")
                                .then(Commands.m_82129_("blocks", DoubleArgumentType.doubleArg(-1.0))
                                        .executes(c -> mutate(c,
                                                s -> s.activationRange = DoubleArgumentType.getDouble(c, "blocks"),
                                                "activationRange set (-1 = always)"))))
                        .then(Commands.m_82127_("persistent")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(c -> mutate(c,
                                                s -> s.persistent = BoolArgumentType.getBool(c, "value"),
                                                "persistent set"))))
                        .then(Commands.m_82127_("pos")
                                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                        .executes(c -> {
                                            BlockPos p = BlockPosArgument.m_174395_(c, "pos");
                                            // The block position is centred on x and z only, so
                                            // block 10 64 -3 becomes 10.5, 64, -2.5. The same rule
                                            // is used when a spawner is created.
                                            return mutate(c,
                                                    s -> s.pos = new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5),
                                                    "pos set");
                                        })))
                        .then(Commands.m_82127_("yaw")
                                .then(Commands.m_82129_("degrees", FloatArgumentType.floatArg(-180f, 180f))
                                        .executes(c -> mutate(c,
                                                s -> s.yaw = FloatArgumentType.getFloat(c, "degrees"),
                                                "yaw set"))))
                        .then(Commands.m_82127_("nbt")
                                .then(Commands.m_82127_("none")
                                        .executes(c -> mutate(c, s -> s.spawnNbt = null, "nbt cleared")))
                                .then(Commands.m_82129_("snbt", CompoundTagArgument.m_87657_())
                                        .executes(c -> mutate(c,
                                                s -> s.spawnNbt = CompoundTagArgument.m_87660_(c, "snbt"),
                                                "nbt set"))))
                        .then(Commands.m_82127_("ninjarank")
                                .then(Commands.m_82129_("rank", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82967_(
                                                new String[]{"random", "E", "D", "C", "B", "A", "S", "SS", "Z"}, b))
                                        .executes(c -> {
                                            String r = StringArgumentType.getString(c, "rank").toUpperCase();
                                            // "weighted" is accepted like "random" and also stored
                                            // as -1, even though the suggestions do not list it.
                                            int idx = ("RANDOM".equals(r) || "WEIGHTED".equals(r)) ? -1 : rankIndex(r);
                                            // -2 is rankIndex's "not found" value. It is kept
                                            // apart from -1, so a misspelled rank fails instead of
                                            // turning random.
                                            if (idx == -2) {
                                                c.getSource().m_81352_(Component.m_237113_(
                                                        "rank must be random or E/D/C/B/A/S/SS/Z"));
                                                return 0;
                                            }
                                            return mutate(c, s -> s.ninjaRank = idx,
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
                                            // An unknown village name is not an error. It is
                                            // stored as -1 and reported as random.
                                            int id = villageId(v);
                                            return mutate(c, s -> s.ninjaVillage = id,
                                                    "ninjaVillage = " + (id < 0 ? "random" : (id == 0 ? "none (no reputation loss)" : v)));
                                        }))
                        )
                        .then(Commands.m_82127_("ninjarogue")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(c -> mutate(c,
                                                s -> s.ninjaRogue = BoolArgumentType.getBool(c, "value"),
                                                "ninjaRogue set"))))
                        .then(Commands.m_82127_("health")
                                .then(Commands.m_82129_("hp", IntegerArgumentType.integer(-1, 100000))
                                        .executes(c -> mutate(c,
                                                s -> s.health = IntegerArgumentType.getInteger(c, "hp"),
                                                "health set (-1 = default)"))))
                        .then(Commands.m_82127_("ninjahealth")
                                .then(Commands.m_82129_("hp", IntegerArgumentType.integer(-1, 100000))
                                        .executes(c -> mutate(c,
                                                s -> s.health = IntegerArgumentType.getInteger(c, "hp"),
                                                "health set (-1 = default)")))));
    }

    /**
     * Maps a rank to its place in the order E..Z, so E is 0, SS is 6 and Z is 7. Any other text
     * returns -2. The input must already be upper case.
     */
    private static int rankIndex(String upper) {
        String[] r = {"E", "D", "C", "B", "A", "S", "SS", "Z"};
        for (int i = 0; i < r.length; i++) if (r[i].equals(upper)) return i;
        return -2;
    }

    /** 0 = none, 1..N = village, -1 = random (also for unknown names). */
    private static int villageId(String name) {
        // Matching ignores case, so "Leaf" and "leaf" give the same id.
        String n = name.toLowerCase();
        if (n.equals("none")) return 0;
        String[] v = {"leaf", "sand", "mist", "cloud", "rain", "snow", "stone", "star", "waterfall", "sound"};
        // The ids start at 1, so "leaf" is 1 and "sound" is 10. 0 is left for "none".
        for (int i = 0; i < v.length; i++) if (v[i].equals(n)) return i + 1;
        return -1;
    }

    // ------------------------------------------------------------------ loot

    /** Spawner loot tree. LiteralArgumentBuilder is mutable (builder pattern), so the chained results assigned back to b are the same object. */
    private static LiteralArgumentBuilder<CommandSourceStack> buildSpawnerLoot(CommandBuildContext buildCtx) {
        // Holds the subcommands add, additem, list and clear. Each one takes a spawner id with the
        // same suggestions.
        LiteralArgumentBuilder<CommandSourceStack> b = Commands.m_82127_("loot");

        b = b.then(Commands.m_82127_("add")
                .then(Commands.m_82129_("id", StringArgumentType.word()).suggests(SPAWNER_IDS)
                        .then(chanceChain((c, mn, mx, pk) -> addSpawnerLoot(c, mn, mx, pk)))));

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
                            SpawnerEntry s = require(c);
                            s.loot.clear();
                            ValdeNiaSavedData.get(c.getSource().m_81377_()).m_77762_();
                            ok(c, "cleared spawner loot for '" + s.id + "'");
                            return 1;
                        })));

        return b;
    }

    // ---------------------------------------------------------------- wand

    private static int giveWand(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        ItemStack w = new ItemStack(ModItems.LOOT_WAND.get());
        if (!p.m_150109_().m_36054_(w)) {
            p.m_36176_(w, false);
        }
        ok(c, "here is a Loot Wand");
        return 1;
    }

    // ------------------------------------------------------------------ spawner

    private static int addSpawner(CommandContext<CommandSourceStack> c, boolean withDim)
            throws CommandSyntaxException {
        // Ids are lower-cased before the duplicate check and storage, so "Boss" and "boss"
        // collide.
        String id = StringArgumentType.getString(c, "id").toLowerCase();
        ResourceLocation entity = ResourceLocationArgument.m_107011_(c, "entity");
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(entity)) {
            c.getSource().m_81352_(Component.m_237113_("Unknown entity type: " + entity));
            return 0;
        }
        BlockPos pos = BlockPosArgument.m_174395_(c, "pos");
        int minutes = IntegerArgumentType.getInteger(c, "intervalMinutes");

        ServerLevel level;
        // Without a dimension argument, the spawner goes in the level the command source is in.
        if (withDim) level = DimensionArgument.m_88808_(c, "dimension");
        else level = c.getSource().m_81372_();

        ValdeNiaSavedData data = ValdeNiaSavedData.get(c.getSource().m_81377_());
        // Creating never overwrites an existing spawner. Editing goes through the "set" commands.
        if (data.getSpawner(id) != null) {
            c.getSource().m_81352_(Component.m_237113_("A spawner named '" + id + "' already exists."));
            return 0;
        }

        // Position and interval follow the same rules as in "set": block centre on x and z, and
        // 1200 ticks per minute.
        SpawnerEntry s = new SpawnerEntry(id, entity, level.m_46472_(),
                new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5),
                minutes * 1200L);
        data.putSpawner(s);
        ok(c, "created spawner '" + id + "': " + entity + " @ " + pos.m_123341_() + " "
                + pos.m_123342_() + " " + pos.m_123343_() + " in " + level.m_46472_().m_135782_()
                + ", every " + minutes + " min (mode COOLDOWN_AFTER_DEATH). "
                + "Use /valdenia spawner set " + id + " ... to tune it.");
        return 1;
    }

    private static int removeSpawner(CommandContext<CommandSourceStack> c) {
        String id = StringArgumentType.getString(c, "id");
        SpawnerEntry removed = ValdeNiaSavedData.get(c.getSource().m_81377_()).removeSpawner(id);
        if (removed == null) {
            c.getSource().m_81352_(Component.m_237113_("No spawner named '" + id + "'."));
            return 0;
        }
        // The ticket is released only for spawners saved with forceload on. A failed lookup
        // returns earlier and touches no chunk.
        if (removed.forceload) {
            SpawnerManager.releaseForceload(c.getSource().m_81377_(), removed);
        }
        ok(c, "removed spawner '" + id + "'");
        return 1;
    }

    private static int listSpawners(CommandContext<CommandSourceStack> c) {
        Map<String, SpawnerEntry> map = ValdeNiaSavedData.get(c.getSource().m_81377_()).getSpawners();
        // Having no spawners is reported as success, not as an error.
        if (map.isEmpty()) {
            ok(c, "no spawners defined");
            return 1;
        }
        feedback(c.getSource(), Component.m_237113_("Spawners (" + map.size() + "):"));
        for (SpawnerEntry s : map.values()) {
            // The int casts truncate toward zero, so a centred 10.5 prints as 10, but -2.5 prints
            // as -2, not as the block -3.
            String line = " - " + s.id + ": " + s.entityType + " @ " + (int) s.pos.f_82479_ + " "
                    + (int) s.pos.f_82480_ + " " + (int) s.pos.f_82481_ + " ["
                    + s.dimension.m_135782_() + "] every " + s.intervalMinutes() + "m, alive "
                    + s.liveUuids.size() + "/" + s.count
                    + (s.paused ? " (PAUSED)" : "");
            feedback(c.getSource(), Component.m_237113_(line));
        }
        return 1;
    }

}
