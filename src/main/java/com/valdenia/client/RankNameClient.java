package com.valdenia.client;

import com.valdenia.rank.RankDisplay;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of the ninja rank nametag: holds a {@link RankDisplay} map of the
 * server's formatted names and applies them as the player display name through the
 * NameFormat event, with zero mixins.
 */
@Mod.EventBusSubscriber(modid = "valdenia", value = Dist.CLIENT)
public final class RankNameClient {

    private RankNameClient() {
    }

    public static void receive(UUID id, Component name) {
        // The entry is stored even with no world loaded, so the next NameFormat event for that
        // player still picks it up.
        RankDisplay.NAMES.put(id, name);
        Minecraft mc = Minecraft.m_91087_();
        // With f_91073_ null there is no entity to refresh now.
        if (mc.f_91073_ == null) {
            return;
        }
        // A player who is not currently loaded gets the name later, on their next NameFormat
        // event.
        Player p = mc.f_91073_.m_46003_(id);
        if (p != null) {
            // Re-fire the NameFormat event so the new map entry is picked up,
            // then read the display name back.
            p.refreshDisplayName();
            p.m_5446_();
        }
    }

    /** Replaces vanilla's display-name fallback; a map entry always wins. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onNameFormat(PlayerEvent.NameFormat e) {
        // At LOWEST priority this runs after earlier listeners, so a map entry replaces their
        // name. Without an entry, their result stands. Only client-side players: where client and
        // server share one process, the server's players keep the name the server formats.
        if (!e.getEntity().m_9236_().f_46443_) return;
        Component c = RankDisplay.NAMES.get(e.getEntity().m_20148_());
        if (c != null) {
            e.setDisplayname(c);
        }
    }
}
