// Stand-in for Minecraft's Font: a plain host class for running the mod here, not the real one.
package net.minecraft.client.gui;

/** The default font's advance widths for ASCII (most characters 6 px, narrow ones less); text is 8 px high. */
public class Font {
    public int m_92895_(String s) {
        int w = 0;
        for (int i = 0; s != null && i < s.length(); i++) w += width(s.charAt(i));
        return w;
    }

    /** The longest prefix of {@code s} no wider than {@code maxW}. */
    public String m_92834_(String s, int maxW) {
        int w = 0, i = 0;
        while (i < s.length() && (w += width(s.charAt(i))) <= maxW) i++;
        return s.substring(0, i);
    }

    public static int width(char c) {
        return switch (c) {
            case '!', '\'', ',', '.', ':', ';', 'i', '|' -> 2;
            case '`', 'l' -> 3;
            case ' ', '"', '(', ')', '*', 'I', '[', ']', 't', '{', '}' -> 4;
            case '<', '>', 'f', 'k' -> 5;
            case '@', '~' -> 7;
            default -> 6;
        };
    }
}
