// Stand-in for Forge's NetworkHooks: a plain host class for running the mod here, not the real one.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.standin.ForgeHost;

public class NetworkHooks {

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) { openScreen(player, provider, buf -> buf.m_130064_(pos)); }

    /**
     * Server: closes the open menu, creates the new one with the next window id, makes it the player's containerMenu and
     * fires PlayerContainerEvent.Open. Client (when this process's client is that player): builds the client menu through
     * the menu type's factory from the extra data and opens the screen registered in MenuScreens.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) return;
        if (player.f_36096_ != player.f_36095_) player.m_6915_();
        player.m_9217_();
        int windowId = player.f_8940_;
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraDataWriter.accept(extraData);
        if (extraData.readableBytes() > 32600) throw new IllegalArgumentException("Invalid PacketBuffer for openGui, found " + extraData.readableBytes() + " bytes");
        AbstractContainerMenu menu = provider.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) return;
        MenuType<?> type = menu.m_6772_();
        Component title = provider.m_5446_();
        player.f_36096_ = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, menu));

        if (ForgeHost.clientPlayer() == null) ForgeHost.setClientPlayer(player);
        if (ForgeHost.clientPlayer() != player) return; // that player's screen opens on another machine
        AbstractContainerMenu clientMenu = type.create(windowId, player.m_150109_(), new FriendlyByteBuf(extraData.toByteArray()));
        menu.hostRemote = clientMenu;
        menu.m_38946_();
        MenuScreens.open(type, clientMenu, player.m_150109_(), title);
    }
}
