/*
 * Carries a player UUID and a chat Component from server to client: encode writes the id then the
 * name, decode reads them in that order, and handle queues a task that passes both to
 * RankNameClient.receive.
 */
package com.valdenia.net;

import com.valdenia.client.RankNameClient;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: one player's Boss Control rank name, handed to
 * {@link RankNameClient} on the client side.
 */
public record RankNamePacket(UUID id, Component name) {

    public static void encode(RankNamePacket m, FriendlyByteBuf buf) {
        buf.m_130077_(m.id);
        buf.m_130083_(m.name);
    }

    public static RankNamePacket decode(FriendlyByteBuf buf) {
        return new RankNamePacket(buf.m_130259_(), buf.m_130238_());
    }

    public static void handle(RankNamePacket m, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier only runs on the client dist, so RankNameClient is never loaded on a
        // dedicated server.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        RankNameClient.receive(m.id, m.name)));
        ctx.get().setPacketHandled(true);
    }
}
