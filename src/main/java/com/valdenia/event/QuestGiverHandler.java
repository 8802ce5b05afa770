package com.valdenia.event;

import com.valdenia.item.QuestGiverItem;
import com.valdenia.quest.NinjaQuests;
import com.valdenia.quest.QuestGiver;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shift+right-click a Quest Giver with the Quest Giver item to strip that status. Both
 * {@code EntityInteract} and {@code EntityInteractSpecific} are handled, so the click is
 * cancelled whichever event reaches it.
 */
@Mod.EventBusSubscriber(modid = "valdenia")
public final class QuestGiverHandler {

    private QuestGiverHandler() {}

    /**
     * HIGHEST priority means this cancel stops later handlers that don't receive cancelled events,
     * such as NinjaQuestHandler.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        tryRemove(event, event.getTarget());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        tryRemove(event, event.getTarget());
    }

    /**
     * The checks run in order: main hand, sneaking, held item, the permission check at level 2,
     * and finally the Quest Giver test. Any failed check leaves the event untouched.
     */
    private static void tryRemove(PlayerInteractEvent event, Entity target) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        Player player = event.getEntity();
        if (!player.m_6144_()) return;                                    // sneaking only
        if (!(event.getItemStack().m_41720_() instanceof QuestGiverItem)) return;
        if (!player.m_20310_(2)) return;
        if (!NinjaQuests.isQuestGiver(target)) return;                    // not a Quest Giver -> leave the click alone

        event.setCanceled(true);
        // The click is cancelled on both client and server, and the result is chosen by side.
        event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().f_46443_));
        if (player.m_9236_().f_46443_) return;

        if (target.m_213877_()) return;                                   // already removed (both events fire)

        // A message is sent only when remove reports success. Otherwise the click is silently
        // consumed.
        if (QuestGiver.remove(target)) {
            player.m_5661_(Component.m_237113_("Quest Giver removed.").m_130940_(ChatFormatting.YELLOW), true);
        }
    }
}
