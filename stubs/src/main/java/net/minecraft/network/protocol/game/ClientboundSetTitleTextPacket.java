// Stand-in for Minecraft's ClientboundSetTitleTextPacket: a plain host class for running the mod here, not the real one.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class ClientboundSetTitleTextPacket implements Packet {
    private final Component text;

    public ClientboundSetTitleTextPacket(Component text) { this.text = text; }

    public Component m_178756_() { return text; }
}
