// Stand-in for Minecraft's ClickEvent: a plain host class for running the mod here, not the real one.
package net.minecraft.network.chat;

public class ClickEvent {
}
