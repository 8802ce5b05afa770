// Stand-in for the Ninshu Origins mod: server-to-client request to open the proficiency screen, not the real one.
package net.saberart.ninshuorigins.client.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.saberart.ninshuorigins.client.gui.screens.ProficiencySelectScreen;

public class SCOpenProficiencyPacket {
    public static void encode(SCOpenProficiencyPacket m, FriendlyByteBuf buf) {}

    public static SCOpenProficiencyPacket decode(FriendlyByteBuf buf) {
        return new SCOpenProficiencyPacket();
    }

    public static void handle(SCOpenProficiencyPacket m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> Minecraft.m_91087_().m_91152_(new ProficiencySelectScreen())));
        ctx.get().setPacketHandled(true);
    }
}
