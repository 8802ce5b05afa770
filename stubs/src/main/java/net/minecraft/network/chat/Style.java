// Stand-in for Minecraft's Style: a plain host class for running the mod here, not the real one.
package net.minecraft.network.chat;

public class Style {
}
