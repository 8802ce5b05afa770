package com.valdenia.command;
import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.event.RankNameHandler;
import com.valdenia.jutsu.JutsuBans;
import com.valdenia.jutsu.JutsuTags;
import com.valdenia.jutsu.StatScaling;
import com.valdenia.loot.AutoLoot;
import com.valdenia.ninshu.BeastSpawns;
import com.valdenia.ninshu.ProficiencyBridge;
import com.valdenia.ninshu.StarterRules;
import com.valdenia.ninshu.Unstick;
import com.valdenia.rank.TabInfo;
import com.valdenia.ryo.RyoFeatures;
import com.valdenia.warp.FirstJoinSpawn;
import com.valdenia.warp.WarpBridge;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;

/**
 * Handlers behind /valdenia. Each returns 1 on success and 0 when it refused or changed
 * nothing, which Brigadier passes back as the command result. Every setting change writes its
 * static field first and then makes the ValdeNiaSavedData call, in that order.
 */
public final class ValdeNiaCommand {

    // ------------------------------------------------------------------
    // /valdenia statscale
    // ------------------------------------------------------------------

    private static int statScaleFallback(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String id = StringArgumentType.getString(ctx, "stat");
        // A null lane means the id matched nothing. The current fallback is then left as it was,
        // and the reply lists the valid ids.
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

    private static int statScalePlayers(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        StatScaling.affectPlayers = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "Stat bonuses now apply to player targets as well as NPCs."
                : "Stat bonuses apply to NPCs only. Player versus player is untouched."));
        return 1;
    }

    private static int statScaleCap(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // No range check happens here. Whatever bounds "x" has come from how the argument is
        // registered.
        StatScaling.cap = DoubleArgumentType.getDouble(ctx, "x");
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        // Locale.ROOT keeps the decimal point a '.' whatever the server's locale is. For example,
        // a cap of 2.5 reads "2.50x".
        feedback(src, Component.m_237113_("No stat bonus will multiply a hit past "
                + String.format(Locale.ROOT, "%.2f", StatScaling.cap) + "x."));
        return 1;
    }

    private static int statScaleReset(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        StatScaling.resetToDefaults();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        // This text restates the defaults. Keep it in step with resetToDefaults, which is what
        // actually sets the values.
        feedback(src, Component.m_237113_("Every lane back to +0.01x per 20 points, ceiling 10x."));
        return 1;
    }

    private static int statScaleShow(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        // The target is resolved before the availability check, so an unmatched player name fails
        // as a syntax error even when NinshuOrigins is absent.
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");

        if (!ProficiencyBridge.available()) {
            src.m_81352_(Component.m_237113_("NinshuOrigins is not available."));
            return 0;
        }

        feedback(src, Component.m_237113_(target.m_36316_().getName() + ":"));
        for (StatScaling.Lane l : StatScaling.Lane.values()) {
            // Values are read and shown even when scaling is off. The note after the loop tells
            // the reader that none of it is applied.
            int    stat = StatScaling.statOf(target, l);
            double m    = StatScaling.bonusFor(target, l);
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

    // ------------------------------------------------------------------
    // /valdenia autoloot
    // ------------------------------------------------------------------

    private static int autoLootStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // This only reports. Nothing is changed or saved.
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

    private static int autoLootToggle(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        AutoLoot.enabled = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "Kills now drop straight into the killer's inventory."
                : "Loot falls on the ground as normal."));
        return 1;
    }

    private static int autoLootPlayers(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        AutoLoot.includePlayers = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "A killed player's dropped items now go to whoever killed them."
                : "A killed player's items fall on the ground, as before."));
        return 1;
    }

    private static int autoLootSound(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        AutoLoot.sound = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on ? "Pickup sound on." : "Pickup sound off."));
        return 1;
    }

    // ------------------------------------------------------------------
    // /valdenia beast
    // ------------------------------------------------------------------

    private static int beastStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Wild tailed beast spawning: "
                + (BeastSpawns.blockWild ? "blocked" : "allowed")));

        if (!BeastSpawns.available()) {
            feedback(src, Component.m_237113_("NinshuOrigins beast data is not reachable - nothing is being held back."));
        } else {
            // A negative count is not printed. Only the line about held beasts is skipped; the
            // rest of the status still shows.
            int held = BeastSpawns.heldCount(src.m_81377_());
            if (held >= 0) feedback(src, Component.m_237113_("  " + held + " of 9 are held back right now."));
        }
        feedback(src, Component.m_237113_("Spawn one by hand with /summon, for example:"));
        feedback(src, Component.m_237113_("  /summon ninshuorigins:kurama ~ ~ ~"));
        // The names are lowercased so they match the form /summon expects, as in the kurama
        // example above.
        feedback(src, Component.m_237113_("  " + String.join(", ", BeastSpawns.NAMES).toLowerCase(Locale.ROOT)));
        feedback(src, Component.m_237113_("/valdenia beast block on | off"));
        return 1;
    }

    private static int beastBlock(CommandContext<CommandSourceStack> ctx, boolean block) {
        CommandSourceStack src = ctx.getSource();
        // The flag is written and saved before apply or restore runs. When either returns a
        // negative value, this handler returns 0, but the flag stays at its new setting.
        BeastSpawns.blockWild = block;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();

        if (block) {
            // A negative result means the beast data could not be reached. The reply points to the
            // server log.
            int near = BeastSpawns.apply(src.m_81377_(), Long.MAX_VALUE);
            if (near < 0) {
                src.m_81352_(Component.m_237113_("Could not reach the beast data - see the server log."));
                return 0;
            }
            feedback(src, Component.m_237113_("Tailed beasts will not appear on their own any more."));
            feedback(src, Component.m_237113_("Any already in the world stay. Spawn new ones with /summon."));
        } else {
            int moved = BeastSpawns.restore(src.m_81377_());
            if (moved < 0) {
                src.m_81352_(Component.m_237113_("Could not reach the beast data - see the server log."));
                return 0;
            }
            feedback(src, Component.m_237113_("Wild spawning handed back to NinshuOrigins. It will schedule them again shortly."));
        }
        return 1;
    }

    // ------------------------------------------------------------------
    // /valdenia firstjoin
    // ------------------------------------------------------------------

    private static int firstJoinStatus(CommandContext<CommandSourceStack> ctx) {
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

    private static int firstJoinToggle(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        FirstJoinSpawn.enabled = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "New players will be placed on spawn."
                : "New players land wherever vanilla puts them."));
        return 1;
    }

    private static int firstJoinWarp(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String warp = StringArgumentType.getString(ctx, "warp");
        // The warp name is stored even when no such warp exists yet.
        FirstJoinSpawn.useWarp(warp);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();

        feedback(src, Component.m_237113_("New players will be sent to /warp " + warp + "."));
        String where = WarpBridge.describe(warp);
        // A null from describe is reported as no such warp, with the world spawn used until one is
        // made.
        feedback(src, where == null
                ? Component.m_237113_("There is no warp called '" + warp
                        + "' yet, so the world spawn is used until you make one.")
                : Component.m_237113_("That warp is at " + where + "."));
        return 1;
    }

    private static int firstJoinWorld(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        FirstJoinSpawn.useWorldSpawn();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("New players will be placed exactly on the world spawn point."));
        return 1;
    }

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

    private static int firstJoinForget(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String who = target.m_36316_().getName();

        // The player is matched by UUID. When they were not on the list, nothing is saved and the
        // result is 0.
        if (!FirstJoinSpawn.forgetPlayer(target.m_20148_())) {
            feedback(src, Component.m_237113_(who + " was not on the list of players who have joined."));
            return 0;
        }
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(who
                + " counts as new again - they land on spawn the next time they log in."));
        return 1;
    }

    // ------------------------------------------------------------------
    // /valdenia deathmessages
    // ------------------------------------------------------------------

    private static int deathMsgStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // This reads the world's own showDeathMessages game rule. The value is not a field of this
        // mod.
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
        if (!on) {
            feedback(src, Component.m_237113_(
                    "A death waypoint drawn by a client side map mod is not ours to hide."));
        }
        return 1;
    }

    // ------------------------------------------------------------------
    // /valdenia jutsu
    // ------------------------------------------------------------------

    private static int banListStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // The list is shown exactly as JutsuBans returns it. Each tag is printed both pretty and
        // raw, so the raw form can be copied into unban.
        List<String> banned = JutsuBans.all();

        if (banned.isEmpty()) {
            feedback(src, Component.m_237113_("No jutsu is banned."));
        } else {
            feedback(src, Component.m_237113_("Banned jutsu (" + banned.size() + "):"));
            for (String tag : banned) {
                feedback(src, Component.m_237113_("  " + JutsuTags.pretty(tag) + "   (" + tag + ")"));
            }
            feedback(src, Component.m_237113_(
                    "A banned jutsu always reports as on cooldown, so none of its code runs."));
        }
        feedback(src, Component.m_237113_(
                "/valdenia jutsu ban <jutsu> | unban <jutsu> | bans"));
        return 1;
    }

    private static int banAdd(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String raw = StringArgumentType.getString(ctx, "jutsu");
        // Free text is turned into a tag first. A null tag means the text named no jutsu, and
        // nothing is changed.
        String tag = JutsuTags.resolve(raw);
        if (tag == null) {
            src.m_81352_(Component.m_237113_("No jutsu called '" + raw + "'."));
            return 0;
        }
        // A false from ban means the tag was already banned. The save is skipped and the result is
        // 0, so repeating the command is harmless.
        if (!JutsuBans.ban(tag)) {
            feedback(src, Component.m_237113_(JutsuTags.pretty(tag) + " was already banned."));
            return 0;
        }
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(JutsuTags.pretty(tag)
                + " is banned. Nobody can use it, and it greys out on the HUD."));
        return 1;
    }

    private static int banRemove(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String raw = StringArgumentType.getString(ctx, "jutsu");
        String tag = JutsuTags.resolve(raw);
        if (tag == null) {
            src.m_81352_(Component.m_237113_("No jutsu called '" + raw + "'."));
            return 0;
        }
        // Unlike ban, unban is given the server, which it needs to clear the held cooldown
        // mentioned in the reply. A false means the tag was not banned, so nothing is saved.
        if (!JutsuBans.unban(src.m_81377_(), tag)) {
            feedback(src, Component.m_237113_(JutsuTags.pretty(tag) + " was not banned."));
            return 0;
        }
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(JutsuTags.pretty(tag)
                + " is usable again; the held cooldown has been cleared."));
        return 1;
    }

    // ------------------------------------------------------------------
    // /valdenia starter oneclan
    // ------------------------------------------------------------------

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

        feedback(src, Component.m_237113_(who + " is now on " + left + " and nothing else."));
        feedback(src, Component.m_237113_("Their clan DNA history and birth clan both point at it,"
                + " and any other clan's DNA item has been taken back."));
        return 1;
    }

    // ------------------------------------------------------------------
    // /valdenia unstick
    // ------------------------------------------------------------------

    private static int unstickStatus(CommandContext<CommandSourceStack> ctx) {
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
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String who = target.m_36316_().getName();

        // An empty list means nothing was locking the player. The result is then 0 and the target
        // gets no message.
        List<String> freed = Unstick.clear(target);
        if (freed.isEmpty()) {
            feedback(src, Component.m_237113_(who + " was not locked by anything."));
            return 0;
        }
        feedback(src, Component.m_237113_("Freed " + who + " from " + String.join(", ", freed) + "."));
        target.m_213846_(
                Component.m_237113_("Your right click works again.")
                        .m_130940_(ChatFormatting.AQUA));
        return 1;
    }

    private static int unstickCheck(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String who = target.m_36316_().getName();

        List<String> stuck = Unstick.diagnose(target);
        // Checking changes nothing, so it returns 1 whether or not a lock was found.
        if (stuck.isEmpty()) {
            feedback(src, Component.m_237113_(who + " is not locked by anything - right click should work."));
        } else {
            feedback(src, Component.m_237113_(who + " is held by: " + String.join(", ", stuck) + "."));
            feedback(src, Component.m_237113_("Run /valdenia unstick " + who + " to clear it."));
        }
        return 1;
    }

    private static int unstickOnJoin(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        Unstick.onJoin = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "Interaction locks are cleared when a player logs in."
                : "Interaction locks are left alone on login."));
        return 1;
    }

    // ------------------------------------------------------------------
    // /valdenia tabstats
    // ------------------------------------------------------------------

    private static int tabStatsColor(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String field = StringArgumentType.getString(ctx, "field");
        String color = StringArgumentType.getString(ctx, "color");

        // A false covers both an unknown field and an unknown colour. The reply lists both sets of
        // valid names.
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
        feedback(src, Component.m_237113_(field + " is now ")
                .m_7220_(Component.m_237113_(color).m_130940_(TabInfo.colorOf(field))));
        return 1;
    }

    private static int tabStatsColorReset(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        TabInfo.resetColors();
        refreshAllTabs(src);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Colours back to gold, green, red and aqua."));
        return 1;
    }

    /**
     * Rebuilds the tab name of every online player.
     */
    private static void refreshAllTabs(CommandSourceStack src) {
        // The cached lines are dropped first. Otherwise the rebuild could reuse lines made with
        // the old settings.
        RyoFeatures.forgetAll();
        for (ServerPlayer p : src.m_81377_().m_6846_().m_11314_()) {
            RankNameHandler.refreshTab(src.m_81377_(), p);
        }
    }

    private static int tabStatsStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Shown after each name: " + TabInfo.describe()));

        // Show a sample line, so the colour is something you actually see rather than
        // take on trust. Only a player has one of their own.
        if (src.m_81373_() instanceof ServerPlayer sp) {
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

    private static int tabStatsSet(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        String what = StringArgumentType.getString(ctx, "field");

        // A false means an unknown field. Nothing is rebuilt or saved.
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

}
