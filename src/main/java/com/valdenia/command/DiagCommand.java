package com.valdenia.command;

import com.valdenia.ValdeNia;
import com.valdenia.helper.HelperIndex;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/**
 * {@code /bcdiag} — reports the mod version, operator status and helper index
 * state, and sends numbered test lines through different delivery paths.
 *
 * <p>The command has no permission requirement, so anyone can run it. Each
 * numbered line below is delivered through a different mechanism; only the
 * mechanisms that actually work arrive at the client.</p>
 */
public final class DiagCommand {

    private DiagCommand() { }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // No requires clause, so any source can run this command.
        dispatcher.register(Commands.m_82127_("bcdiag").executes(DiagCommand::run));
    }

    private static int run(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // Console, command blocks and other non-player sources come out as null here and take the
        // early branch below.
        ServerPlayer sp = src.m_81373_() instanceof ServerPlayer p ? p : null;
        String version = ModList.get().getModContainerById("valdenia")
                .map(c -> c.getModInfo().getVersion().toString()).orElse("unknown");

        // Server log line, written regardless of which chat channels work.
        ValdeNia.LOGGER.info("[bcdiag] version={} player={} opLevel2={} indexReady={}",
                version, sp == null ? "console" : sp.m_36316_().getName(),
                src.m_6761_(2), HelperIndex.current().isReady());

        // Without a player there is no connection for the numbered lines, so the console gets a
        // single summary line through the feedback path.
        if (sp == null) {
            src.m_288197_(() -> Component.m_237113_("Boss Control " + version
                    + " | console source | index ready: " + HelperIndex.current().isReady()), false);
            return 1;
        }

        // This is the same level-2 check written to the log above, so the chat and the log agree.
        boolean op = src.m_6761_(2);
        boolean ready = HelperIndex.current().isReady();

        // 4. Raw system-chat packet sent straight to the connection.
        raw(sp, Component.m_237113_("[4] raw chat packet").m_130940_(ChatFormatting.AQUA));
        // 3. Action bar.
        sp.m_5661_(Component.m_237113_("[3] action bar").m_130940_(ChatFormatting.AQUA), true);
        // 2. System message via sendSystemMessage.
        sp.m_213846_(Component.m_237113_("[2] system message").m_130940_(ChatFormatting.AQUA));
        // 1. The proper command-feedback path.
        src.m_288197_(() -> Component.m_237113_("[1] command feedback").m_130940_(ChatFormatting.AQUA), false);

        // Status summary, sent as raw packets.
        raw(sp, Component.m_237113_("Boss Control " + version).m_130940_(ChatFormatting.GOLD));
        raw(sp, Component.m_237113_("operator (level 2): " + (op ? "yes"
                : "NO - /valdenia is hidden from you")).m_130940_(op
                        ? ChatFormatting.GREEN : ChatFormatting.RED));
        raw(sp, Component.m_237113_("helper index ready: " + (ready ? "yes"
                : "no, still building")).m_130940_(ready ? ChatFormatting.GREEN : ChatFormatting.YELLOW));
        raw(sp, Component.m_237113_("Tell Claude which numbered lines you saw.").m_130940_(ChatFormatting.GRAY));
        return 1;
    }

    /** Sends one line as a raw system-chat packet, falling back to a system
     *  message if sending the packet fails. */
    public static void raw(ServerPlayer sp, Component line) {
        // Catching Throwable means any failure, including an Error, falls back to the system
        // message. If that fallback throws too, the exception reaches the caller.
        try {
            sp.f_8906_.m_9829_(new ClientboundSystemChatPacket(line, false));
        } catch (Throwable t) {
            sp.m_213846_(line);
        }
    }
}
