// Stand-in for the FTB Quests mod: its main class with commands to add and complete quests, not the real one.
package dev.ftb.mods.ftbquests;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftbquests.quest.QuestObject;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class FTBQuests {
    public static final String MOD_ID = "ftbquests";

    private FTBQuests() {}

    /** Called once by the host: hooks the server events and the commands. */
    public static void bootstrap() {
        MinecraftForge.EVENT_BUS.register(FTBQuests.class);
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // The quest list and progress come from the world's saved data in this stub, whereas FTB
        // Quests reads its quest book from SNBT files under config/ftbquests.
        ServerQuestFile.load(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        ServerQuestFile.load(null);
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        // These subcommands are this stub's own: FTB Quests adds quests in its editor screen and
        // sets progress with /ftbquests change_progress.
        d.register(Commands.m_82127_("ftbquests").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("list").executes(FTBQuests::list))
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                .then(Commands.m_82129_("title", StringArgumentType.greedyString()).executes(FTBQuests::add))))
                .then(Commands.m_82127_("delete")
                        .then(Commands.m_82129_("id", StringArgumentType.word()).executes(FTBQuests::delete)))
                .then(Commands.m_82127_("complete")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("id", StringArgumentType.word()).executes(c -> progress(c, true)))))
                .then(Commands.m_82127_("reset")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("id", StringArgumentType.word()).executes(c -> progress(c, false))))));
    }

    private static void ok(CommandContext<CommandSourceStack> c, String msg) {
        c.getSource().m_288197_(() -> Component.m_237113_(msg), true);
    }

    private static long id(CommandContext<CommandSourceStack> c) {
        try {
            return Long.parseUnsignedLong(StringArgumentType.getString(c, "id").replace("-", ""), 16);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static int list(CommandContext<CommandSourceStack> c) {
        ServerQuestFile f = ServerQuestFile.INSTANCE;
        if (f == null || f.all().isEmpty()) {
            ok(c, "No quests");
            return 0;
        }
        for (QuestObject o : f.all()) ok(c, o.getCodeString() + " " + o.getTitle());
        return f.all().size();
    }

    private static int add(CommandContext<CommandSourceStack> c) {
        long id = id(c);
        String title = StringArgumentType.getString(c, "title");
        if (id == 0L || ServerQuestFile.INSTANCE == null || ServerQuestFile.INSTANCE.addQuest(id, title) == null) {
            c.getSource().m_81352_(Component.m_237113_("Invalid or taken quest id: " + StringArgumentType.getString(c, "id")));
            return 0;
        }
        ok(c, "Added quest " + ServerQuestFile.INSTANCE.get(id).getCodeString() + " " + title);
        return 1;
    }

    private static int delete(CommandContext<CommandSourceStack> c) {
        if (ServerQuestFile.INSTANCE == null || !ServerQuestFile.INSTANCE.removeQuest(id(c))) {
            c.getSource().m_81352_(Component.m_237113_("Unknown quest: " + StringArgumentType.getString(c, "id")));
            return 0;
        }
        ok(c, "Deleted quest " + StringArgumentType.getString(c, "id"));
        return 1;
    }

    private static int progress(CommandContext<CommandSourceStack> c, boolean complete) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(c, "player");
        QuestObject quest = ServerQuestFile.INSTANCE == null ? null : ServerQuestFile.INSTANCE.get(id(c));
        if (quest == null) {
            c.getSource().m_81352_(Component.m_237113_("Unknown quest: " + StringArgumentType.getString(c, "id")));
            return 0;
        }
        TeamData data = TeamData.get(player);
        if (!data.setCompleted(quest, complete)) {
            c.getSource().m_81352_(Component.m_237113_("Nothing changed"));
            return 0;
        }
        if (complete) player.m_213846_(Component.m_237113_("Quest completed: " + quest.getTitle()));
        ok(c, (complete ? "Completed " : "Reset ") + quest.getCodeString() + " for " + player.m_36316_().getName());
        return 1;
    }
}
