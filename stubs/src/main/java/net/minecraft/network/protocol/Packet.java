// Stand-in for Minecraft's Packet: a plain host class for running the mod here, not the real one.
package net.minecraft.network.protocol;

public interface Packet {
}
