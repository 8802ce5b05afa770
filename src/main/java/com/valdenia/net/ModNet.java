/*
 * register() builds one SimpleChannel named valdenia:main and binds four message records to it,
 * each through static encode, decode and handle methods. CHANNEL stays null until register() runs.
 * Each handler in this class queues its work with enqueueWork, reads the sender inside the task
 * and stops there when it is null, then marks the packet handled at once. JutsuTune's handler also
 * rewrites JutsuTuning's shared static state.
 */
package com.valdenia.net;

import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.jutsu.JutsuTuning;
import com.valdenia.tebex.TebexRewards;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Central mod networking channel.
 *
 * The {@link MenuButton} packet is sent by the client when the player clicks an
 * action button on an open menu. The server re-checks permission and dispatches
 * to the open menu's button handler.
 */
public final class ModNet {

    /**
     * Both acceptance predicates compare the peer's version string to this one with equals, so a
     * peer reporting anything other than "1" is refused; change it whenever message ids or wire
     * layouts change.
     */
    private static final String VERSION = "1";
    public static SimpleChannel CHANNEL;

    private ModNet() {}

    public static void register() {
        CHANNEL = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("valdenia", "main"),
                () -> VERSION,
                VERSION::equals,
                VERSION::equals);
        // Discriminators 0 to 3 must map to the same classes on client and server, since the id
        // alone picks the decoder on arrival.
        CHANNEL.registerMessage(0, MenuButton.class,
                MenuButton::encode, MenuButton::decode, MenuButton::handle);
        CHANNEL.registerMessage(1, RankNamePacket.class,
                RankNamePacket::encode, RankNamePacket::decode, RankNamePacket::handle);
        CHANNEL.registerMessage(2, JutsuTune.class,
                JutsuTune::encode, JutsuTune::decode, JutsuTune::handle);
        CHANNEL.registerMessage(3, TebexPick.class,
                TebexPick::encode, TebexPick::decode, TebexPick::handle);
    }

    /** Client → server: a player chose an option from the Tebex rank picker. */
    public record TebexPick(int index) {
        public static void encode(TebexPick m, FriendlyByteBuf buf) {
            buf.m_130130_(m.index);
        }

        public static TebexPick decode(FriendlyByteBuf buf) {
            return new TebexPick(buf.m_130242_());
        }

        public static void handle(TebexPick m, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            c.enqueueWork(() -> {
                ServerPlayer sp = c.getSender();
                if (sp == null) return;
                // The index is forwarded exactly as the client sent it; this handler applies no
                // range check of its own.
                TebexRewards.choose(sp, m.index());
            });
            // This is set outside the queued task, so the packet counts as handled even when the
            // task later returns early.
            c.setPacketHandled(true);
        }
    }

    /**
     * Client → server: live-tune the ninjutsu engine. OP only. op: 0 cdMult,
     * 1 dmgMult, 2 cdOp (key + value ticks, value &lt;= 0 clears), 3 reset;
     * 4 dmgOp (key + value, 1.0 clears). Marks the saved data dirty.
     */
    public record JutsuTune(int op, String key, double value) {
        public static void encode(JutsuTune m, FriendlyByteBuf buf) {
            buf.m_130130_(m.op);
            // A null key goes on the wire as an empty string, so decode never yields null and ops
            // 2 and 4 then use that empty string as the map key.
            buf.m_130070_(m.key == null ? "" : m.key);
            buf.writeDouble(m.value);
        }

        public static JutsuTune decode(FriendlyByteBuf buf) {
            return new JutsuTune(buf.m_130242_(), buf.m_130277_(), buf.readDouble());
        }

        public static void handle(JutsuTune m, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            c.enqueueWork(() -> {
                ServerPlayer sp = c.getSender();
                // m_20194_() must be non-null here because the final step passes it to
                // ValdeNiaSavedData.get.
                if (sp == null || !sp.m_20310_(2) || sp.m_20194_() == null) return;
                switch (m.op()) {
                    case 0 -> JutsuTuning.cooldownMult =
                            JutsuTuning.clampMult(m.value());
                    case 1 -> JutsuTuning.damageMult =
                            JutsuTuning.clampMult(m.value());
                    case 2 -> {
                        // Math.round turns 0.4 into 0, which removes the override, and 0.5 into 1,
                        // which stores a one-tick override; negative values also remove it.
                        int ticks = (int) Math.round(m.value());
                        if (ticks > 0) JutsuTuning.cdOverride.put(m.key(), ticks);
                        else JutsuTuning.cdOverride.remove(m.key());
                    }
                    case 3 -> JutsuTuning.reset();
                    case 4 -> {
                        double d = JutsuTuning.clampMult(m.value());
                        // After clampMult, a value within 0.0001 of 1.0, such as 1.00005, counts
                        // as neutral and drops the key instead of storing it.
                        if (Math.abs(d - 1.0) > 0.0001) JutsuTuning.dmgOverride.put(m.key(), d);
                        else JutsuTuning.dmgOverride.remove(m.key());
                    }
                    default -> {
                        // Returning from the lambda skips the saved-data call below, so only ops 0
                        // to 4 reach it.
                        return;
                    }
                }
                ValdeNiaSavedData.get(sp.m_20194_()).m_77762_();
            });
            c.setPacketHandled(true);
        }
    }

    /** Client → server: a player clicked button {@code id} on the open menu. */
    public record MenuButton(int id) {

        public static void encode(MenuButton m, FriendlyByteBuf buf) {
            buf.m_130130_(m.id);
        }

        public static MenuButton decode(FriendlyByteBuf buf) {
            return new MenuButton(buf.m_130242_());
        }

        public static void handle(MenuButton m, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            c.enqueueWork(() -> {
                ServerPlayer sp = c.getSender();
                if (sp == null || sp.f_36096_ == null) return;
                if (!sp.m_20310_(2)) return;
                sp.f_36096_.m_6366_(sp, m.id());
                sp.f_36096_.m_38946_();
            });
            c.setPacketHandled(true);
        }
    }
}
