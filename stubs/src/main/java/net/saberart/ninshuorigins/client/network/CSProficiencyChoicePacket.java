// Stand-in for the Ninshu Origins mod: client-to-server choice of proficiencies, not the real one.
package net.saberart.ninshuorigins.client.network;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.saberart.ninshuorigins.common.capability.Player_Capability.PlayerVariables;
import net.saberart.ninshuorigins.common.utils.CapabilityUtils;

public record CSProficiencyChoicePacket(int mask) {
    public static void encode(CSProficiencyChoicePacket m, FriendlyByteBuf buf) {
        buf.m_130130_(m.mask);
    }

    public static CSProficiencyChoicePacket decode(FriendlyByteBuf buf) {
        return new CSProficiencyChoicePacket(buf.m_130242_());
    }

    /** Only the first choice counts. */
    public static void handle(CSProficiencyChoicePacket m, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            if (sp == null) return;
            PlayerVariables vars = CapabilityUtils.getPlayerVariables(sp);
            if (vars.Proficiency_Chosen) return;
            vars.setData("Proficiency_Mask", "java.lang.Integer", m.mask);
            vars.setData("Proficiency_Chosen", "java.lang.Boolean", true);
            vars.sync(sp);
            sp.m_213846_(Component.m_237113_("Your proficiencies are set."));
        });
        c.setPacketHandled(true);
    }
}
