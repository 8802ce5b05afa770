// Stand-in for Minecraft's MenuScreens: a plain host class for running the mod here, not the real one.
package net.minecraft.client.gui.screens;

public class MenuScreens {
}
