// Stand-in for the Ninshu Origins mod: client-to-server click of a button of the open menu, not the real one.
package net.saberart.ninshuorigins.client.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record CSMenuButtonPacket(int id) {
    public static void encode(CSMenuButtonPacket m, FriendlyByteBuf buf) {
        buf.m_130130_(m.id);
    }

    public static CSMenuButtonPacket decode(FriendlyByteBuf buf) {
        return new CSMenuButtonPacket(buf.m_130242_());
    }

    public static void handle(CSMenuButtonPacket m, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            if (sp != null && sp.f_36096_.m_6875_(sp)) sp.f_36096_.hostHandleButton(sp, m.id);
        });
        c.setPacketHandled(true);
    }
}
