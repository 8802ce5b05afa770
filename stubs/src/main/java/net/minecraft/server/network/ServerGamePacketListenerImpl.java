// Stand-in for Minecraft's ServerGamePacketListenerImpl: a plain host class for running the mod here, not the real one.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;

/** The player's connection: packets sent to the client are kept; chat and titles reach the player's log. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_; // player
    public final List<Packet> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
    }

    /** send */
    public void m_9829_(Packet packet) {
        sent.add(packet);
        if (sent.size() > 200) sent.remove(0);
        if (packet instanceof ClientboundSetTitleTextPacket p) f_9743_.hostReceive("title", p.m_178756_().getString());
        else if (packet instanceof ClientboundSetSubtitleTextPacket p) f_9743_.hostReceive("subtitle", p.m_178757_().getString());
        else if (packet instanceof ClientboundSystemChatPacket p)
            f_9743_.hostReceive(p.f_237849_() ? "actionbar" : null, p.f_237848_().getString());
    }
}
