// Stand-in for the Ninshu Origins mod: server-to-client update of one jutsu cooldown shown on the HUD, not the real one.
package net.saberart.ninshuorigins.client.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SCJutsuSyncPacket {
    /** The client HUD's cooldowns (ticks) by cooldown tag. */
    public static final Map<String, Integer> HUD = new ConcurrentHashMap<>();

    private final String tag;
    private final int value;

    public SCJutsuSyncPacket(String tag, int value) {
        this.tag = tag;
        this.value = value;
    }

    public static void encode(SCJutsuSyncPacket m, FriendlyByteBuf buf) {
        buf.m_130070_(m.tag);
        buf.m_130130_(m.value);
    }

    public static SCJutsuSyncPacket decode(FriendlyByteBuf buf) {
        return new SCJutsuSyncPacket(buf.m_130277_(), buf.m_130242_());
    }

    public static void handle(SCJutsuSyncPacket m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> HUD.put(m.tag, m.value));
        ctx.get().setPacketHandled(true);
    }
}
