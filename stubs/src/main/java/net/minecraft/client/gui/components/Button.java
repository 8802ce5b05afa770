// Stand-in for Minecraft's Button: a plain host class for running the mod here, not the real one.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public static final CreateNarration f_252438_ = Supplier::get;
    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** onPress */
    public void m_5691_() {
        onPress.m_93750_(this);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Enter, space and keypad Enter press a focused button, as in the game.
        if (f_93623_ && f_93624_ && (key == 257 || key == 32 || key == 335)) {
            // No press sound plays here, unlike the game's button, which plays one before calling
            // onPress.
            m_5691_();
            return true;
        }
        return false;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        // Flat filled rectangles replace the game's textured button sprite, and the narration
        // factory the constructor receives is ignored.
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, f_93623_ ? 0xFF6F6F6F : 0xFF2F2F2F);
        var font = Minecraft.m_91087_().f_91062_;
        String s = font.m_92834_(m_6035_().getString(), f_93618_ - 4);
        g.m_280056_(font, s, x + (f_93618_ - font.m_92895_(s)) / 2, y + (f_93619_ - 8) / 2,
                f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    public interface OnPress {
        void m_93750_(Button button);
    }

    public interface CreateNarration {
        Component create(Supplier<Component> defaultNarration);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;
        private Tooltip tooltip;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252794_(int x, int y) { this.x = x; this.y = y; return this; }

        public Builder m_253046_(int width, int height) { this.width = width; this.height = height; return this; }

        public Builder m_252987_(int x, int y, int width, int height) { return m_252794_(x, y).m_253046_(width, height); }

        public Button m_253136_() {
            Button b = new Button(x, y, width, height, message, onPress, f_252438_);
            b.m_257544_(tooltip);
            return b;
        }
    }
}
