package com.valdenia.event;

import com.valdenia.ryo.RyoBridge;
import com.valdenia.ryo.RyoFeatures;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Auto-deposit: when AutoDeposit is on and a player picks up ryo coins of a bankable
 * denomination, the value is added to their balance instead of the inventory. If the
 * deposit fails we do nothing and the coins go into the inventory as normal.
 */
@Mod.EventBusSubscriber(modid = "valdenia")
public final class RyoPickupHandler {

    private RyoPickupHandler() {}

    @SubscribeEvent
    public static void onPickup(EntityItemPickupEvent event) {
        if (!RyoFeatures.autoDeposit) return;
        // Only ServerPlayer pickups are handled, and only when the f_46443_ check on the player's
        // level is false.
        if (!(event.getEntity() instanceof ServerPlayer sp) || sp.m_9236_().f_46443_) return;

        ItemStack pick = event.getItem().m_32055_();
        int value = RyoBridge.coinValue(pick);
        // Items with a coin value of zero or less are not coins and are left alone.
        if (value <= 0) return;
        // Only deposit denominations the bank accepts; anything else stays in the inventory.
        if (!RyoFeatures.banks(pick)) return;

        int balance = RyoBridge.addRyo(sp, value);   // returns the new balance on success
        if (balance < 0) return;                     // deposit failed -> inventory item

        // The item is removed and the pickup cancelled only after a successful deposit, so a
        // failed deposit never loses the coins.
        event.getItem().m_146870_();
        event.setCanceled(true);

        sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_11871_,
                SoundSource.PLAYERS, 0.25f, 1.6f);
        // A value of 50 with a new balance of 1200 shows "+50 Ryo   balance 1200" on the action
        // bar.
        sp.m_5661_(
                Component.m_237113_("+" + value + " Ryo").m_130940_(ChatFormatting.GOLD)
                        .m_7220_(Component.m_237113_("   balance " + balance).m_130940_(ChatFormatting.GRAY)),
                /* actionBar= */ true);
    }
}
