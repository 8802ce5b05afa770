// Stand-in for Minecraft's Component: a plain host class for running the mod here, not the real one.
package net.minecraft.network.chat;

public interface Component {
}
