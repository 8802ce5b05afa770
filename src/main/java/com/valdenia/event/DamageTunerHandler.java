package com.valdenia.event;

import com.valdenia.item.DamageTunerItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Routes Damage Tuner right-clicks on living entities to the tuner GUI
 * (permission level 2 required).
 */
@Mod.EventBusSubscriber(modid = "valdenia")
public final class DamageTunerHandler {

    private DamageTunerHandler() {}

    // Both entity-interact hooks are handled the same way.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        handle(event, event.getTarget());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        handle(event, event.getTarget());
    }

    private static void handle(PlayerInteractEvent event, Entity target) {
        if (event.getLevel().f_46443_) return; // server-authoritative
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Below permission level 2 the click falls through to normal interaction.
        if (!player.m_20310_(2)) return;
        if (!(event.getItemStack().m_41720_() instanceof DamageTunerItem)) return;
        if (!(target instanceof LivingEntity living)) return;

        // Consume the interaction and open the GUI instead.
        event.setCanceled(true);
        DamageTunerItem.open(player, living);
    }
}
