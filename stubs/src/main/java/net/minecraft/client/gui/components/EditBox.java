// Stand-in for Minecraft's EditBox: a plain host class for running the mod here, not the real one.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field: value, cursor and selection, max length, filter, responder. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor, highlight;
    private boolean editable = true;
    private Predicate<String> filter = Objects::nonNull;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    public void m_257771_(Component hint) { this.hint = hint; }

    public void m_94186_(boolean editable) { this.editable = editable; }

    public String m_94155_() { return value; }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            changed();
        }
    }

    /** setValue: ignored if the filter rejects it; fires the responder like typing does. */
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = highlight = value.length();
        changed();
    }

    /** tick: only the cursor blink in the game; nothing to do here. */
    public void m_94120_() {}

    public boolean m_94204_() {
        return f_93624_ && m_93696_() && editable;
    }

    /** Host: select the whole text, as Ctrl+A does. */
    public void selectAll() {
        highlight = 0;
        cursor = value.length();
    }

    /** insertText: replaces the selection at the cursor, cut to the max length, if the filter allows the result. */
    public void insertText(String text) {
        // Unlike the game's box, which first strips characters not allowed in chat, the inserted
        // text is checked only by the filter predicate.
        int a = Math.min(cursor, highlight), b = Math.max(cursor, highlight);
        int room = maxLength - value.length() + (b - a);
        String s = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        String next = value.substring(0, a) + s + value.substring(b);
        if (!filter.test(next)) return;
        value = next;
        cursor = highlight = a + s.length();
        changed();
    }

    private void delete(int dir) {
        if (cursor != highlight) {
            insertText("");
            return;
        }
        int at = dir < 0 ? cursor - 1 : cursor;
        if (at < 0 || at >= value.length()) return;
        String next = value.substring(0, at) + value.substring(at + 1);
        if (!filter.test(next)) return;
        value = next;
        cursor = highlight = at;
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (!m_94204_()) return false;
        // Only these six keys are handled; the game's box also supports Shift selection, word
        // jumps, Ctrl+A and clipboard copy, cut and paste.
        switch (key) {
            case 259 -> delete(-1);                                         // backspace
            case 261 -> delete(1);                                          // delete
            case 262 -> cursor = highlight = Math.min(value.length(), cursor + 1); // right
            case 263 -> cursor = highlight = Math.max(0, cursor - 1);       // left
            case 268 -> cursor = highlight = 0;                             // home
            case 269 -> cursor = highlight = value.length();                // end
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        if (!m_94204_()) return false;
        if (c < ' ' || c == 127 || c == '\u00a7') return false;
        insertText(String.valueOf(c));
        return true;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        cursor = highlight = font.m_92834_(value, (int) mouseX - m_252754_() - 4).length();
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        int ty = y + (f_93619_ - 8) / 2;
        if (!value.isEmpty()) {
            // Only the start of the text is drawn, cut to fit; the game's box also scrolls to keep
            // the cursor in view and draws the cursor and selection, which this one never does.
            g.m_280056_(font, font.m_92834_(value, f_93618_ - 8), x + 4, ty, editable ? 0xFFE0E0E0 : 0xFF707070, true);
        } else if (hint != null && !m_93696_()) {
            g.m_280614_(font, hint, x + 4, ty, 0xFF808080, false);
        }
    }

    @Override
    public String hostLabel() {
        String s = super.hostLabel() + " value=\"" + value + "\"";
        if (value.isEmpty() && hint != null) s += " hint=\"" + hint.getString() + "\"";
        return editable ? s : s + " read-only";
    }
}
