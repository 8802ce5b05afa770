package com.valdenia.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Shared palette and drawing primitives for the mod's screens, one primitive for each
 * recurring piece of chrome. Nothing here knows about bosses, ranks or kits.
 *
 * Colours are ARGB ints (0xAARRGGBB), as GuiGraphics expects them.
 */
public final class Ui {

    private Ui() {}

    // ------------------------------------------------------------------
    // Palette.
    // ------------------------------------------------------------------

    public static final int BORDER = 0xFF05070A;          // outermost hairline
    public static final int EDGE = 0xFF2C3542;            // panel border
    public static final int PANEL = 0xFF171C24;           // panel body
    public static final int PANEL_HI = 0xFF1E242E;        // raised surface
    public static final int WELL = 0xFF0F1319;            // recessed area (lists, galleries)
    public static final int HEADER = 0xFF232C38;          // title band
    public static final int HEADER_LO = 0xFF161C24;
    public static final int TITLE = 0xFFF2F5F9;           // panel titles
    public static final int TEXT = 0xFFDDE3EC;
    public static final int MUTED = 0xFF8C97A8;
    public static final int FAINT = 0xFF5D6675;
    public static final int ACCENT = 0xFF3FA9F5;          // primary action
    public static final int ACCENT_DIM = 0xFF1B4E76;      // selected row fill
    public static final int ACCENT_GLOW = 0x553FA9F5;
    public static final int GOOD = 0xFF4ED18B;
    public static final int WARN = 0xFFE0A94F;
    public static final int BAD = 0xFFE5615A;
    public static final int ROW_ALT = 0x14FFFFFF;
    public static final int ROW_HOVER = 0x22FFFFFF;
    public static final int ROW_SEL = 0xFF1B4E76;
    public static final int KEYLINE = 0x33FFFFFF;
    public static final int SHADOW = 0x66000000;

    /** Inset used inside panels. */
    public static final int PAD = 8;
    public static final int HEADER_H = 24;
    public static final int CTRL_H = 18;
    public static final int GAP = 4;

    // ------------------------------------------------------------------
    // Chrome.
    // ------------------------------------------------------------------

    public static void vgrad(GuiGraphics g, int x, int y, int w, int h, int top, int bottom) {
        g.m_280024_(x, y, x + w, y + h, top, bottom);
    }

    /**
     * The base surface: a drop shadow, a dark outline, a gradient body, light top/left
     * and dark bottom/right edges, and accent marks at two corners.
     */
    public static void frame(GuiGraphics g, int x, int y, int w, int h) {
        // The shadow is drawn first so the body covers it, leaving a 3 px strip visible to the
        // right and below.
        int slab = 3;  // drop shadow offset
        g.m_280509_(x + slab, y + slab, x + w + slab, y + h + slab, SHADOW);
        // One pixel larger on every side, so it shows as a 1 px outline around the body.
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, BORDER);
        vgrad(g, x, y, w, h, PANEL_HI, PANEL);
        // Light top and left edges, dark bottom and right edges.
        g.m_280509_(x, y, x + w, y + 1, EDGE);
        g.m_280509_(x, y, x + 1, y + h, EDGE);
        // Drawn after the gradient so the dark edges overwrite its last row and column.
        g.m_280509_(x, y + h - 1, x + w, y + h, BORDER);
        g.m_280509_(x + w - 1, y, x + w, y + h, BORDER);
        // Accent dashes at the top-left and bottom-right corners.
        g.m_280509_(x, y, x + 3 + 3, y + 1, ACCENT);
        g.m_280509_(x, y, x + 1, y + 3 + 3, ACCENT);
        g.m_280509_(x + w - 3 - 3, y + h - 1, x + w, y + h, ACCENT_DIM);
        g.m_280509_(x + w - 1, y + h - 3 - 3, x + w, y + h, ACCENT_DIM);
    }

    /**
     * Draws a panel with a header band and returns the y the body content should start at.
     * {@code title} is required; {@code subtitle} is an optional dim caption under it.
     */
    public static int panel(GuiGraphics g, Font font, int x, int y, int w, int h, String title,
                            String subtitle) {
        frame(g, x, y, w, h);
        // Header band.
        vgrad(g, x + 1, y + 1, w - 2, HEADER_H - 1, HEADER, HEADER_LO);
        g.m_280509_(x + 1, y + 1, x + 4, y + HEADER_H, ACCENT);
        g.m_280509_(x + 1, y + HEADER_H, x + w - 1, y + HEADER_H + 1, ACCENT_DIM);
        // (24 - 8) / 2 = 8 px down centres 8 px text in the band. The title runs from x + 10 to x
        // + w - 10.
        drawClipped(g, font, title, x + PAD + 2, y + (HEADER_H - 8) / 2, w - PAD * 2 - 4, TITLE);
        // Body content starts at y + 31, or at y + 43 when a subtitle is drawn.
        int contentY = y + HEADER_H + 7;
        // A null or empty subtitle takes no space and leaves contentY unchanged.
        if (subtitle != null && !subtitle.isEmpty()) {
            drawClipped(g, font, subtitle, x + PAD, contentY, w - PAD * 2, MUTED);
            contentY += 12;
        }
        return contentY;
    }

    /** A recessed area for lists and galleries to sit in. */
    public static void well(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, BORDER);
        g.m_280509_(x, y, x + w, y + h, WELL);
        g.m_280509_(x, y, x + w, y + 1, 0x44000000);
    }

    /** A 1px rule, used to separate header rows from scrolling content. */
    public static void rule(GuiGraphics g, int x, int y, int w) {
        g.m_280509_(x, y, x + w, y + 1, ROW_HOVER);
    }

    // ------------------------------------------------------------------
    // Type.
    // ------------------------------------------------------------------

    /** A section caption with an accent tick and a trailing rule. */
    public static void section(GuiGraphics g, Font font, String s, int x, int y, int w) {
        g.m_280509_(x, y + 1, x + 2, y + 8, ACCENT);
        // tw is the width of the clipped text, so the trailing rule starts right after what was
        // actually drawn.
        int tw = drawClipped(g, font, s, x + 6, y, w - 6, MUTED);
        int lineX = x + 6 + tw + 5;
        // No rule is drawn when the caption fills the whole width.
        if (lineX < x + w) {
            g.m_280509_(lineX, y + 4, x + w, y + 5, 0x1AFFFFFF);
        }
    }

    public static void label(GuiGraphics g, Font font, String s, int x, int y) {
        g.m_280056_(font, s, x, y, MUTED, false);
    }

    /** A small tag with a coloured left edge; returns its width. */
    public static int pill(GuiGraphics g, Font font, String s, int x, int y, int fg, int bg) {
        // 4 px padding on each side of the text.
        int w = font.m_92895_(s) + 8;
        g.m_280509_(x, y - 1, x + w, y + 10, bg);
        g.m_280509_(x, y - 1, x + 1, y + 10, fg);
        g.m_280056_(font, s, x + 4, y + 1, fg, false);
        return w;
    }

    // ------------------------------------------------------------------
    // Text.
    // ------------------------------------------------------------------

    /** Text cut to {@code maxW} with an ellipsis if needed. */
    public static String clip(Font font, String s, int maxW) {
        // A null string or a zero or negative width yields an empty string, never null.
        if (s == null || maxW <= 0) {
            return "";
        }
        if (font.m_92895_(s) <= maxW) {
            return s;
        }
        int dots = font.m_92895_("...");
        // When the width can't even hold the ellipsis, the text is hard-cut with no dots.
        if (maxW <= dots) {
            return font.m_92834_(s, maxW);
        }
        // The width of the dots is reserved first, so the result including "..." fits within maxW.
        return font.m_92834_(s, maxW - dots) + "...";
    }

    public static int drawClipped(GuiGraphics g, Font font, String s, int x, int y, int maxW,
                                  int colour) {
        String t = clip(font, s, maxW);
        g.m_280056_(font, t, x, y, colour, false);
        // Returns the width of the clipped text, which can be less than the full string.
        return font.m_92895_(t);
    }

    public static void drawRight(GuiGraphics g, Font font, String s, int rightX, int y,
                                 int colour) {
        g.m_280056_(font, s, rightX - font.m_92895_(s), y, colour, false);
    }

    public static void drawCentred(GuiGraphics g, Font font, String s, int cx, int y,
                                   int colour) {
        // Halving rounds down, so text of odd width sits half a pixel left of centre.
        g.m_280056_(font, s, cx - font.m_92895_(s) / 2, y, colour, false);
    }

    /** A literal Component for widgets that take a Component label. */
    public static Component lit(String s) {
        return Component.m_237113_(s);
    }

    // ------------------------------------------------------------------
    // Rows: the recurring "selectable line in a list" pattern.
    // ------------------------------------------------------------------

    /** Fills a list row with the standard hover/selected/stripe treatment. */
    public static void rowBg(GuiGraphics g, int x, int y, int w, int h, int index, boolean hover, boolean selected) {
        if (selected) {
            vgrad(g, x, y, w, h, ACCENT_DIM, ACCENT_DIM);
            g.m_280509_(x, y, x + 2, y + h, ACCENT);
            g.m_280509_(x, y, x + w, y + 1, ACCENT_GLOW);
        } else if (hover) {
            g.m_280509_(x, y, x + w, y + h, ROW_HOVER);
            g.m_280509_(x, y, x + 1, y + h, ACCENT_DIM);
        } else if ((index & 1) == 0) {
            g.m_280509_(x, y, x + w, y + h, ROW_ALT);
        }
    }

    /** A thin coloured bar at the left edge of a row. */
    public static void rowFlag(GuiGraphics g, int x, int y, int h, int colour) {
        g.m_280509_(x, y + 2, x + 2, y + h - 2, colour);
    }

    // ------------------------------------------------------------------
    // Scrolling.
    // ------------------------------------------------------------------

    /**
     * A minimal scrollbar: a translucent track and a gradient thumb sized to the visible
     * fraction. Does nothing when there is nothing to scroll.
     */
    public static void scrollbar(GuiGraphics g, int x, int y, int h, int total, int visible, int scroll) {
        // This also ensures total > 0 before the division below.
        if (total <= visible) {
            return;
        }
        // Multiplies before dividing to keep precision, then clamps to at least 12 px. For
        // example, h=186 with 3 of 5 rows visible gives 111.
        int knobH = Mth.m_14045_(h * visible / total, 12, h);
        int maxScroll = total - visible;
        // Continuing the example, maxScroll=2 and scroll=1 give y + (186-111)*1/2 = y + 37. An
        // out-of-range scroll is clamped.
        int knobY = y + (h - knobH) * Mth.m_14045_(scroll, 0, maxScroll) / Math.max(1, maxScroll);
        g.m_280509_(x, y, x + 4, y + h, 0x33000000);
        vgrad(g, x, knobY, 4, knobH, ACCENT, ACCENT_DIM);
    }

    /** A thin coloured level bar; {@code frac} is 0..1. */
    public static void meter(GuiGraphics g, int x, int y, int w, int h, float frac, int colour) {
        g.m_280509_(x, y, x + w, y + h, 0x44000000);
        // frac is clamped, so values outside 0..1 draw an empty or a full bar.
        int fw = Math.round(w * Mth.m_14036_(frac, 0f, 1f));
        // A zero-width fill is skipped, leaving only the track.
        if (fw > 0) {
            g.m_280509_(x, y, x + fw, y + h, colour);
        }
    }
}
