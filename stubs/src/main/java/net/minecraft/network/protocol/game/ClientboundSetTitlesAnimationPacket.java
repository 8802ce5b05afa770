// Stand-in for Minecraft's ClientboundSetTitlesAnimationPacket: a plain host class for running the mod here, not the real one.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetTitlesAnimationPacket implements Packet {
    public final int fadeIn, stay, fadeOut; // ticks

    public ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) {
        this.fadeIn = fadeIn; this.stay = stay; this.fadeOut = fadeOut;
    }
}
