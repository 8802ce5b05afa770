package com.valdenia.event;

import com.valdenia.item.JutsuCodexItem;
import com.valdenia.item.LootWandItem;
import com.valdenia.quest.NinjaQuests;
import com.valdenia.quest.QuestBridge;
import com.valdenia.tutorial.Tutorial;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Right-click a summoned ninja with an empty hand -> they hand you a mission from the quest
 * catalogue. A ninja that is targeting you won't.
 *
 * <p>A <b>Quest Giver</b> tries to assign several missions and has a short re-ask cooldown;
 * a regular summoned ninja assigns at most one, with a longer cooldown ({@link NinjaQuests#cooldownLeft}).
 */
@Mod.EventBusSubscriber(modid = "valdenia")
public final class NinjaQuestHandler {

    private NinjaQuestHandler() {}

    /**
     * LOW priority, and the handler does not receive cancelled events. A click already cancelled
     * by InteractHandler or QuestGiverHandler never gets here.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        // EntityInteract fires once per hand. Acting only on the main hand keeps a single click
        // from asking twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!NinjaQuests.enabled) return;
        Player player = event.getEntity();
        if (player.m_5833_() || player.m_6144_()) return;               // spectator / sneaking = don't intervene
        // Any held item ends the handler here, so only an empty main hand asks for a mission.
        if (!event.getItemStack().m_41619_()) {
            Item held = event.getItemStack().m_41720_();
            if (held instanceof LootWandItem || held instanceof JutsuCodexItem) return;
            return;
        }
        // empty hand -> check for a ninja

        if (!(event.getTarget() instanceof Mob ninja)) return;
        if (!NinjaQuests.isSummoned(ninja)) return;

        boolean giver = NinjaQuests.isQuestGiver(ninja);
        // A Quest Giver still hands out missions to a player it is targeting.
        if (!giver && ninja.m_5448_() == player) return;                 // won't give a mission to its target
        if (player.m_9236_().f_46443_) {                                  // client: swallow so nothing else fires
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        // If the bridge is unavailable, the click is left uncancelled and no cooldown starts.
        if (!QuestBridge.available()) return;

        // A Quest Giver has a shorter re-ask cooldown than a regular ninja.
        long cooldownMs = giver ? 3_000L : 20_000L;
        long wait = NinjaQuests.cooldownLeft(player.m_20148_(), cooldownMs);
        if (wait > 0L) {
            // The wait is rounded up to whole seconds: 1 ms shows "1s" and 1001 ms shows "2s".
            player.m_5661_(Component.m_237113_("Wait " + ((wait + 999L) / 1000L) + "s before asking for another mission.")
                    .m_130940_(ChatFormatting.GRAY), true);
            // During the cooldown the click is still consumed, so it does not fall through to
            // other handlers.
            event.setCanceled(true); event.setCancellationResult(InteractionResult.CONSUME);
            return;
        }

        // Make sure the catalogue yields a quest before consuming the click and starting the cooldown.
        if (QuestBridge.randomQuestId(player.m_217043_()) == null) return;    // can't reach the catalogue -> do nothing
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);
        // The cooldown starts here, even if every add below fails.
        NinjaQuests.noteAsk(player.m_20148_());

        // A Quest Giver makes up to 8 attempts; a regular ninja makes one.
        int attempts = giver ? 8 : 1;
        int added = 0;
        String lastName = null;
        // Each attempt draws a fresh random id. A null id ends the loop early.
        for (int i = 0; i < attempts; i++) {
            String questId = QuestBridge.randomQuestId(player.m_217043_());
            if (questId == null) break;
            if (QuestBridge.addQuest(player, questId)) {
                added++;
                lastName = QuestBridge.questName(questId);
            } else if (!giver) break;          // a regular ninja tries once; the giver keeps trying
        }
        // A taken quest, or even a failed try, counts for the tutorial.
        if (added > 0 && player instanceof ServerPlayer sp) Tutorial.noteQuestTaken(sp);
        // Zero added quests covers every failed attempt, and all such cases get the "full"
        // message.
        if (added == 0) {
            if (player instanceof ServerPlayer sp) Tutorial.noteQuestTaken(sp);
            player.m_5661_(Component.m_237113_("Your mission log is full.").m_130940_(ChatFormatting.YELLOW), true);
        } else if (added == 1) {
            // With exactly one quest added, lastName holds that quest's name.
            player.m_5661_(Component.m_237113_("Mission assigned: ").m_130940_(ChatFormatting.GREEN)
                    .m_7220_(Component.m_237113_(lastName).m_130940_(ChatFormatting.WHITE)), false);
        } else {
            player.m_5661_(Component.m_237113_("Assigned " + added + " missions - open your Quest Scroll.")
                    .m_130940_(ChatFormatting.GREEN), false);
        }
    }
}
