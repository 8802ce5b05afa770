// Stand-in for Minecraft's MutableComponent: a plain host class for running the mod here, not the real one.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    public final String literal;      // null for a translatable component
    public final String key;          // translation key, null for a literal
    public final Object[] args;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    public MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override public String contentsString() { return literal != null ? literal : Lang.format(key, args); }
    @Override public Style m_7383_() { return style; }
    @Override public List<Component> m_7360_() { return siblings; }
    @Override public MutableComponent m_6879_() { return new MutableComponent(literal, key, args); }

    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    public MutableComponent m_6270_(Style s) { style = s; return this; }
    public MutableComponent m_130938_(UnaryOperator<Style> op) { style = op.apply(style); return this; }
    public MutableComponent m_130940_(ChatFormatting f) { style = style.m_131140_(f); return this; }
    public MutableComponent m_130944_(ChatFormatting... fs) { for (ChatFormatting f : fs) m_130940_(f); return this; }

    /**
     * toString returns the rendered text here, unlike the game's MutableComponent, whose toString
     * prints the contents, style and siblings for debugging.
     */
    @Override public String toString() { return getString(); }
}
