// Stand-in for Minecraft's Screen: a plain host class for running the mod here, not the real one.
package net.minecraft.client.gui.screens;

public abstract class Screen {
}
