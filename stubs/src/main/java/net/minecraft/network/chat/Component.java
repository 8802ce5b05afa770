// Stand-in for Minecraft's Component: a plain host class for running the mod here, not the real one.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    String contentsString(); // host: own text without siblings (translation applied)
    Style m_7383_();
    List<Component> m_7360_();

    default String getString() {
        StringBuilder sb = new StringBuilder(contentsString());
        for (Component c : m_7360_()) sb.append(c.getString());
        return sb.toString();
    }

    default MutableComponent m_6881_() {
        MutableComponent c = m_6879_();
        c.m_6270_(m_7383_());
        for (Component s : m_7360_()) c.m_7220_(s.m_6881_());
        return c;
    }

    MutableComponent m_6879_();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text == null ? "null" : text, null, new Object[0]); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent m_237119_() { return new MutableComponent("", null, new Object[0]); }
}
