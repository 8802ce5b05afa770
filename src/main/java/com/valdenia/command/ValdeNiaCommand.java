package com.valdenia.command;

import com.valdenia.clear.ClearLag;
import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.dormant.Dormancy;
import com.valdenia.jutsu.StatScaling;
import com.valdenia.ninshu.ProficiencyBridge;
import com.valdenia.rank.RankTeams;
import com.valdenia.tebex.Reward;
import com.valdenia.tebex.TebexPools;
import com.valdenia.tebex.TebexQueue;
import com.valdenia.warp.VillageRespawn;
import com.valdenia.warp.WarpBridge;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

/**
 * Handlers behind /valdenia. Each returns the Brigadier result: 1 when the change or report
 * went through, 0 when nothing was done, and a count for wakeall and clear now.
 */
public final class ValdeNiaCommand {
    private static final long TPM = 1200L;

    private ValdeNiaCommand() {}

    // --- Default dormancy -----------------------------------------------------

    private static int dormantDefault(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        Dormancy.defaultDormant = on;
        // The static field is what new spawns read. The saved-data setter records the same value,
        // so the two must be updated together.
        ValdeNiaSavedData.get(src.m_81377_()).setDefaultDormant(on);
        feedback(src, Component.m_237113_(on
                ? "Summoned mobs will now stand still until something hits them."
                : "Summoned mobs will now be active immediately."));
        // Existing mobs keep whatever dormancy they spawned with. Only later spawns pick up the
        // new default.
        feedback(src, Component.m_237113_(
                "Only affects new spawns. Per spawner: /valdenia spawner set <id> dormant <true|false>"));
        return 1;
    }

    private static int dormantWakeRange(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        double blocks = DoubleArgumentType.getDouble(ctx, "blocks");
        // Zero or a negative range means no distance wake at all; only a hit wakes the mob. The
        // status text below uses the same <= 0 test.
        Dormancy.defaultWakeRange = blocks;
        ValdeNiaSavedData.get(src.m_81377_()).setDefaultWakeRange(blocks);
        feedback(src, Component.m_237113_(blocks <= 0
                ? "Summoned mobs will now wait until they are hit."
                : "Summoned mobs will now wake when a player comes within "
                        + fmt(blocks) + " blocks."));
        feedback(src, Component.m_237113_(
                "Only affects new spawns. Per spawner: /valdenia spawner set <id> wakerange <blocks>"));
        return 1;
    }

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
        // A whole value prints without ".0", so 3.0 becomes "3". Anything else prints in full, so
        // an interval of 10 seconds shows 10 / 60.0 as 0.16666666666666666.
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    // --- The store ------------------------------------------------------------

    private static int tebexGive(CommandContext<CommandSourceStack> ctx,
                                 boolean random, String kindName) {
        CommandSourceStack src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "player");
        Reward.Kind kind = Reward.Kind.parse(kindName);
        // An unknown type is rejected before any lookup, and nothing is queued.
        if (kind == null) {
            src.m_81352_(Component.m_237113_("Unknown reward type: " + kindName));
            return 0;
        }

        // online is non-null only when the named player is connected. That choice decides both
        // where the UUID comes from and whether the reward opens now.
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
            if (profile.isEmpty()) {
                src.m_81352_(Component.m_237113_(
                        "No player called " + name + " has ever joined, so nothing was queued."));
                return 0;
            }
            id = profile.get().getId();
        }

        // The reward is queued before onLogin runs, so the immediate run already includes it.
        TebexQueue.add(id, new TebexQueue.Pending(kind, random));
        // If they happen to be here, run it now rather than on next login.
        if (online != null) TebexQueue.onLogin(online);
        // This comes after the optional immediate opening, so the saved state is marked once for
        // both the queue and the opening.
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();

        // Locale.ROOT keeps the lowercasing the same whatever the server's default locale is.
        String what = (random ? "random " : "selected ") + kind.label().toLowerCase(java.util.Locale.ROOT);
        feedback(src, Component.m_237113_("Queued " + what + " for " + name
                + (online != null ? ". Opening now." : ". They are offline; it opens when they join."))
                .m_130940_(ChatFormatting.GREEN));
        return 1;
    }

    private static int tebexPending(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        java.util.Map<java.util.UUID, Integer> all = TebexQueue.outstanding();
        if (all.isEmpty()) {
            feedback(src, Component.m_237113_("Nothing is waiting to be handed over.")
                    .m_130940_(ChatFormatting.GRAY));
            return 1;
        }
        feedback(src, Component.m_237113_("Unopened store rewards:").m_130940_(ChatFormatting.YELLOW));
        for (java.util.Map.Entry<java.util.UUID, Integer> e : all.entrySet()) {
            ServerPlayer p = src.m_81377_().m_6846_().m_11259_(e.getKey());
            // An offline owner has no live name here, so the first eight characters of the UUID
            // stand in for it, for example "123e4567".
            String who = p != null ? p.m_36316_().getName()
                    : e.getKey().toString().substring(0, 8);
            feedback(src, Component.m_237113_("  " + who + "  x" + e.getValue())
                    .m_130940_(ChatFormatting.WHITE));
        }
        return 1;
    }

    private static int tebexPools(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Store pools, from " + TebexPools.sourceName())
                .m_130940_(ChatFormatting.YELLOW));
        for (Reward.Kind kind : Reward.Kind.values()) {
            StringBuilder sb = new StringBuilder("  " + kind.label() + ": ");
            int total = 0;
            for (Reward.Tier tier : Reward.Tier.values()) {
                int n = TebexPools.of(kind, tier).size();
                total += n;
                // Tiers with nothing in them are left out, which keeps the line short. A kind with
                // no entries in any tier reads "empty".
                if (n > 0) sb.append(tier.label).append(" ").append(n).append("  ");
            }
            if (total == 0) sb.append("empty");
            feedback(src, Component.m_237113_(sb.toString()).m_130940_(ChatFormatting.WHITE));
        }
        feedback(src, Component.m_237113_("  odds: legendary " + TebexPools.oddsOf(Reward.Tier.LEGENDARY)
                + ", rare " + TebexPools.oddsOf(Reward.Tier.RARE)
                + ", common " + TebexPools.oddsOf(Reward.Tier.COMMON))
                .m_130940_(ChatFormatting.GRAY));
        return 1;
    }

    private static int tebexReload(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // load() returns a list of problems rather than failing. The reload message is shown
        // either way, and each problem follows it in red.
        java.util.List<String> problems = TebexPools.load();
        feedback(src, Component.m_237113_("Reloaded the store pools from " + TebexPools.sourceName())
                .m_130940_(ChatFormatting.GREEN));
        for (String p : problems) {
            feedback(src, Component.m_237113_("  " + p).m_130940_(ChatFormatting.RED));
        }
        return 1;
    }

    private static int tebexExport(CommandContext<CommandSourceStack> ctx, boolean overwrite) {
        CommandSourceStack src = ctx.getSource();
        java.nio.file.Path path = TebexPools.export(overwrite);
        // A null path means nothing was written. The file check tells a refused overwrite apart
        // from a failed write.
        if (path == null) {
            if (!overwrite && java.nio.file.Files.exists(TebexPools.file())) {
                feedback(src, Component.m_237113_("There is already a file at " + TebexPools.file())
                        .m_130940_(ChatFormatting.YELLOW));
                feedback(src, Component.m_237113_(
                        "Run /valdenia tebex export overwrite to replace it.")
                        .m_130940_(ChatFormatting.GRAY));
            } else {
                src.m_81352_(Component.m_237113_("Could not write the store pool file."));
            }
            return 0;
        }
        // Without this reload, the live pools would still come from the previous source and not
        // from the file just written.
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
        if (src.m_81373_() instanceof ServerPlayer sp) {
            DiagCommand.raw(sp, line);
        } else {
            src.m_288197_(() -> line, false);
        }
    }

    private static int dormantWakeAll(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        int woken = 0;
        // Every loaded level is scanned, and only mobs that are currently dormant are counted.
        // Running it twice in a row gives 0 the second time.
        for (ServerLevel level : src.m_81377_().m_129785_()) {
            for (net.minecraft.world.entity.Entity e : level.m_8583_()) {
                if (e instanceof Mob mob && Dormancy.isDormant(mob)) {
                    // A null second argument wakes the mob with no attacker or player attached.
                    Dormancy.wake(mob, null);
                    woken++;
                }
            }
        }
        final int n = woken;
        feedback(src, Component.m_237113_("Woke " + n + " mob" + (n == 1 ? "" : "s") + "."));
        // The count is returned as the command result, so 0 means nothing was dormant.
        return woken;
    }

    // --- Clear lag ------------------------------------------------------------

    private static int clearStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Clearing: " + (ClearLag.enabled
                ? "every " + fmt(ClearLag.intervalSeconds / 60.0) + " min  (next in "
                        + ClearLag.secondsLeft() + "s)"
                : "off")));
        feedback(src, Component.m_237113_("Removes: "
                + on("items", ClearLag.clearItems) + on("xp", ClearLag.clearXp)
                + on("projectiles", ClearLag.clearProjectiles) + on("mobs", ClearLag.clearMobs)
                + on("fire", ClearLag.clearFire)));
        feedback(src, Component.m_237113_(
                "Never removed: players, Boss Control spawns, named, tamed, leashed, villagers,"
                        + " vehicles, armour stands, frames."));
        feedback(src, Component.m_237113_(
                "/valdenia clear on | off | now | every <minutes>"
                        + " | items|xp|projectiles|mobs|fire <true/false>"));
        return 1;
    }

    /**
     * Each enabled name carries a trailing space so the names can be joined by plain
     * concatenation.
     */
    private static String on(String name, boolean v) { return v ? name + " " : ""; }

    private static int clearToggle(CommandContext<CommandSourceStack> ctx, boolean value) {
        CommandSourceStack src = ctx.getSource();
        ClearLag.enabled = value;
        // ClearLag.reset() runs whenever the enabled flag changes, and also after a new interval
        // or a manual run.
        ClearLag.reset();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(value
                ? "Clearing on, every " + fmt(ClearLag.intervalSeconds / 60.0) + " minutes."
                : "Clearing off."));
        return 1;
    }

    private static int clearEvery(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        double minutes = DoubleArgumentType.getDouble(ctx, "minutes");
        // Minutes are converted to whole seconds and floored at 10. So 2.5 gives 150, 0.1 gives 6
        // and is raised to 10, and a negative amount also gives 10.
        ClearLag.intervalSeconds = Math.max(10, (int) Math.round(minutes * 60.0));
        ClearLag.reset();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Clearing every "
                + fmt(ClearLag.intervalSeconds / 60.0) + " minutes."));
        return 1;
    }

    private static int clearNow(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // The result's total is returned as the command result, and its ready-made message is sent
        // unchanged.
        ClearLag.Result r = ClearLag.run(src.m_81377_());
        ClearLag.reset();
        feedback(src, r.message());
        return r.total();
    }

    private static int clearCategory(CommandContext<CommandSourceStack> ctx, String which) {
        CommandSourceStack src = ctx.getSource();
        boolean v = BoolArgumentType.getBool(ctx, "value");
        switch (which) {
            case "items" -> ClearLag.clearItems = v;
            case "xp" -> ClearLag.clearXp = v;
            case "projectiles" -> ClearLag.clearProjectiles = v;
            case "mobs" -> ClearLag.clearMobs = v;
            // Any name that is not one of the first four sets fire. Callers must pass exactly
            // items, xp, projectiles, mobs or fire.
            default -> ClearLag.clearFire = v;
        }
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_((v ? "Now clearing " : "No longer clearing ") + which + "."));
        return 1;
    }

    // --- Village respawn --------------------------------------------------------

    private static int respawnStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Village respawn: "
                + (VillageRespawn.enabled ? "on" : "off")));
        // Both checks can print, and either one alone is enough to stop all moves, even while
        // village respawn is on.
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

    private static int respawnToggle(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        VillageRespawn.enabled = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "Village respawn is on."
                : "Village respawn is off - players respawn wherever vanilla puts them."));
        return 1;
    }

    private static int respawnBeds(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        VillageRespawn.bedsWin = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "A player with a bed or anchor now respawns there, not at their village."
                : "Village respawn now overrides beds and anchors."));
        return 1;
    }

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
        // A null from describe means no warp by that name exists yet. The link stays stored either
        // way.
        feedback(src, where == null
                ? Component.m_237113_("There is no warp called '" + warp
                        + "' yet. Make it with /warp add " + warp + " and this starts working.")
                : Component.m_237113_("That warp is at " + where + "."));
        return 1;
    }

    private static int respawnUnlink(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String rank = StringArgumentType.getString(ctx, "rank");
        // unlink returns false when the rank had no link. In that case the saved data is left
        // alone and the result is 0.
        if (!VillageRespawn.unlink(rank)) {
            feedback(src, Component.m_237113_("Rank '" + rank + "' was not linked to a warp."));
            return 0;
        }
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Rank '" + rank + "' no longer has a village respawn."));
        return 1;
    }

    private static int respawnReset(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        VillageRespawn.resetToDefaults();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(
                "Back to the five village ranks, each on the warp of the same name."));
        return 1;
    }

    private static int respawnWhere(CommandContext<CommandSourceStack> ctx)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String who = target.m_36316_().getName();
        // The checks below follow the order that decides a respawn: the feature is on, a rank is
        // linked, beds do not take priority, and the warp exists. Only the last case returns 1.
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
        // Here a non-null value is treated as having a bed or anchor. It only matters while beds
        // are set to win.
        if (VillageRespawn.bedsWin && target.m_8961_() != null) {
            feedback(src, Component.m_237113_(who
                    + " has a bed or anchor set, and beds are set to win, so they respawn"
                    + " there rather than on /warp " + warp + "."));
            return 0;
        }
        String where = WarpBridge.describe(warp);
        // A link to a missing warp is reported as an error, because the player would silently get
        // a normal respawn.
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
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Stat damage scaling: "
                + (StatScaling.enabled ? "on" : "off")));
        for (StatScaling.Lane l : StatScaling.Lane.values()) {
            // Locale.ROOT and the fixed widths keep the columns aligned, whatever the server's
            // locale.
            feedback(src, Component.m_237113_(String.format(java.util.Locale.ROOT,
                    "  %-14s -> %-28s %s",
                    l.stat(), l.what(), StatScaling.rate(StatScaling.rateOf(l)))));
        }
        feedback(src, Component.m_237113_("  Anything else counts as "
                + StatScaling.fallback.stat() + "."));
        feedback(src, Component.m_237113_(StatScaling.affectPlayers
                ? "  Targets: NPCs and players."
                : "  Targets: NPCs only - player versus player is untouched."));
        feedback(src, Component.m_237113_("  Ceiling: no hit is multiplied past "
                + String.format(java.util.Locale.ROOT, "%.2f", StatScaling.cap) + "x."));
        // Show the arithmetic at the ninjutsu rate, because the rate on its own
        // says little about how hard it hits.
        feedback(src, Component.m_237113_("  At " + StatScaling.rate(StatScaling.rateOf(StatScaling.Lane.NINJUTSU))
                + ": " + worked(StatScaling.rateOf(StatScaling.Lane.NINJUTSU))));
        if (!ProficiencyBridge.available()) {
            feedback(src, Component.m_237113_("NinshuOrigins is not available - no stats can be read."));
        }
        feedback(src, Component.m_237113_(
                "/valdenia statscale on | off | rate <stat> <amount> | all <amount>"
                        + " | fallback <stat> | players on|off | cap <x> | show <player> | reset"));
        return 1;
    }

    /** What a rate works out to, in numbers a player recognises. */
    private static String worked(double perTwenty) {
        // Zero or below means the lane is off, so no multipliers are worked out.
        if (perTwenty <= 0) return "off, stats change nothing.";
        int dbl = StatScaling.pointsFor(2.0, perTwenty);
        // %.4g gives four significant figures, so very large multipliers switch to exponent form
        // rather than growing wide.
        return String.format(java.util.Locale.ROOT,
                "20 points = %.4gx, 200 = %.4gx, 2000 = %.4gx. Double damage at %d points.",
                StatScaling.at(20, perTwenty), StatScaling.at(200, perTwenty),
                StatScaling.at(2000, perTwenty), dbl);
    }

    private static int statScaleToggle(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        StatScaling.enabled = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "Stat damage scaling is on."
                : "Stat damage scaling is off - stats no longer change damage."));
        return 1;
    }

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
        StatScaling.setRate(lane, v);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        // The rate is read back with rateOf rather than echoing the argument, so the output shows
        // what was actually stored.
        feedback(src, Component.m_237113_(lane.stat() + " -> " + lane.what()
                + ": " + StatScaling.rate(StatScaling.rateOf(lane))));
        feedback(src, Component.m_237113_("  " + worked(StatScaling.rateOf(lane))));
        return 1;
    }

    private static int statScaleAll(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        double v = DoubleArgumentType.getDouble(ctx, "amount");
        StatScaling.setAllRates(v);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Every stat now scales at " + StatScaling.rate(v) + "."));
        // The worked figures use clampRate(v), the value the rates can actually take, rather than
        // the raw argument.
        feedback(src, Component.m_237113_("  " + worked(StatScaling.clampRate(v))));
        return 1;
    }

}
