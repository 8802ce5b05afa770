package com.valdenia.command;

import com.valdenia.announce.Announcer;
import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.ninshu.BanishmentGuard;
import com.valdenia.ninshu.ProficiencyBridge;
import com.valdenia.ninshu.StarterRules;
import com.valdenia.quest.NinjaQuests;
import com.valdenia.rank.RankTeams;
import com.valdenia.rank.TabInfo;
import com.valdenia.ryo.RyoBridge;
import com.valdenia.warp.WarpBridge;
import com.valdenia.warp.WarpGate;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Admin command handlers for repeating messages, warp restrictions, Starter Item filtering,
 * banishment and proficiencies. Each handler returns 1 on success and 0 when it changed nothing or
 * was refused, and some return a count instead. Handlers that change a persisted setting update
 * the static field first and then call the saved data, so the stored state follows the new value.
 */
public final class ValdeNiaCommand {

    // ------------------------------------------------------------------
    // Repeating messages
    // ------------------------------------------------------------------

    private static int announceStatus(CommandContext<CommandSourceStack> ctx) {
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
            // With two or more messages they rotate, so each message repeats every interval times
            // the count. For example, 3 messages at 5 min means a given message comes back every
            // 15 min.
            if (msgs.size() > 1) {
                feedback(src, Component.m_237113_(
                        "  They take turns, so the interval is the gap between messages."));
            }
        }
        feedback(src, Component.m_237113_(
                "/valdenia announce on | off | interval <min> | add <text> | remove <n> | clear | now | reset"));
        return 1;
    }

    private static int announceToggle(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        Announcer.enabled = on;
        // The timer is restarted on both on and off, so turning messages back on starts a fresh
        // countdown.
        Announcer.restartTimer();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "Repeating messages are on."
                : "Repeating messages are off."));
        return 1;
    }

    private static int announceInterval(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        Announcer.intervalMinutes = IntegerArgumentType.getInteger(ctx, "minutes");
        // The new interval only takes effect through restartTimer. Setting the field alone would
        // leave the running countdown on the old value.
        Announcer.restartTimer();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(
                "One message every " + Announcer.intervalMinutes + " min."));
        return 1;
    }

    private static int announceAdd(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String text = StringArgumentType.getString(ctx, "text");
        Announcer.add(text);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(
                "Added. There are now " + Announcer.messages().size() + " messages."));
        return 1;
    }

    private static int announceRemove(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        int n = IntegerArgumentType.getInteger(ctx, "number");
        // The status list numbers messages from 1. A null result means no message matched n, and
        // the method returns before the saved data call.
        String gone = Announcer.remove(n);
        if (gone == null) {
            src.m_81352_(Component.m_237113_("There is no message " + n + "."));
            return 0;
        }
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Removed: " + gone));
        return 1;
    }

    private static int announceClear(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        Announcer.clear();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(
                "All messages removed. Nothing will be broadcast."));
        return 1;
    }

    private static int announceReset(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        Announcer.resetToDefaults();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        // This text only describes the defaults. What Announcer.resetToDefaults restores is not
        // checked here.
        feedback(src, Component.m_237113_("Back to the discord reminder every 5 min."));
        return 1;
    }

    /**
     * Sends the first message right now and restarts the countdown.
     */
    private static int announceNow(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        List<String> msgs = Announcer.messages();
        if (msgs.isEmpty()) {
            src.m_81352_(Component.m_237113_("There are no messages to send."));
            return 0;
        }
        // Always sends index 0, the first listed message, whatever the rotation.
        Announcer.broadcast(src.m_81377_(), msgs.get(0));
        // The timer is restarted after the manual send. Nothing is persisted here because no
        // setting changed.
        Announcer.restartTimer();
        feedback(src, Component.m_237113_("Sent."));
        return 1;
    }

    // ------------------------------------------------------------------
    // Show the calling player's clan, village, natures and kekkei genkai.
    // ------------------------------------------------------------------

    private static int whoAmI(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        // This call is the only one in the method that can throw CommandSyntaxException, which it
        // does when the source is not a player. The command then fails before anything is shown.
        ServerPlayer sp = src.m_81375_();

        if (!ProficiencyBridge.available()) {
            src.m_81352_(Component.m_237113_("NinshuOrigins is not available."));
            return 0;
        }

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
        // equalsIgnoreCase(null) is false, so a player with no current clan still gets the birth
        // line, unless the birth clan is "none" or "unknown".
        if (birth != null && !birth.equalsIgnoreCase(clan)
                && !birth.equalsIgnoreCase("none")
                && !birth.equalsIgnoreCase("unknown")) {
            feedback(src, Component.m_237113_("Born into: " + birth)
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }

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

        if (clan != null) {
            feedback(src, Component.m_237113_("Hold your " + clan + " release item and right click to use the clan.")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
        return 1;
    }

    // ------------------------------------------------------------------
    // /warp restrictions
    // ------------------------------------------------------------------

    private static int warpStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // When FTB Ranks is unavailable, the status line says nothing is blocked, whatever the
        // enabled flag is.
        feedback(src, Component.m_237113_("Warp restrictions: "
                + (WarpGate.enabled ? "on" : "off")
                + (RankTeams.ranksAvailable() ? "" : "   (FTB Ranks unavailable - nothing is blocked)")));

        // An empty rule list means no warp is restricted. Any warp not listed is open to everyone.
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

    private static int warpToggle(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        WarpGate.enabled = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "Warp restrictions are on."
                : "Warp restrictions are off - every rank can use every warp."));
        return 1;
    }

    private static int warpAllow(CommandContext<CommandSourceStack> ctx, boolean allow) {
        CommandSourceStack src = ctx.getSource();
        String warp = StringArgumentType.getString(ctx, "warp");
        String rank = StringArgumentType.getString(ctx, "rank");

        if (allow) {
            WarpGate.allow(warp, rank);
            feedback(src, Component.m_237113_("Rank '" + rank + "' may now use /warp " + warp + "."));
        } else {
            // Removing a rank that was never allowed returns 0 before the saved data call, so a
            // no-op deny stores nothing. An allow always reaches the saved data call, even if the
            // rank already had the warp.
            if (!WarpGate.disallow(warp, rank)) {
                feedback(src, Component.m_237113_("Rank '" + rank + "' did not have /warp " + warp + "."));
                return 0;
            }
            feedback(src, Component.m_237113_("Rank '" + rank + "' may no longer use /warp " + warp + "."));
        }
        // Reached only when allow ran or disallow actually removed a rank.
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        return 1;
    }

    private static int warpOpen(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String warp = StringArgumentType.getString(ctx, "warp");
        // The saved data call below runs whether or not a restriction existed. The return value
        // alone tells the two apart: 1 when one was removed, 0 when the warp was already open.
        boolean had = WarpGate.clear(warp);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(had
                ? "/warp " + warp + " is open to everyone again."
                : "/warp " + warp + " was not restricted."));
        return had ? 1 : 0;
    }

    private static int warpReset(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        WarpGate.resetToDefaults();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        // This text only describes the defaults. What WarpGate.resetToDefaults restores is not
        // checked here.
        feedback(src, Component.m_237113_("Warp rules back to the five village defaults."));
        // Shows the restored rules right away. The result is warpStatus's, which is always 1.
        return warpStatus(ctx);
    }

    // ------------------------------------------------------------------
    // Starter Item - which clans and releases it is allowed to roll
    // ------------------------------------------------------------------

    private static int starterStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // The status still shows the stored flag when NinshuOrigins is missing, with the note
        // appended.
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

    private static int starterSet(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        // Only the flag is stored here. The clan and kekkei lists printed by starterStatus are not
        // edited by this command.
        StarterRules.enabled = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
                ? "Starter Item now only rolls clans and releases that work."
                : "Starter Item left alone - it can roll anything again."));
        return 1;
    }

    // ------------------------------------------------------------------
    // Banishment guard
    // ------------------------------------------------------------------

    private static int banishSet(CommandContext<CommandSourceStack> ctx, boolean allow) {
        CommandSourceStack src = ctx.getSource();
        // The flag is inverted: the guard being enabled means banishment is off. "allow" set to
        // true turns the guard off, and false turns it on.
        BanishmentGuard.enabled = !allow;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(allow
                ? "Banishment is back on - killing a village's ninja can exile you again."
                : "Banishment is off. Killing ninja still costs reputation, but nobody gets exiled."));
        // The setting is still stored even when the village data cannot be read.
        if (!BanishmentGuard.available()) {
            feedback(src, Component.m_237113_(
                    "Note: NinshuOrigins village data is not readable, so nothing changes yet."));
        }
        return 1;
    }

    private static int banishStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        boolean guarded = BanishmentGuard.enabled;
        feedback(src, Component.m_237113_("Banishment: "
                + (guarded ? "off (nobody can be exiled)" : "on (vanilla behaviour)")
                + (BanishmentGuard.available() ? "" : "   (NinshuOrigins unavailable)")));
        feedback(src, Component.m_237113_("/valdenia banish off | on | clear <player>"));
        return 1;
    }

    private static int banishClear(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        int n = BanishmentGuard.fix(target);
        String who = target.m_36316_().getName();
        feedback(src, Component.m_237113_(n > 0
                ? "Lifted " + n + " banishment" + (n == 1 ? "" : "s") + " from " + who + "."
                : who + " was not banished from anywhere."));
        // The command result is the number of banishments lifted. It is 0 when the player had
        // none.
        return n;
    }

    // ------------------------------------------------------------------
    // Proficiencies - view and edit the character layer directly
    // ------------------------------------------------------------------

    private static final SuggestionProvider<CommandSourceStack> SUGGEST_WARP =
            (c, b) -> SharedSuggestionProvider.m_82970_(WarpBridge.names(), b);

    private static final SuggestionProvider<CommandSourceStack> SUGGEST_NATURE =
            (c, b) -> suggestChoices(b, ProficiencyBridge.Kind.NATURE);
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_KEKKEI =
            (c, b) -> suggestChoices(b, ProficiencyBridge.Kind.KEKKEI);
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_CLAN =
            (c, b) -> suggestChoices(b, ProficiencyBridge.Kind.CLAN);

    /**
     * Suggestions use the friendly names, and resolve is given the typed string. The two must stay
     * in step, or suggested values would be rejected as unknown.
     */
    private static CompletableFuture<Suggestions> suggestChoices(
            SuggestionsBuilder b, ProficiencyBridge.Kind kind) {
        List<String> names = new ArrayList<>();
        // The list is built in the order choices returns it. Nothing here sorts or removes
        // duplicates.
        for (ProficiencyBridge.Choice c : ProficiencyBridge.choices(kind)) names.add(c.friendly());
        return SharedSuggestionProvider.m_82970_(names, b);
    }

    /**
     * The notice goes to the sender as normal feedback, not as an error. Callers must return 0
     * when this is false.
     */
    private static boolean profReady(CommandSourceStack src) {
        if (ProficiencyBridge.available()) return true;
        feedback(src, Component.m_237113_(
                "NinshuOrigins is not providing its proficiency API, so this does nothing."));
        return false;
    }

    private static int profGrant(CommandContext<CommandSourceStack> ctx,
                                 ProficiencyBridge.Kind kind, boolean give)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        if (!profReady(src)) return 0;

        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String typed = StringArgumentType.getString(ctx, "value");

        // A null result means no choice matched the typed text. The command then stops before
        // touching the target.
        ProficiencyBridge.Choice choice = ProficiencyBridge.resolve(kind, typed);
        if (choice == null) {
            src.m_81352_(Component.m_237113_("Unknown " + label(kind) + ": " + typed
                    + ". Use tab-completion for the list."));
            return 0;
        }

        boolean changed = give
                ? ProficiencyBridge.grant(target, kind, choice)
                : ProficiencyBridge.revoke(target, kind, choice);

        String who = target.m_36316_().getName();
        // Granting something already held, or revoking something not held, returns 0 and sends the
        // target no message.
        if (!changed) {
            feedback(src, Component.m_237113_(who + (give
                    ? " already has " + choice.friendly() + "."
                    : " does not have " + choice.friendly() + ".")));
            return 0;
        }

        feedback(src, Component.m_237113_((give ? "Gave " : "Removed ")
                + choice.friendly() + " " + label(kind)
                + (give ? " to " : " from ") + who + "."));
        // The target is told only when their data actually changed.
        target.m_213846_(Component.m_237113_(
                (give ? "You gained the " : "You lost the ") + choice.friendly()
                        + " " + label(kind) + ".").m_130940_(ChatFormatting.AQUA));
        return 1;
    }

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
        // ALREADY counts as success, so re-setting the current clan still reports success to both
        // sides and returns 1. Every other result falls through to return 0 and never messages the
        // target.
        switch (ProficiencyBridge.setClan(target, choice)) {
            case OK, ALREADY -> {
                feedback(src, Component.m_237113_(who + " is now " + choice.friendly() + "."));
                target.m_213846_(Component.m_237113_(
                        "You are now of the " + choice.friendly() + " clan.")
                        .m_130940_(ChatFormatting.AQUA));
                return 1;
            }
            // The limit of three clan DNA entries is reported to the sender only, and the method
            // returns 0.
            case DNA_FULL -> {
                feedback(src, Component.m_237113_(who
                        + " already carries three clan DNA entries, which is the mod's limit."
                        + " Remove one before adding another clan."));
            }
            case UNAVAILABLE -> feedback(src, Component.m_237113_("NinshuOrigins is not available."));
            default -> feedback(src, Component.m_237113_(
                    "NinshuOrigins refused the clan change for " + who + "."));
        }
        return 0;
    }

    private static int profReset(CommandContext<CommandSourceStack> ctx, boolean keepRyo)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();

        if (!profReady(src)) return 0;

        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String who = target.m_36316_().getName();
        // The balance is read before the reset, so the report can still quote the old amount after
        // resetAll wipes it (keepRyo false).
        int ryoBefore = RyoBridge.getRyo(target);

        // On failure nothing is reported to the target, and the command returns 0.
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

    private static int profShow(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        if (!profReady(src)) return 0;

        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");

        List<String> natures = ProficiencyBridge.held(target, ProficiencyBridge.Kind.NATURE);
        List<String> kgs = ProficiencyBridge.held(target, ProficiencyBridge.Kind.KEKKEI);

        feedback(src, Component.m_237113_(target.m_36316_().getName() + ":"));
        feedback(src, Component.m_237113_("  clan: " + ProficiencyBridge.clanOf(target, false)
                + "   (born " + ProficiencyBridge.clanOf(target, true) + ")"));
        feedback(src, Component.m_237113_("  elements: "
                + (natures.isEmpty() ? "none" : String.join(", ", natures))));
        feedback(src, Component.m_237113_("  kekkei genkai: "
                + (kgs.isEmpty() ? "none" : String.join(", ", kgs))));
        return 1;
    }

    private static int profList(CommandContext<CommandSourceStack> ctx, ProficiencyBridge.Kind kind) {
        CommandSourceStack src = ctx.getSource();
        if (!profReady(src)) return 0;

        List<String> names = new ArrayList<>();
        for (ProficiencyBridge.Choice c : ProficiencyBridge.choices(kind)) names.add(c.friendly());

        feedback(src, Component.m_237113_(names.size() + " " + label(kind) + " values:"));
        // Eight names per line.
        for (int i = 0; i < names.size(); i += 8) {
            feedback(src, Component.m_237113_("  " + String.join(", ",
                    names.subList(i, Math.min(names.size(), i + 8)))));
        }
        // The result is the number of values listed, so an empty kind returns 0.
        return names.size();
    }

    private static String label(ProficiencyBridge.Kind kind) {
        // This switch expression covers every Kind. Adding a constant to Kind will not compile
        // until it gets a label here.
        return switch (kind) {
            case NATURE -> "element";
            case KEKKEI -> "kekkei genkai";
            case CLAN -> "clan";
        };
    }

    // ------------------------------------------------------------------
    // Internals
    // ------------------------------------------------------------------

    private static List<Entity> findQuestGivers(CommandSourceStack src) {
        List<Entity> found = new ArrayList<>();
        // Scans all entities in every server level, not just the caller's level.
        for (ServerLevel level : src.m_81377_().m_129785_()) {
            for (Entity e : level.m_8583_()) {
                if (NinjaQuests.isQuestGiver(e)) found.add(e);
            }
        }
        // Closest first.
        final Vec3 from = src.m_81371_();
        // Sorts nearest first, by distance from the source position to each entity's position.
        found.sort(Comparator.comparingDouble(e -> e.m_20182_().m_82557_(from)));
        return found;
    }

}
