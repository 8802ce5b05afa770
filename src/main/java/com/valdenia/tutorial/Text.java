package com.valdenia.tutorial;

import com.valdenia.ninshu.ProficiencyBridge;
import com.valdenia.rank.Villages;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;

/**
 * Text that can be typed into a walkthrough. Colours are written with & codes
 * because the files are JSON and nobody wants to escape section signs in a
 * file they edit by hand.
 */
public final class Text {
    private Text() {
    }

    /** The section sign Minecraft reads as a formatting code. */
    private static final char SECTION = (char) 0xA7;

    /**
     * Replace %player%, %village%, %clan% and %kills% with values for the
     * player being addressed.
     */
    public static String fill(String raw, ServerPlayer player, Progress progress) {
        if (raw == null || raw.isEmpty()) {
            return "";
        }
        String s = raw;
        // Each placeholder is handled only when present, so the village and clan lookups run only
        // when the text asks for them. player must not be null once raw is non-empty.
        if (s.contains("%player%")) {
            s = s.replace("%player%", player.m_36316_().getName());
        }
        if (s.contains("%village%")) {
            String v = Villages.of(player);
            s = s.replace("%village%", v == null || v.isEmpty() ? "your village" : v);
        }
        if (s.contains("%clan%")) {
            String c = safeClan(player);
            s = s.replace("%clan%", c == null || c.isEmpty() ? "your clan" : c);
        }
        // With no progress, %kills% is left in the text as written.
        if (s.contains("%kills%") && progress != null) {
            s = s.replace("%kills%", Integer.toString(progress.kills));
        }
        return s;
    }

    /** The clan lookup, with any failure treated as no clan. */
    private static String safeClan(ServerPlayer player) {
        try {
            // Any failure here, including a Throwable, becomes "" and so reads as "your clan".
            return ProficiencyBridge.clanOf(player, false);
        } catch (Throwable t) {
            return "";
        }
    }

    public static Component colour(String raw) {
        if (raw == null || raw.isEmpty()) {
            return Component.m_237119_();
        }
        return Component.m_237113_(codes(raw));
    }

    /** Turn & followed by 0-9a-f, k-o or r into the section sign Minecraft reads. */
    public static String codes(String raw) {
        if (raw == null) {
            return "";
        }
        char[] c = raw.toCharArray();
        // Stops one short of the end, so a trailing & has nothing after it and stays as written.
        // For example, "&Ahi" becomes section sign plus "ahi", while "&z" is unchanged.
        for (int i = 0; i < c.length - 1; i++) {
            if (c[i] == '&' && isCode(c[i + 1])) {
                c[i] = SECTION;
                // The code letter is lowercased, so the output always uses one form.
                c[i + 1] = Character.toLowerCase(c[i + 1]);
            }
        }
        return new String(c);
    }

    private static boolean isCode(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F')
                || (c >= 'k' && c <= 'o') || (c >= 'K' && c <= 'O') || c == 'r' || c == 'R';
    }

    /** A chat button: hover shows the command, click runs it. */
    public static Component button(String label, String command) {
        // The label is coloured with & codes. The command is shown as typed, behind fixed grey and
        // white section codes.
        return Component.m_237113_(codes(label)).m_6270_(Style.f_131099_
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                        Component.m_237113_("\u00A77Click to run \u00A7f" + command))));
    }
}
