/*
 * Registers the /helper command tree with Brigadier and answers free-text questions typed after
 * it. A question is checked for length and a per-player cooldown kept in LAST_ASK. It then goes to
 * the ninja and boss locators (players only), then to lore answers, then to AnswerBuilder; the
 * first of these to return lines is the one shown, and each outcome is recorded in the server's
 * saved data. The coords, guide and stop subcommands act on a named ninja rank or boss, and the
 * level-2 subcommands manage the index, admin notes and the question log. Replies go to a player
 * directly through DiagCommand.raw, or back to the command source otherwise.
 */
package com.valdenia.helper;

import com.valdenia.ValdeNia;
import com.valdenia.boss.BossCatalog;
import com.valdenia.command.DiagCommand;
import com.valdenia.data.ValdeNiaSavedData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The /helper command: answers player questions in chat, plus admin tools for the helper
 * index, notes and the question log.
 */
public final class HelperCommand {

    /** One question per player per this long. */
    private static final long COOLDOWN_MS = 15_000;
    /**
     * Time in milliseconds of each player's last accepted question, keyed by UUID. It is written
     * only when a question passes the cooldown, and entries leave only through forget.
     */
    private static final Map<UUID, Long> LAST_ASK = new ConcurrentHashMap<>();

    private HelperCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root =
                Commands.m_82127_("helper")
                        // No args: show usage plus example questions.
                        .executes(ctx -> usage(ctx.getSource()));

        // The greedy target keeps multi-word boss names whole, and the suggestions are rebuilt
        // from targets() on each request.
        root.then(Commands.m_82127_("coords")
                .then(Commands.m_82129_("target", StringArgumentType.greedyString())
                        .suggests((ctx, b) -> SharedSuggestionProvider.m_82970_(targets(), b))
                        .executes(ctx -> findReply(ctx, false))));
        // Same shape as coords; the only difference is the true flag, which makes findReply start
        // a waypoint instead of printing coordinates.
        root.then(Commands.m_82127_("guide")
                .then(Commands.m_82129_("target", StringArgumentType.greedyString())
                        .suggests((ctx, b) -> SharedSuggestionProvider.m_82970_(targets(), b))
                        .executes(ctx -> findReply(ctx, true))));
        // No permission check, so any player can cancel their own waypoint.
        root.then(Commands.m_82127_("stop")
                .executes(HelperCommand::stopGuiding));

        // Admin-only maintenance.
        root.then(Commands.m_82127_("reindex")
                .requires(s -> s.m_6761_(2))
                .executes(HelperCommand::reindex));
        root.then(Commands.m_82127_("status")
                .requires(s -> s.m_6761_(2))
                .executes(HelperCommand::status));
        // The topic is a single word while the text is greedy, so everything after the topic
        // becomes the note body; remove suggests the topics that exist in saved data at the moment
        // of typing.
        root.then(Commands.m_82127_("note")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("topic", StringArgumentType.word())
                                .then(Commands.m_82129_("text", StringArgumentType.greedyString())
                                        .executes(HelperCommand::noteAdd))))
                .then(Commands.m_82127_("list")
                        .executes(HelperCommand::noteList))
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("topic", StringArgumentType.word())
                                .suggests((ctx, b) -> SharedSuggestionProvider.m_82970_(
                                        ValdeNiaSavedData.get(ctx.getSource().m_81377_())
                                                .getNotes().keySet(), b))
                                .executes(HelperCommand::noteRemove))));
        // clear is a child of log, so it inherits the same level-2 requirement.
        root.then(Commands.m_82127_("log")
                .requires(s -> s.m_6761_(2))
                .executes(HelperCommand::log)
                .then(Commands.m_82127_("clear")
                        .executes(HelperCommand::logClear)));

        // Catch-all for plain questions - one greedy argument so the phrasing is kept whole.
        root.then(Commands.m_82129_("question", StringArgumentType.greedyString())
                .executes(HelperCommand::ask));

        // The literal subcommands share the root with the greedy question argument; Brigadier
        // prefers a matching literal, so a question whose first word is a subcommand name goes to
        // that subcommand instead.
        dispatcher.register(root);
    }

    // ---- Ask -------------------------------------------------------------------------------

    private static int ask(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        MinecraftServer server = src.m_81377_();
        String question = StringArgumentType.getString(ctx, "question").trim();
        // Null when the source is not a ServerPlayer, for example the console; later steps use
        // this to skip anything that needs a position.
        ServerPlayer player = src.m_81373_() instanceof ServerPlayer sp ? sp : null;
        // Admins skip the cooldown.
        boolean exempt = src.m_6761_(2);

        // Checked on the trimmed text before the cooldown, so a rejected long question does not
        // use up the player's wait; 300 characters pass, 301 fail.
        if (question.length() > 300) {
            src.m_81352_(Component.m_237113_("That question is too long - keep it under 300 characters."));
            return 0;
        }

        if (player != null && !exempt) {
            long now = System.currentTimeMillis();
            Long last = LAST_ASK.get(player.m_20148_());
            if (last != null && now - last < COOLDOWN_MS) {
                // Rounds the remaining time up to whole seconds: asked 4.2 s ago gives 15000 -
                // 4200 = 10800, plus 999 is 11799, divided by 1000 is 11 s.
                long wait = (COOLDOWN_MS - (now - last) + 999) / 1000;
                src.m_81352_(Component.m_237113_("Wait " + wait + "s before asking again."));
                return 0;
            }
            // Stored before any answer is tried, so a question that later fails or goes unanswered
            // still starts the 15-second wait.
            LAST_ASK.put(player.m_20148_(), now);
        }

        if (player != null) {
            // Location questions about ninjas and bosses are answered first.
            List<Component> found = NinjaFinder.answer(player, question);
            // BossFinder.answer returns nothing unless the question contains a location word such
            // as where or nearest and names a catalogued boss, so ordinary questions fall through
            // to the lore step.
            if (found.isEmpty()) found = BossFinder.answer(player, question);
            if (!found.isEmpty()) {
                for (Component line : found) reply(src, player, line);
                // Location replies always count as answered and are logged under the player's
                // profile name.
                ValdeNiaSavedData.get(server).recordAsk(question, player.m_36316_().getName(), true);
                return 1;
            }
        }

        // Then lore answers.
        List<Component> lore = NinshuLore.answer(server, player, question);
        if (!lore.isEmpty()) {
            for (Component line : lore) reply(src, player, line);
            // Lore runs for console sources too, which is why the name falls back to console here.
            ValdeNiaSavedData.get(server).recordAsk(question, player != null
                    ? player.m_36316_().getName() : "console", true);
            return 1;
        }

        // Any Throwable from the answer builder is logged with its stack trace and reported in
        // red; that question is not recorded in the ask log.
        AnswerBuilder.Result result;
        try {
            result = AnswerBuilder.answer(server, question);
        } catch (Throwable t) {
            ValdeNia.LOGGER.warn("Helper failed on '{}': {}", question, t.toString(), t);
            reply(src, player, Component.m_237113_(
                    "The helper hit an error on that one - tell an admin.").m_130940_(ChatFormatting.RED));
            return 0;
        }

        for (Component line : result.lines()) reply(src, player, line);

        // The fallback line shows when either there are no lines or answered is false, while the
        // record and the return value follow answered alone.
        if (result.lines().isEmpty() || !result.answered()) {
            reply(src, player, Component.m_237113_(
                    "Ask an admin - I could not answer that one.").m_130940_(ChatFormatting.DARK_GRAY));
        }
        // Recorded whether or not it was answered.
        ValdeNiaSavedData.get(server).recordAsk(question,
                player != null ? player.m_36316_().getName() : "console",
                result.answered());
        return result.answered() ? 1 : 0;
    }

    /** Players get the line sent directly; otherwise it goes back to the command source. */
    private static void reply(CommandSourceStack src, ServerPlayer player, Component line) {
        // A null player falls through to feedback, which checks the source entity once more.
        if (player != null) DiagCommand.raw(player, line);
        else feedback(src, line);
    }

    private static void feedback(CommandSourceStack src, Component line) {
        if (src.m_81373_() instanceof ServerPlayer sp) {
            DiagCommand.raw(sp, line);
            return;
        }
        // Non-player sources, such as the console, receive the line as ordinary command feedback.
        src.m_288197_(() -> line, false);
    }

    // ---- Reply pieces ----------------------------------------------------------------------

    private static int usage(CommandSourceStack src) {
        feedback(src, Component.m_237113_("Server Helper").m_130940_(ChatFormatting.GOLD));
        feedback(src, Component.m_237113_("Ask anything about this server - only you see the answer.")
                .m_130940_(ChatFormatting.GRAY));
        example(src, "how do i get a diamond");
        example(src, "what does the ender dragon drop");
        example(src, "where does itachi spawn");
        example(src, "what bosses are there");
        // Uses the same level-2 check as the admin subcommands, so only those who can run them see
        // the hint.
        if (src.m_6761_(2)) {
            feedback(src, Component.m_237113_("Admin: /helper reindex | status | note | log")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
        return 1;
    }

    /**
     * SUGGEST_COMMAND only fills the chat box, so clicking an example never runs it.
     */
    private static void example(CommandSourceStack src, String q) {
        // Click to fill the chat box.
        feedback(src, Component.m_237113_("  /helper " + q)
                .m_130938_(s -> s.m_131140_(ChatFormatting.AQUA)
                        .m_131142_(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/helper " + q))));
    }

    // ---- Admin -----------------------------------------------------------------------------

    private static int reindex(CommandContext<CommandSourceStack> ctx) {
        // The confirmation is sent after rebuild returns; status reports "(rebuilding)" while
        // IndexBuilder.isBuilding() is true.
        IndexBuilder.rebuild(ctx.getSource().m_81377_());
        feedback(ctx.getSource(), Component.m_237113_("Rebuilding the helper index...")
                .m_130940_(ChatFormatting.GREEN));
        return 1;
    }

    private static int status(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // Reads the index that HelperIndex.current() returns; the age line below truncates to
        // whole seconds, so 59999 ms shows as 59s.
        HelperIndex index = HelperIndex.current();
        int notes = ValdeNiaSavedData.get(src.m_81377_()).getNotes().size();
        feedback(src, Component.m_237113_("Helper index").m_130940_(ChatFormatting.GOLD));
        line(src, "items with a known source", String.valueOf(index.itemCount()));
        line(src, "mobs", String.valueOf(index.mobCount()));
        line(src, "recipes", String.valueOf(index.recipeCount));
        line(src, "loot tables", String.valueOf(index.lootTableCount));
        line(src, "searchable names", String.valueOf(index.names().size()));
        line(src, "admin notes", String.valueOf(notes));
        line(src, "built in", index.buildMillis + " ms");
        line(src, "age", (IndexBuilder.ageMillis() / 1000) + "s"
                + (IndexBuilder.isBuilding() ? " (rebuilding)" : ""));
        return 1;
    }

    private static void line(CommandSourceStack src, String label, String value) {
        feedback(src, Component.m_237113_("  " + label + ": ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.WHITE)));
    }

    private static int noteAdd(CommandContext<CommandSourceStack> ctx) {
        String topic = StringArgumentType.getString(ctx, "topic");
        String text = StringArgumentType.getString(ctx, "text");
        // The topic is whatever single word was typed, stored together with the full greedy text.
        ValdeNiaSavedData.get(ctx.getSource().m_81377_()).putNote(new HelperNote(topic, text));
        feedback(ctx.getSource(), Component.m_237113_("Note saved: " + topic).m_130940_(ChatFormatting.GREEN));
        return 1;
    }

    private static int noteList(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        Map<String, HelperNote> notes = ValdeNiaSavedData.get(src.m_81377_()).getNotes();
        if (notes.isEmpty()) {
            feedback(src, Component.m_237113_("No notes yet. /helper note add <topic> <text>")
                    .m_130940_(ChatFormatting.GRAY));
            return 0;
        }
        feedback(src, Component.m_237113_("Notes (" + notes.size() + ")").m_130940_(ChatFormatting.GOLD));
        for (HelperNote n : notes.values()) {
            // Texts longer than 50 characters are cut to their first 50 plus "...": a 51-character
            // note shows 50 characters and the ellipsis, while a 50-character one is shown whole.
            String preview = n.text.length() > 50 ? n.text.substring(0, 50) + "..." : n.text;
            feedback(src, Component.m_237113_("  " + n.topic + ": ").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_(preview).m_130940_(ChatFormatting.GRAY)));
        }
        // Returns the number of notes as the command result; an empty list returns 0.
        return notes.size();
    }

    private static int noteRemove(CommandContext<CommandSourceStack> ctx) {
        String topic = StringArgumentType.getString(ctx, "topic");
        // removeNote returns null when no note has that topic, which is reported as an error.
        HelperNote removed = ValdeNiaSavedData.get(ctx.getSource().m_81377_()).removeNote(topic);
        if (removed == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No note called " + topic));
            return 0;
        }
        feedback(ctx.getSource(), Component.m_237113_("Removed note: " + topic).m_130940_(ChatFormatting.GREEN));
        return 1;
    }

    private static int log(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        List<AskRecord> records =
                new ArrayList<>(ValdeNiaSavedData.get(src.m_81377_()).getAsks().values());
        if (records.isEmpty()) {
            feedback(src, Component.m_237113_("Nobody has asked anything yet.").m_130940_(ChatFormatting.GRAY));
            return 0;
        }
        // Highest count first; List.sort is stable, so ties keep the order in which getAsks()
        // yielded them.
        records.sort(Comparator.comparingInt((AskRecord r) -> r.count).reversed());

        feedback(src, Component.m_237113_("Most asked (" + records.size() + " distinct)")
                .m_130940_(ChatFormatting.GOLD));
        feedback(src, Component.m_237113_("Yellow = mostly unanswered, worth writing a note for.")
                .m_130940_(ChatFormatting.DARK_GRAY));

        int shown = 0;
        for (AskRecord r : records) {
            // The post-increment lets iterations with shown 0 through 14 print, and breaks on the
            // sixteenth, so at most 15 questions appear.
            if (shown++ >= 15) break;
            ChatFormatting colour = r.mostlyUnanswered() ? ChatFormatting.YELLOW : ChatFormatting.WHITE;
            feedback(src, Component.m_237113_("  " + r.count + "x ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_(r.question).m_130940_(colour)));
        }
        // Returns the number of distinct questions, not the number printed.
        return records.size();
    }

    private static int logClear(CommandContext<CommandSourceStack> ctx) {
        ValdeNiaSavedData.get(ctx.getSource().m_81377_()).clearAsks();
        feedback(ctx.getSource(), Component.m_237113_("Question log cleared.").m_130940_(ChatFormatting.GREEN));
        return 1;
    }


    /** Suggestions for /helper coords and /helper guide: rank names first, then boss names. */
    private static List<String> targets() {
        // Boss entries use the full display name, brackets included; BossFinder.match lowercases
        // and strips the bracketed part, so a picked suggestion still matches.
        List<String> out = new ArrayList<>(List.of(NinjaFinder.rankNames()));
        for (BossCatalog.Entry e : BossCatalog.ALL) out.add(e.name());
        return out;
    }

    private static int findReply(CommandContext<CommandSourceStack> ctx, boolean guide) {
        CommandSourceStack src = ctx.getSource();
        // Null for sources that are not players, which cannot hold a waypoint.
        ServerPlayer player = src.m_230896_();
        if (player == null) {
            src.m_81352_(Component.m_237113_("Only a player can be guided."));
            return 0;
        }
        String target = StringArgumentType.getString(ctx, "target").trim();

        // Ninja ranks are tried before boss names.
        int rank = NinjaFinder.rankOfName(target);
        if (rank >= 0) {
            var lines = guide ? NinjaFinder.guide(player, rank) : NinjaFinder.coords(player, rank);
            for (Component line : lines) reply(src, player, line);
            return 1;
        }

        // Matching uses word boundaries with the longest plain name tried first, so a short boss
        // name inside a longer one does not win.
        BossFinder.Match m = BossFinder.match(target);
        if (m != null) {
            // When no spawner of that boss is placed in the player's dimension, both paths return
            // a single yellow notice instead.
            var lines = guide ? BossFinder.guide(player, m) : BossFinder.coords(player, m);
            for (Component line : lines) reply(src, player, line);
            return 1;
        }

        // Reached only when the target is neither a rank nor a boss name.
        src.m_81352_(Component.m_237113_("I do not know \"" + target
                + "\". Try a ninja rank (E, D, C, B, A, S, SS, Z) or a boss name."));
        return 0;
    }

    private static int stopGuiding(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player == null) return 0;
        // Waypoint.stop tells whether a guide was running, and only the message differs; the
        // command returns 1 either way.
        if (Waypoint.stop(player)) reply(ctx.getSource(), player,
                Component.m_237113_("Stopped guiding.").m_130940_(ChatFormatting.GRAY));
        else reply(ctx.getSource(), player,
                Component.m_237113_("You are not being guided anywhere.").m_130940_(ChatFormatting.GRAY));
        return 1;
    }

    /** Drops the player's cooldown entry. */
    public static void forget(UUID id) {
        // Removing the entry lets that player's next question skip the cooldown check entirely.
        LAST_ASK.remove(id);
    }
}
