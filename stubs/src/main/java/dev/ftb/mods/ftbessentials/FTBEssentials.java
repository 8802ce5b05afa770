// Stand-in for the FTB Essentials mod: its main class with the warp commands, not the real one.
package dev.ftb.mods.ftbessentials;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftbessentials.util.FTBEWorldData;
import dev.ftb.mods.ftbessentials.util.SavedTeleportManager;
import dev.ftb.mods.ftbessentials.util.TeleportPos;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class FTBEssentials {
    public static final String MOD_ID = "ftbessentials";

    private FTBEssentials() {}

    /** Called once by the host: hooks the server events and the commands. */
    public static void bootstrap() {
        MinecraftForge.EVENT_BUS.register(FTBEssentials.class);
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        FTBEWorldData.load(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        FTBEWorldData.instance = null;
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        d.register(Commands.m_82127_("warp")
                .then(Commands.m_82129_("name", StringArgumentType.word())
                        .suggests((c, b) -> SharedSuggestionProvider.m_82970_(names(), b))
                        .executes(FTBEssentials::warp)));
        d.register(Commands.m_82127_("setwarp").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("name", StringArgumentType.word()).executes(FTBEssentials::setWarp)));
        d.register(Commands.m_82127_("delwarp").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("name", StringArgumentType.word())
                        .suggests((c, b) -> SharedSuggestionProvider.m_82970_(names(), b))
                        .executes(FTBEssentials::delWarp)));
        d.register(Commands.m_82127_("listwarps").executes(FTBEssentials::listWarps));
    }

    private static SavedTeleportManager warps() {
        return FTBEWorldData.instance == null ? null : FTBEWorldData.instance.warpManager();
    }

    private static List<String> names() {
        SavedTeleportManager w = warps();
        return w == null ? List.of() : w.destinations().map(SavedTeleportManager.DestinationEntry::name).toList();
    }

    private static int warp(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        String name = StringArgumentType.getString(ctx, "name");
        TeleportPos pos = warps() == null ? null : warps().get(name);
        if (pos == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Warp not found!"));
            return 0;
        }
        if (!pos.teleport(player).isSuccess()) {
            ctx.getSource().m_81352_(Component.m_237113_("Warp destination is not reachable!"));
            return 0;
        }
        return 1;
    }

    private static int setWarp(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        String name = StringArgumentType.getString(ctx, "name");
        if (warps() == null) return 0;
        warps().addDestination(name, new TeleportPos(player));
        ctx.getSource().m_288197_(() -> Component.m_237113_("Warp set!"), false);
        return 1;
    }

    private static int delWarp(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        if (warps() == null || !warps().deleteDestination(name)) {
            ctx.getSource().m_81352_(Component.m_237113_("Warp not found!"));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("Warp deleted!"), false);
        return 1;
    }

    private static int listWarps(CommandContext<CommandSourceStack> ctx) {
        List<String> n = names();
        ctx.getSource().m_288197_(() -> Component.m_237113_(n.isEmpty() ? "No warps" : "Warps: " + String.join(", ", n)), false);
        return n.size();
    }
}
