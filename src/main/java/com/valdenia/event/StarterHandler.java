package com.valdenia.event;

import com.valdenia.ninshu.StarterRules;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Marks a player the moment they right-click NinShu Origins' Starter item. Detection is by
 * the item's class name, so there is no hard link to NinShu Origins. Only active while
 * StarterRules is enabled.
 */
@Mod.EventBusSubscriber(modid = "valdenia")
public final class StarterHandler {

    /**
     * Compared to the held item's exact runtime class name, so a subclass of this item does not
     * match.
     */
    private static final String STARTER_CLASS =
            "net.saberart.ninshuorigins.common.item.starter.StarterItem";

    private StarterHandler() {}

    /**
     * At LOWEST priority this runs after other listeners. A click that an earlier listener
     * cancelled is not delivered here and marks nothing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRightClick(PlayerInteractEvent.RightClickItem event) {
        if (!StarterRules.enabled) return;
        if (event.getLevel().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        if (!STARTER_CLASS.equals(event.getItemStack().m_41720_().getClass().getName())) return;

        StarterRules.markStarterUsed(sp);
    }
}
