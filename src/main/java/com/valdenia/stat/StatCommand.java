/*
 * Registers two chat commands, /stats and /top, that print standings kept by Leaderboard. Both
 * names get the same tree. With no argument each board's top five is listed, a category word lists
 * that board's top ten, and "me" first snapshots the caller and then shows their place on every
 * board. Every list is rebuilt from Leaderboard.top on each call, so what is shown reflects the
 * last snapshot taken. Handlers return 1 on success and 0 after sending an error.
 */
package com.valdenia.stat;

import com.valdenia.rank.TabInfo;
import com.valdenia.ryo.RyoFeatures;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Where each player sits on each board, and the boards themselves. */
public final class StatCommand {

    /**
     * Rows per board in the no-argument overview. FULL_LIST is used for a single board and is also
     * quoted in the overview's closing hint.
     */
    private static final int SHORT_LIST = 5;
    private static final int FULL_LIST = 10;

    private StatCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        register(dispatcher, "stats");
        register(dispatcher, "top");
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher, String name) {
        // "me" is a literal beside the word argument, and Brigadier prefers a matching literal, so
        // "/stats me" reaches mine rather than being looked up as a board.
        dispatcher.register(Commands.m_82127_(name)
                .executes(StatCommand::overview)
                .then(Commands.m_82127_("me").executes(StatCommand::mine))
                .then(Commands.m_82129_("category", StringArgumentType.word())
                        .suggests((c, b) -> SharedSuggestionProvider.m_82970_(
                                Leaderboard.Category.ids(), b))
                        .executes(StatCommand::board)));
    }

    private static int overview(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        head(src, "Server records");

        for (Leaderboard.Category c : Leaderboard.Category.values()) {
            rows(src, c, SHORT_LIST, true);
        }

        note(src, "/stats " + String.join(" | ", Leaderboard.Category.ids())
                + " for the full top " + FULL_LIST + ", /stats me for your own places.");
        return 1;
    }

    private static int board(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String id = StringArgumentType.getString(ctx, "category");
        // byId trims and lowercases, so "Kills" finds the kills board; anything unmatched gets the
        // error listing the valid ids.
        Leaderboard.Category c = Leaderboard.Category.byId(id);
        if (c == null) {
            src.m_81352_(Component.m_237113_("No such board: '" + id + "'. One of "
                    + String.join(", ", Leaderboard.Category.ids()) + "."));
            return 0;
        }

        head(src, c.title());
        rows(src, c, FULL_LIST, false);
        // Only the deaths board filters by playtime, so only it shows the current hour floor.
        if (c == Leaderboard.Category.DEATHS) {
            note(src, "Needs " + Leaderboard.deathsMinHours
                    + "h played to qualify, so a fresh account cannot top it on nought deaths.");
        }
        return 1;
    }

    private static int mine(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // A console or command block has no ServerPlayer behind it and is refused here.
        if (!(src.m_81373_() instanceof ServerPlayer sp)) {
            src.m_81352_(Component.m_237113_("Only a player has places on the boards."));
            return 0;
        }

        // Take a fresh snapshot first so the places are current.
        Leaderboard.snapshot(sp);
        UUID id = sp.m_20148_();
        Leaderboard.Record r = Leaderboard.recordOf(id);
        // This is null only if no record is found even after the snapshot above.
        if (r == null) {
            src.m_81352_(Component.m_237113_("Nothing recorded for you yet."));
            return 0;
        }

        head(src, "Your records");
        // Each place call runs placeOf, which copies and sorts every record for that board, so
        // this method does four full sorts.
        line(src, place(Leaderboard.Category.MONEY, id) + "  money      " + RyoFeatures.shorten(r.ryo()));
        line(src, place(Leaderboard.Category.KILLS, id) + "  kills      " + r.kills());
        line(src, place(Leaderboard.Category.PLAYTIME, id) + "  time       " + TabInfo.playtime(r.playTicks()));
        line(src, place(Leaderboard.Category.DEATHS, id) + "  deaths     " + r.deaths());
        return 1;
    }

    private static void rows(CommandSourceStack src, Leaderboard.Category c, int n, boolean withTitle) {
        List<Leaderboard.Record> top = Leaderboard.top(c, n);
        if (withTitle) {
            src.m_288197_(() -> Component.m_237113_(c.title()).m_130940_(ChatFormatting.GOLD), false);
        }
        if (top.isEmpty()) {
            line(src, "  nobody yet");
            return;
        }
        for (int i = 0; i < top.size(); i++) {
            Leaderboard.Record r = top.get(i);
            // The place is padded to two columns and the name is left-aligned in 17, so values
            // line up for names up to 17 characters.
            line(src, String.format(Locale.ROOT, "  %2d. %-17s %s", i + 1, r.name(), valueOf(c, r)));
        }
    }

    private static String valueOf(Leaderboard.Category c, Leaderboard.Record r) {
        return switch (c) {
            case MONEY -> RyoFeatures.shorten(r.ryo());
            case KILLS -> Integer.toString(r.kills());
            case PLAYTIME -> TabInfo.playtime(r.playTicks());
            // The deaths board ranks fewest deaths first, then longest playtime, so playtime is
            // shown to explain the order of equal counts.
            case DEATHS -> r.deaths() + "  (" + TabInfo.playtime(r.playTicks()) + " played)";
        };
    }

    private static String place(Leaderboard.Category c, UUID id) {
        int p = Leaderboard.placeOf(c, id);
        // placeOf gives -1 when the player is not on that board, for example under the deaths
        // board's hour floor, and this prints " -" instead of a number.
        return p < 0 ? " -" : String.format(Locale.ROOT, "%2d.", p);
    }

    /**
     * The three output helpers differ only in colour: gold bold for headings, gray for rows, dark
     * gray for hints. The false flag keeps these messages from being broadcast to other operators.
     */
    private static void head(CommandSourceStack src, String text) {
        src.m_288197_(() -> Component.m_237113_(text)
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
    }

    private static void line(CommandSourceStack src, String text) {
        src.m_288197_(() -> Component.m_237113_(text).m_130940_(ChatFormatting.GRAY), false);
    }

    private static void note(CommandSourceStack src, String text) {
        src.m_288197_(() -> Component.m_237113_(text).m_130940_(ChatFormatting.DARK_GRAY), false);
    }
}
