// Stand-in for Minecraft's Button: a plain host class for running the mod here, not the real one.
package net.minecraft.client.gui.components;

public class Button extends AbstractWidget {
}
