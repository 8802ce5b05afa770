// Stand-in for Minecraft's ClientboundSystemChatPacket: a plain host class for running the mod here, not the real one.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** content, overlay (true = action bar) */
public record ClientboundSystemChatPacket(Component f_237848_, boolean f_237849_) implements Packet {
}
