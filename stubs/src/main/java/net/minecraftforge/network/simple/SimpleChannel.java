// Stand-in for Forge's SimpleChannel: a plain host class for running the mod here, not the real one.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.standin.ForgeHost;

/**
 * Messages are encoded with their index into a FriendlyByteBuf and decoded from a copy of its bytes on the other side,
 * in this process (client and server share it, as in single player), then handed to the handler.
 */
public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        Message<MSG> m = new Message<>(index, messageType, encoder, decoder, messageConsumer);
        if (byIndex.putIfAbsent(index, m) != null) throw new IllegalArgumentException("Channel " + name + ": duplicate message index " + index);
        byType.put(messageType, m);
    }

    /** Client to server: the sender is the client's player (ForgeHost.clientPlayer()). */
    public <MSG> void sendToServer(MSG message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, ForgeHost.clientPlayer());
    }

    /** Server to client: handled on the one client of this process when the target reaches its player. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        ServerPlayer client = ForgeHost.clientPlayer();
        if (client != null && !target.reaches(client)) return;
        deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    @SuppressWarnings("unchecked")
    private <MSG> void deliver(MSG message, NetworkDirection direction, ServerPlayer sender) {
        Message<MSG> out = (Message<MSG>) byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Channel " + name + ": unregistered message " + message.getClass().getName());
        FriendlyByteBuf wire = new FriendlyByteBuf();
        wire.writeByte(out.index);
        out.encoder.accept(message, wire);

        FriendlyByteBuf received = new FriendlyByteBuf(wire.toByteArray());
        Message<Object> in = (Message<Object>) byIndex.get(received.readByte() & 0xFF);
        Object decoded = in.decoder.apply(received);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        in.handler.accept(decoded, () -> context);
    }

    @Override
    public String toString() { return "SimpleChannel[" + name + "]"; }
}
