package com.valdenia.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/**
 * The one button every screen uses, drawn in the shared palette. Besides hover and the
 * disabled state, it can show a sticky {@code selected} flag of its own.
 *
 * <p>Styles:</p>
 * <ul>
 *   <li>{@link Style#ACCENT}: the primary action</li>
 *   <li>{@link Style#DANGER}: destructive actions</li>
 *   <li>{@link Style#GHOST}: flat, only framed while hovered</li>
 *   <li>{@link Style#NORMAL}: everything else</li>
 * </ul>
 */
public class UiButton extends Button {

    public enum Style { NORMAL, ACCENT, DANGER, GHOST }

    private Style style;
    private boolean selected;

    protected UiButton(int x, int y, int w, int h, Component msg, OnPress onPress, Style style) {
        super(x, y, w, h, msg, onPress, f_252438_);
        this.style = style;
    }

    /** A normal button with the label and press handler given first. */
    public static UiButton create(Component label, OnPress onPress, int x, int y, int w, int h) {
        return new UiButton(x, y, w, h, label, onPress, Style.NORMAL);
    }

    public static UiButton of(int x, int y, int w, int h, String text, OnPress onPress) {
        return new UiButton(x, y, w, h, Component.m_237113_(text), onPress, Style.NORMAL);
    }

    public static UiButton of(int x, int y, int w, int h, Component text, OnPress onPress) {
        return new UiButton(x, y, w, h, text, onPress, Style.NORMAL);
    }

    public static UiButton styled(int x, int y, int w, int h, String text, Style style, OnPress onPress) {
        return new UiButton(x, y, w, h, Component.m_237113_(text), onPress, style);
    }

    public UiButton style(Style s) {
        this.style = s;
        return this;
    }

    /** Marks the button as the picked option of a pick-one group. */
    public UiButton selected(boolean s) {
        this.selected = s;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Sets a hover tooltip. */
    public UiButton tip(String text) {
        m_257544_(Tooltip.m_257550_(Component.m_237113_(text)));
        return this;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_(), w = f_93618_, h = f_93619_;
        // Hover counts only while the button is active, so a disabled button never lights up.
        boolean hovered = m_198029_() && f_93623_;

        int top, bottom, edge, fg;
        // The disabled palette overrides both the style and the selected flag.
        if (!f_93623_) {
            top = 0xFF1A1F27;
            bottom = 0xFF151A21;
            edge = 0xFF262D38;
            fg = 0xFF5D6675;
        } else {
            switch (style) {
                case ACCENT:
                    top = hovered ? 0xFF5CBBFF : 0xFF3FA9F5;
                    bottom = hovered ? 0xFF3FA9F5 : 0xFF1B4E76;
                    edge = 0xFF7FD0FF;
                    fg = 0xFF06131E;
                    break;
                case DANGER:
                    top = hovered ? 0xFFF07A72 : 0xFF6E2A26;
                    bottom = hovered ? 0xFFC94A43 : 0xFF4A1C19;
                    edge = hovered ? 0xFFFF9B94 : 0xFF8E3A34;
                    fg = hovered ? 0xFF1A0908 : 0xFFE5615A;
                    break;
                case GHOST:
                    // Zero means fully transparent. An unhovered GHOST draws no frame at all and
                    // shows only its text.
                    top = hovered ? 0x33FFFFFF : 0;
                    bottom = hovered ? 0x22FFFFFF : 0;
                    edge = hovered ? 0xFF1B4E76 : 0;
                    fg = hovered ? 0xFFF2F5F9 : 0xFF8C97A8;
                    break;
                default:
                    // Only NORMAL buttons react to the selected flag. The other styles ignore it.
                    if (selected) {
                        top = 0xFF1B4E76;
                        bottom = 0xFF143C5C;
                        edge = 0xFF3FA9F5;
                        fg = 0xFFF2F5F9;
                    } else {
                        top = hovered ? 0xFF2B3543 : 0xFF1E242E;
                        bottom = hovered ? 0xFF202833 : 0xFF161B22;
                        edge = hovered ? 0xFF1B4E76 : 0xFF313A47;
                        fg = hovered ? 0xFFF2F5F9 : 0xFFDDE3EC;
                    }
                    break;
            }
        }

        // Everything except an unhovered GHOST gets the outline, body and top line.
        if (style != Style.GHOST || hovered) {
            // 1px dark outline, gradient body, coloured top line.
            g.m_280509_(x, y, x + w, y + h, 0xFF05070A);
            Ui.vgrad(g, x + 1, y + 1, w - 2, h - 2, top, bottom);
            g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, edge);
        }
        // Matches the palette above: the selection bar is shown only for the NORMAL style.
        if (selected && style == Style.NORMAL) {
            // A left-edge accent bar marks the currently picked option.
            g.m_280509_(x + 1, y + 1, x + 3, y + h - 1, 0xFF3FA9F5);
        }

        String text = m_6035_().getString();
        // Leaves 4 px of padding each side of the label.
        int textMax = w - 8;
        // (h - 8) / 2 centres 8 px text vertically. For example, h=20 gives 6.
        Ui.drawCentred(g, Minecraft.m_91087_().f_91062_,
                Ui.clip(Minecraft.m_91087_().f_91062_, text, textMax),
                x + w / 2, y + (h - 8) / 2, fg);
    }
}
