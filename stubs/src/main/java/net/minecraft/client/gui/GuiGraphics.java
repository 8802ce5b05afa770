// Stand-in for Minecraft's GuiGraphics: a plain host class for running the mod here, not the real one.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Draws nothing: records the text and item icons drawn (absolute positions) so the host can print them. */
public class GuiGraphics {
    public record Text(int x, int y, String text, int colour, Object owner) {}
    public record Icon(int x, int y, ItemStack stack, Object owner) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Icon> icons = new ArrayList<>();
    public int fills;
    /** Host: the pose translation (AbstractContainerScreen draws labels and slots relative to its corner). */
    public int dx, dy;
    /** Host: the widget (or slot) drawing right now, so what it draws can be told from the screen's own text. */
    public Object owner;
    private int[] scissor;

    public void m_280509_(int x1, int y1, int x2, int y2, int colour) {
        fills++;
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colourTop, int colourBottom) {
        fills++;
    }

    public int m_280056_(Font font, String s, int x, int y, int colour, boolean shadow) {
        int w = font.m_92895_(s);
        if (visible(x + dx, y + dy, w, 8)) texts.add(new Text(x + dx, y + dy, s, colour, owner));
        return x + w + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component c, int x, int y, int colour, boolean shadow) {
        return m_280056_(font, c.getString(), x, y, colour, shadow);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (visible(x + dx, y + dy, 16, 16)) icons.add(new Icon(x + dx, y + dy, stack, owner));
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        scissor = new int[]{x1 + dx, y1 + dy, x2 + dx, y2 + dy};
    }

    public void m_280618_() {
        scissor = null;
    }

    private boolean visible(int x, int y, int w, int h) {
        return scissor == null || (x + w > scissor[0] && x < scissor[2] && y + h > scissor[1] && y < scissor[3]);
    }
}
