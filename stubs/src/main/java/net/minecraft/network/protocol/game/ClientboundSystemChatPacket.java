// Stand-in for Minecraft's ClientboundSystemChatPacket: a plain host class for running the mod here, not the real one.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSystemChatPacket implements Packet {
}
