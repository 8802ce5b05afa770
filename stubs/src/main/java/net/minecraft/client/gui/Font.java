// Stand-in for Minecraft's Font: a plain host class for running the mod here, not the real one.
package net.minecraft.client.gui;

public class Font {
}
