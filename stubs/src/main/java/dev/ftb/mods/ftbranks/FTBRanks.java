// Stand-in for the FTB Ranks mod: its main class with the /ftbranks admin commands, not the real one.
package dev.ftb.mods.ftbranks;

import java.util.List;
import java.util.stream.Collectors;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import dev.ftb.mods.ftbranks.api.FTBRanksAPI;
import dev.ftb.mods.ftbranks.api.Rank;
import dev.ftb.mods.ftbranks.api.RankManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class FTBRanks {
    public static final String MOD_ID = "ftbranks";

    private FTBRanks() {}

    /** Called once by the host: hooks the server events and the commands. */
    public static void bootstrap() {
        MinecraftForge.EVENT_BUS.register(FTBRanks.class);
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Ranks and their holders come from the overworld's saved data in this stub, whereas FTB
        // Ranks reads them from ranks.snbt and players.snbt files.
        FTBRanksAPI.load(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        FTBRanksAPI.load(null);
    }

    /** The ftbranks.name_format node of the player's strongest rank that sets one decorates his name ({name}, &-codes). */
    @SubscribeEvent
    public static void onNameFormat(PlayerEvent.NameFormat event) {
        RankManager m = FTBRanksAPI.manager();
        if (m == null || !(event.getEntity() instanceof ServerPlayer sp)) return;
        for (Rank r : m.getRanks(sp)) {
            String format = r.getPermission("ftbranks.name_format");
            if (format == null) continue;
            event.setDisplayname(Component.m_237113_(format.replace("{name}", event.getUsername().getString())
                    .replaceAll("&([0-9a-fk-or])", "\u00a7$1")));
            return;
        }
    }

    private static final SuggestionProvider<CommandSourceStack> RANKS = (c, b) -> SharedSuggestionProvider.m_82970_(
            FTBRanksAPI.manager() == null ? List.of() : FTBRanksAPI.manager().getAllRanks().stream().map(Rank::getId).toList(), b);

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        d.register(Commands.m_82127_("ftbranks").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("list").executes(FTBRanks::list))
                .then(Commands.m_82127_("create")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(c -> create(c, 1))
                                .then(Commands.m_82129_("power", IntegerArgumentType.integer())
                                        .executes(c -> create(c, IntegerArgumentType.getInteger(c, "power"))))))
                .then(Commands.m_82127_("delete")
                        .then(Commands.m_82129_("rank", StringArgumentType.word()).suggests(RANKS).executes(FTBRanks::delete)))
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("rank", StringArgumentType.word()).suggests(RANKS)
                                        .executes(c -> addRemove(c, true)))))
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("rank", StringArgumentType.word()).suggests(RANKS)
                                        .executes(c -> addRemove(c, false)))))
                .then(Commands.m_82127_("list_ranks_of")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(FTBRanks::ranksOf)))
                .then(Commands.m_82127_("node")
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("rank", StringArgumentType.word()).suggests(RANKS)
                                        .then(Commands.m_82129_("node", StringArgumentType.word())
                                                .executes(c -> node(c, "true"))
                                                .then(Commands.m_82129_("value", StringArgumentType.greedyString())
                                                        .executes(c -> node(c, StringArgumentType.getString(c, "value")))))))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("rank", StringArgumentType.word()).suggests(RANKS)
                                        .then(Commands.m_82129_("node", StringArgumentType.word())
                                                .executes(c -> node(c, null)))))));
    }

    private static void ok(CommandContext<CommandSourceStack> c, String msg) {
        c.getSource().m_288197_(() -> Component.m_237113_(msg), true);
    }

    private static Rank rank(CommandContext<CommandSourceStack> c) {
        RankManager m = FTBRanksAPI.manager();
        Rank r = m == null ? null : m.getRank(StringArgumentType.getString(c, "rank"));
        if (r == null) c.getSource().m_81352_(Component.m_237113_("Unknown rank: " + StringArgumentType.getString(c, "rank")));
        return r;
    }

    private static int list(CommandContext<CommandSourceStack> c) {
        RankManager m = FTBRanksAPI.manager();
        if (m == null || m.getAllRanks().isEmpty()) {
            ok(c, "No ranks");
            return 0;
        }
        for (Rank r : m.getAllRanks()) ok(c, "- " + r.getId() + " (power " + r.getPower() + ")");
        return m.getAllRanks().size();
    }

    private static int create(CommandContext<CommandSourceStack> c, int power) {
        String name = StringArgumentType.getString(c, "name");
        RankManager m = FTBRanksAPI.manager();
        if (m == null || m.createRank(name, power) == null) {
            c.getSource().m_81352_(Component.m_237113_("Rank " + name + " already exists"));
            return 0;
        }
        ok(c, "Rank " + RankManager.idOf(name) + " created with power " + power);
        return 1;
    }

    private static int delete(CommandContext<CommandSourceStack> c) {
        Rank r = rank(c);
        if (r == null) return 0;
        FTBRanksAPI.manager().deleteRank(r.getId());
        ok(c, "Rank " + r.getId() + " deleted");
        return 1;
    }

    private static int addRemove(CommandContext<CommandSourceStack> c, boolean add) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(c, "player");
        Rank r = rank(c);
        if (r == null) return 0;
        String who = player.m_36316_().getName();
        boolean changed = add ? FTBRanksAPI.manager().add(player.m_20148_(), r) : FTBRanksAPI.manager().remove(player.m_20148_(), r);
        if (!changed) {
            c.getSource().m_81352_(Component.m_237113_(who + (add ? " already has rank " : " does not have rank ") + r.getId()));
            return 0;
        }
        ok(c, add ? "Added rank " + r.getId() + " to " + who : "Removed rank " + r.getId() + " from " + who);
        return 1;
    }

    private static int ranksOf(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(c, "player");
        RankManager m = FTBRanksAPI.manager();
        List<Rank> held = m == null ? List.of() : m.getRanks(player);
        ok(c, player.m_36316_().getName() + ": "
                + (held.isEmpty() ? "no ranks" : held.stream().map(Rank::getId).collect(Collectors.joining(", "))));
        return held.size();
    }

    private static int node(CommandContext<CommandSourceStack> c, String value) {
        Rank r = rank(c);
        if (r == null) return 0;
        String node = StringArgumentType.getString(c, "node");
        FTBRanksAPI.manager().setPermission(r, node, value);
        ok(c, value == null ? "Removed " + node + " from " + r.getId() : "Set " + node + " = " + value + " on " + r.getId());
        return 1;
    }
}
