// Stand-in for Minecraft's GuiEventListener: a plain host class for running the mod here, not the real one.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
