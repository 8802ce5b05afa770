/*
 * Builds the /tutorial command tree and carries out each branch by calling into Tutorial,
 * TutorialConfig, Points and the quest bridges, then replying in colour to whoever ran it. Each
 * handler reads its arguments and the calling player from the CommandContext, changes or queries
 * the shared static tutorial state, and reports through reply(). Handlers that change stored state
 * (toggle, setpoint, delpoint) call dirty() after changing it. The check branch gathers the
 * tutorial's preconditions into one report, with a line per requirement. Handlers return 1 once
 * they have answered and 0 when they stop early, for example when no player ran the command.
 */
package com.valdenia.tutorial;

import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.data.SpawnerEntry;
import com.valdenia.ninja.NinjaSummoner;
import com.valdenia.quest.QuestBridge;
import com.valdenia.quest.QuestGiverIndex;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** /tutorial: progress, skipping, reloading, checks and points for the tutorial. */
public final class TutorialCommand {
    private TutorialCommand() {}

    /**
     * The bare command, skip and restart have no requires() predicate, so any source reaches them.
     * Every other branch carries the same m_6761_(2) requirement. Export takes an optional
     * overwrite literal, and the start, setpoint, delpoint and questid branches only run once
     * their argument is given.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("tutorial")
                .executes(TutorialCommand::whereAmI)
                .then(Commands.m_82127_("skip").executes(TutorialCommand::skip))
                .then(Commands.m_82127_("restart").executes(TutorialCommand::restart))
                .then(Commands.m_82127_("reload")
                        .requires(s -> s.m_6761_(2))
                        .executes(TutorialCommand::reload))
                .then(Commands.m_82127_("status")
                        .requires(s -> s.m_6761_(2))
                        .executes(TutorialCommand::status))
                .then(Commands.m_82127_("check")
                        .requires(s -> s.m_6761_(2))
                        .executes(TutorialCommand::check))
                .then(Commands.m_82127_("export")
                        .requires(s -> s.m_6761_(2))
                        .executes(ctx -> export(ctx, false))
                        .then(Commands.m_82127_("overwrite")
                                .executes(ctx -> export(ctx, true))))
                .then(Commands.m_82127_("next")
                        .requires(s -> s.m_6761_(2))
                        .executes(TutorialCommand::next))
                .then(Commands.m_82127_("on")
                        .requires(s -> s.m_6761_(2))
                        .executes(ctx -> toggle(ctx, true)))
                .then(Commands.m_82127_("off")
                        .requires(s -> s.m_6761_(2))
                        .executes(ctx -> toggle(ctx, false)))
                .then(Commands.m_82127_("start")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(TutorialCommand::startOther)))
                .then(Commands.m_82127_("setpoint")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(TutorialCommand::setPoint)))
                .then(Commands.m_82127_("delpoint")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(TutorialCommand::delPoint)))
                .then(Commands.m_82127_("points")
                        .requires(s -> s.m_6761_(2))
                        .executes(TutorialCommand::listPoints))
                .then(Commands.m_82127_("questid")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                .executes(TutorialCommand::checkQuest))));
    }

    private static int whereAmI(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().m_230896_();
        if (p == null) return 0;
        // A null progress and a finished one get the same answer, so a player who completed the
        // tutorial is told how to restart it.
        Progress pr = Tutorial.of(p.m_20148_());
        if (pr == null || pr.finished) {
            reply(ctx, ChatFormatting.GRAY, "You are not in the tutorial. Run /tutorial restart to take it.");
            return 1;
        }
        Step s = TutorialConfig.at(pr.index);
        // The index is zero based, so the first step of a 12 step list shows as "Step 1 of 12".
        // at() returns null for an index outside the loaded list, which this reports as waiting on
        // nothing.
        reply(ctx, ChatFormatting.YELLOW, "Step " + (pr.index + 1) + " of " + TutorialConfig.size()
                + ". Waiting on " + (s == null ? "nothing" : s.wait.describe()) + ".");
        reply(ctx, ChatFormatting.DARK_GRAY, "Leave any time with /tutorial skip.");
        return 1;
    }

    private static int skip(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().m_230896_();
        if (p == null) return 0;
        // Tutorial.skip returning false means the player was not in the tutorial. That case is
        // still a handled command and returns 1.
        if (!Tutorial.skip(p)) reply(ctx, ChatFormatting.GRAY, "You are not in the tutorial.");
        return 1;
    }

    private static int restart(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().m_230896_();
        if (p == null) return 0;
        // Restart is refused while the tutorial is inactive, so a player cannot start it with the
        // server switch off.
        if (!Tutorial.active()) {
            reply(ctx, ChatFormatting.RED, "The tutorial is turned off on this server.");
            return 0;
        }
        Tutorial.restart(p);
        reply(ctx, ChatFormatting.GREEN, "Starting the tutorial from the beginning.");
        return 1;
    }

    /** Write the packaged tutorial to config so it can be edited, then load it. */
    private static int export(CommandContext<CommandSourceStack> ctx, boolean overwrite) {
        // A null result covers two cases: a file already there without overwrite, and a failed
        // read or write. Checking the file again separates them, so the yellow hint only appears
        // when the file exists and overwrite was not asked for.
        Path written = TutorialConfig.export(overwrite);
        if (written == null) {
            if (!overwrite && Files.exists(TutorialConfig.file())) {
                reply(ctx, ChatFormatting.YELLOW, "There is already a tutorial file at "
                        + TutorialConfig.file());
                reply(ctx, ChatFormatting.GRAY, "Run /tutorial export overwrite to replace it with the packaged one.");
            } else reply(ctx, ChatFormatting.RED, "Could not write the tutorial file.");
            return 0;
        }
        // Loading straight after the write makes the exported file the active source, so
        // sourceName() points at it. Any parse problems are listed after the success lines.
        List<String> problems = TutorialConfig.load();
        reply(ctx, ChatFormatting.GREEN, "Exported to " + written);
        reply(ctx, ChatFormatting.GRAY, "Edit it, then run /tutorial reload. Delete it to go back to the packaged one.");
        for (String m : problems) reply(ctx, ChatFormatting.RED, "  " + m);
        return 1;
    }

    private static int reload(CommandContext<CommandSourceStack> ctx) {
        // When the file fails to parse or has no usable steps, load keeps the previous list, so
        // the count printed here is always the list actually in use.
        List<String> problems = TutorialConfig.load();
        reply(ctx, ChatFormatting.GREEN, "Reloaded " + TutorialConfig.size() + " steps from "
                + TutorialConfig.sourceName());
        if (problems.isEmpty()) {
            reply(ctx, ChatFormatting.DARK_GRAY, "No problems found.");
        } else for (String m : problems) reply(ctx, ChatFormatting.RED, "  " + m);
        return 1;
    }

    /**
     * Report the preconditions the tutorial depends on. A step that refers to something missing
     * cannot pass, so the tutorial would sit on it.
     */
    private static int check(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        reply(ctx, ChatFormatting.YELLOW, "Tutorial check");

        reply(ctx, ChatFormatting.GRAY, "  source: " + TutorialConfig.sourceName());
        reply(ctx, ChatFormatting.GRAY, "  steps loaded: " + TutorialConfig.size());
        line(ctx, Tutorial.active(), "tutorial is on", "tutorial is OFF");
        // The per-quest loop below only runs when the bridge is readable, because questExists
        // depends on it.
        boolean ftb = FtbQuestBridge.available();
        line(ctx, ftb, "FTB Quests is readable",
                "FTB Quests NOT readable, quest steps cannot pass");

        if (ftb) {
            for (Step s : TutorialConfig.steps()) {
                if (s.wait.type == Trigger.Type.QUEST) {
                    boolean found = FtbQuestBridge.questExists(s.wait.match);
                    line(ctx, found, "quest " + s.wait.match + " found (step " + s.id + ")",
                            "quest " + s.wait.match + " NOT found, step " + s.id + " will hang");
                }
            }
        }

        // The quest giver step waits on the ninja quest counter; if it cannot be read, that step never passes.
        boolean questCountReadable = QuestBridge.available()
                && src.m_230896_() != null
                && QuestBridge.activeQuestCount(src.m_230896_()) >= 0;
        line(ctx, questCountReadable, "ninja quest count is readable",
                "ninja quest count NOT readable, the quest giver step cannot pass");

        // Quest givers are recorded automatically; with none known, the quest giver step has nothing to point at.
        int givers = QuestGiverIndex.size();
        line(ctx, givers > 0, givers + " quest giver(s) known, found automatically",
                "no quest givers known yet, so the quest giver step has nothing to point at");
        if (givers == 0) reply(ctx, ChatFormatting.GRAY,
                "  they are recorded as they load in, so visit a village once, or place one");

        // Every point the tutorial guides to has to exist or that step cannot point anywhere.
        for (Step s : TutorialConfig.steps()) {
            String want = null;
            if (s.wait.type == Trigger.Type.NEAR_POINT) want = s.wait.name;
            else if (s.guide != null && s.guide.type == Guide.Type.POINT) {
                want = s.guide.name;
            }
            if (want == null || want.isEmpty() || "questgiver".equalsIgnoreCase(want)) continue;
            boolean set = Points.get(want) != null;
            line(ctx, set, "point " + want + " is set",
                    "point " + want + " NOT set, run /tutorial setpoint " + want + " where it stands");
        }

        // Count ninja spawners by rank; slot 8 holds those with a random rank.
        int[] byRank = new int[9];
        // Any failure reading saved data leaves every slot at zero, and the report then shows none
        // instead of breaking the command.
        try {
            ValdeNiaSavedData data = ValdeNiaSavedData.get(src.m_81377_());
            for (SpawnerEntry e : data.getSpawners().values()) {
                if (e.entityType == null || !e.entityType.equals(NinjaSummoner.NINJA_ID)) continue;
                int chosen = e.ninjaRank < 0 ? 8 : Math.min(e.ninjaRank, 7);
                byRank[chosen]++;
            }
        } catch (Throwable ignored) {}

        StringBuilder msg = new StringBuilder("  ninja spawners:");
        // Only slots 0 to 7 are named through Trigger.rankName. The random slot is appended
        // separately, so its label never depends on rankName.
        for (int i = 0; i < 8; i++) if (byRank[i] > 0) msg.append(" ").append(Trigger.rankName(i)).append("=").append(byRank[i]);
        if (byRank[8] > 0) msg.append(" random=").append(byRank[8]);
        int total = 0;
        for (int n : byRank) total += n;
        if (total == 0) msg.append(" none");
        reply(ctx, ChatFormatting.GRAY, msg.toString());
        // Slot 0 is the one this message calls rank E. The note only appears when a random rank
        // spawner exists to stand in for it.
        if (byRank[0] == 0 && byRank[8] > 0) {
            reply(ctx, ChatFormatting.YELLOW, "  note: no spawner is set to rank E, so the E rank step points at a random rank one instead");
        }
        if (total == 0) {
            reply(ctx, ChatFormatting.RED, "  no ninja spawners exist, so the E rank step has nothing to point at");
        }
        return 1;
    }

    /** One check line. */
    private static void line(CommandContext<CommandSourceStack> ctx, boolean ok, String good, String bad) {
        // Both prefixes are padded to the same width, so the good and bad lines line up in chat.
        reply(ctx, ok ? ChatFormatting.GREEN : ChatFormatting.RED, (ok ? "  ok   " : "  BAD  ") + (ok ? good : bad));
    }

    private static int status(CommandContext<CommandSourceStack> ctx) {
        // describeAll takes the server from the source, so status works from the console as well
        // as from a player.
        List<String> lines = Tutorial.describeAll(ctx.getSource().m_81377_());
        if (lines.isEmpty()) {
            reply(ctx, ChatFormatting.GRAY, "Nobody is in the tutorial right now.");
            return 1;
        }
        reply(ctx, ChatFormatting.YELLOW, "In the tutorial:");
        for (String line : lines) reply(ctx, ChatFormatting.WHITE, "  " + line);
        return 1;
    }

    /** Move yourself straight to the next step. */
    private static int next(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player == null) return 0;
        if (Tutorial.force(player)) reply(ctx, ChatFormatting.GREEN, "Moved on to the next step.");
        else reply(ctx, ChatFormatting.GRAY, "You are not in the tutorial.");
        return 1;
    }

    private static int toggle(CommandContext<CommandSourceStack> ctx, boolean on) {
        // This sets Tutorial.enabled, not the enabled flag TutorialConfig reads from the file.
        // Players already part way through keep their progress.
        Tutorial.enabled = on;
        dirty(ctx);
        reply(ctx, on ? ChatFormatting.GREEN : ChatFormatting.YELLOW,
                "The tutorial is now " + (on ? "on" : "off") + ". This does not affect anyone already part way through.");
        return 1;
    }

    private static int startOther(CommandContext<CommandSourceStack> ctx) {
        try {
            // Any exception, whether from resolving the argument or from Tutorial.start, is
            // reported as the player not being online.
            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
            Tutorial.start(target);
            reply(ctx, ChatFormatting.GREEN, "Started the tutorial for " + target.m_36316_().getName() + ".");
            return 1;
        } catch (Exception e) {
            reply(ctx, ChatFormatting.RED, "That player is not online.");
            return 0;
        }
    }

    private static int setPoint(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player == null) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        // The name is a single word because of StringArgumentType.word(). The reply casts
        // coordinates to int, which truncates toward zero, so x = -3.7 shows as -3.
        Points.Point p = Points.setHere(name, player);
        dirty(ctx);
        reply(ctx, ChatFormatting.GREEN, "Point " + p.name() + " set to "
                + (int) p.x() + ", " + (int) p.y() + ", " + (int) p.z() + ".");
        return 1;
    }

    private static int delPoint(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        // Saved data is flagged only when a point was actually removed; an unknown name changes
        // nothing.
        if (Points.remove(name)) {
            dirty(ctx);
            reply(ctx, ChatFormatting.YELLOW, "Removed the point " + name + ".");
        } else {
            reply(ctx, ChatFormatting.RED, "There is no point called " + name + ".");
        }
        return 1;
    }

    private static int listPoints(CommandContext<CommandSourceStack> ctx) {
        // With no points at all, the hint names questgiver as an example of a point to set.
        Map<String, Points.Point> all = Points.all();
        if (all.isEmpty()) {
            reply(ctx, ChatFormatting.GRAY, "No points set. Stand where you want one and run"
                    + " /tutorial setpoint questgiver");
            return 1;
        }
        reply(ctx, ChatFormatting.YELLOW, "Tutorial points:");
        for (Points.Point p : all.values()) {
            reply(ctx, ChatFormatting.WHITE, "  " + p.name() + "  "
                    + (int) p.x() + ", " + (int) p.y() + ", " + (int) p.z()
                    + "  in " + p.dim().m_135782_());
        }
        return 1;
    }

    /** Confirm a quest id is readable so a quest step never waits on something that cannot fire. */
    private static int checkQuest(CommandContext<CommandSourceStack> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        if (!FtbQuestBridge.available()) {
            reply(ctx, ChatFormatting.RED, "FTB Quests is not installed on this server.");
            return 0;
        }
        // A parsed value of 0 means the text is not a usable id. That is checked before
        // questExists, so a malformed id gets its own message.
        long parsed = FtbQuestBridge.parseId(id);
        if (parsed == 0L) {
            reply(ctx, ChatFormatting.RED, "That is not a readable quest id.");
            return 0;
        }
        if (FtbQuestBridge.questExists(id)) {
            reply(ctx, ChatFormatting.GREEN, "Quest " + id + " exists and can be waited on.");
        } else {
            reply(ctx, ChatFormatting.RED, "No quest with id " + id + " was found on this server.");
        }
        return 1;
    }

    private static void dirty(CommandContext<CommandSourceStack> ctx) {
        // With no server on the source, nothing is flagged and the change is not marked for
        // saving.
        if (ctx.getSource().m_81377_() != null) {
            ValdeNiaSavedData.get(ctx.getSource().m_81377_()).m_77762_();
        }
    }

    private static void reply(CommandContext<CommandSourceStack> ctx, ChatFormatting color, String msg) {
        // The message is wrapped in a supplier, and every line of every handler goes through here,
        // so all output shares one formatting path.
        ctx.getSource().m_288197_(() -> Component.m_237113_(msg).m_130940_(color), false);
    }
}
