// Stand-in for Minecraft's AbstractWidget: a plain host class for running the mod here, not the real one.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;

public abstract class AbstractWidget implements GuiEventListener {
}
