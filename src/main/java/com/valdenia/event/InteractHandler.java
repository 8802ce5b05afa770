/*
 * Cancels a right-click on a living entity made while holding a loot wand or jutsu codex, then, on
 * the server only, passes the stack, player, target and hand to that item's static handleEntity.
 * Other items and non-living targets pass through untouched.
 */
package com.valdenia.event;

import com.valdenia.item.JutsuCodexItem;
import com.valdenia.item.LootWandItem;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * High-priority right-click-on-entity interception for the loot wand and jutsu codex:
 * cancels the interaction and routes it to the held item's own entity handler.
 */
@Mod.EventBusSubscriber(modid = "valdenia")
public final class InteractHandler {

    private InteractHandler() {}

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        ItemStack held = event.getItemStack();
        if (!(held.m_41720_() instanceof LootWandItem) && !(held.m_41720_() instanceof JutsuCodexItem)) return;
        if (!(event.getTarget() instanceof LivingEntity target)) return;

        Player player = event.getEntity();
        // Cancelling before the client-side return means both client and server swallow the click;
        // only the server goes on to run the item logic.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);

        if (player.m_9236_().f_46443_) return;

        if (held.m_41720_() instanceof LootWandItem) {
            LootWandItem.handleEntity(held, player, target, event.getHand());
        } else {
            JutsuCodexItem.handleEntity(held, player, target, event.getHand());
        }
    }
}
