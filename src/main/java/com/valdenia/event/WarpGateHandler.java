package com.valdenia.event;

import com.valdenia.warp.WarpGate;

import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Warp gate: stops a player from typing /warp to a rank-locked warp. Hooks Forge's
 * CommandEvent and cancels the dispatch when the target warp is gated for a rank the
 * player lacks.
 */
@Mod.EventBusSubscriber(modid = "valdenia")
public final class WarpGateHandler {

    private WarpGateHandler() {}

    /**
     * HIGHEST priority so the gate cancels the dispatch before other listeners act on the command.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCommand(CommandEvent event) {
        if (!WarpGate.enabled) return;

        CommandSourceStack source = event.getParseResults().getContext().getSource();
        // Sources whose m_81373_ is not a ServerPlayer pass through ungated.
        if (!(source.m_81373_() instanceof ServerPlayer player)) return;

        // The warp name keeps its typed case; how it is matched is left to WarpGate.
        String warp = warpNameOf(event.getParseResults().getReader().getString());
        if (warp == null || !WarpGate.isGated(warp)) return;
        if (WarpGate.mayUse(player, warp)) return;

        event.setCanceled(true);
        // Ranks are joined with " or ", so {"Jonin", "Kage"} reads "Jonin or Kage".
        Set<String> ranks = WarpGate.ranksFor(warp);
        player.m_213846_(Component.m_237113_("You need the ")
                .m_130940_(ChatFormatting.RED)
                .m_7220_(Component.m_237113_(String.join(" or ", ranks)).m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_(" rank to warp to ")
                        .m_130940_(ChatFormatting.RED))
                .m_7220_(Component.m_237113_(warp).m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_(".").m_130940_(ChatFormatting.RED)));
    }

    /**
     * Extracts the warp name from the RAW typed command: everything after "warp " (optionally
     * namespaced and with a leading slash), trimmed, with its case preserved.
     * {@code /warp edo} -> "edo". Returns null for other commands or a /warp without a name.
     */
    static String warpNameOf(String raw) {
        if (raw == null) return null;
        String s = raw.trim();
        if (s.startsWith("/")) s = s.substring(1);
        int space = s.indexOf(' ');
        // No space means no argument: "/warp" and "" return null. A leading space cannot occur
        // after the trim.
        if (space <= 0) return null;
        // Only the command label is lower-cased, so "/WARP Edo" gives "Edo".
        String cmd = s.substring(0, space).toLowerCase(Locale.ROOT);
        int colon = cmd.indexOf(':');              // accept namespaced /ns:warp
        // Only the part after the first colon is kept, so "/a:b:warp x" leaves "b:warp" and
        // returns null.
        if (colon >= 0) cmd = cmd.substring(colon + 1);
        if (!cmd.equals("warp")) return null;
        // Everything after the first space is kept, so "/warp  old town " gives "old town".
        String name = s.substring(space + 1).trim();
        return name.isEmpty() ? null : name;
    }
}
