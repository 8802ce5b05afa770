// Stand-in for Minecraft's GuiEventListener: a plain host class for running the mod here, not the real one.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }

    default boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }

    default boolean m_7933_(int key, int scan, int mods) { return false; }

    default boolean m_5534_(char c, int mods) { return false; }

    void m_93692_(boolean focused);

    boolean m_93696_();
}
