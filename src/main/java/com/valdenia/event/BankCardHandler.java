/*
 * On the server, a right-click while holding a bank card is turned into a lookup for the nearest
 * ATM. A card is any item whose class or superclass has the card's class name. The item's normal
 * use is cancelled. The handler then searches the block entities of already loaded chunks around
 * the player for the closest one of the ATM class within range blocks. If that block entity is a
 * MenuProvider, its menu is opened; if nothing is found, a red action-bar message is shown.
 */
package com.valdenia.event;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;

/**
 * Bank-card QoL: while holding a card, right-click opens the NEAREST Ninshu
 * Origins ATM menu within range.
 *
 * Server-side only; Ninshu's classes are matched by name.
 */
@Mod.EventBusSubscriber(modid = "valdenia")
public final class BankCardHandler {

    private static final String CARD_CLASS =
            "net.saberart.ninshuorigins.common.item.misc.BankCard";
    private static final String ATM_BE_CLASS =
            "net.saberart.ninshuorigins.common.block.entities.ATMBlockEntity";

    /**
     * Both switches are static and volatile, so every click reads their current value.
     */
    public static volatile boolean enabled = true;
    public static volatile int range = 64;

    private BankCardHandler() {}

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickItem event) {
        if (!enabled) return;
        // The level is client-side here; only the server performs the lookup and opens menus.
        if (event.getLevel().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ItemStack held = event.getItemStack();
        if (held.m_41619_() || !isCard(held)) return;

        // The card's own use is replaced by the ATM lookup.
        event.setCanceled(true);

        BlockEntity atm = nearestAtm(player);
        if (atm == null) {
            // Passing true shows the text above the hotbar rather than in chat. It prints range
            // unclamped, even though the search uses at least 1.
            player.m_5661_(
                    Component.m_237113_("No ATM within " + range + " blocks.")
                            .m_130940_(ChatFormatting.RED), true);
            return;
        }
        // An ATM that is not a MenuProvider opens nothing, but the card use stays cancelled.
        if (atm instanceof MenuProvider provider) {
            // The ATM's position is sent to the client along with the menu-open packet.
            NetworkHooks.openScreen(player, provider, atm.m_58899_());
        }
    }

    private static boolean isCard(ItemStack stack) {
        // Match the card class by name anywhere in the item's class hierarchy.
        for (Class<?> c = stack.m_41720_().getClass(); c != null; c = c.getSuperclass()) {
            // Walking up the superclasses also matches subclasses of the card item.
            if (CARD_CLASS.equals(c.getName())) return true;
        }
        return false;
    }

    private static BlockEntity nearestAtm(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return null;

        BlockPos at = player.m_20183_();
        int r = Math.max(1, range);
        BlockEntity best = null;
        double bestDist = Double.MAX_VALUE;

        // Walk the block entities chunk by chunk instead of scanning every
        // block position in range.
        int cr = (r >> 4) + 1;
        // With range 64, cr = 64 >> 4 + 1 = 5, so an 11 by 11 grid of chunks around the player's
        // chunk is searched. The extra ring covers the player's offset within their own chunk.
        int cx = at.m_123341_() >> 4;
        int cz = at.m_123343_() >> 4;
        for (int dx = -cr; dx <= cr; dx++) {
            for (int dz = -cr; dz <= cr; dz++) {
                // Skipping unloaded chunks keeps the lookup from loading or generating chunks.
                if (!level.m_7232_(cx + dx, cz + dz)) continue; // only already-loaded chunks
                for (BlockEntity be : level.m_6325_(cx + dx, cz + dz).m_62954_().values()) {
                    if (!ATM_BE_CLASS.equals(be.getClass().getName())) continue;
                    // This is the squared distance. The bound casts r to double before
                    // multiplying, so r * r cannot overflow an int for large ranges.
                    double d = be.m_58899_().m_123331_(at);
                    // The strict comparison keeps the first ATM found when two are equally close.
                    if (d <= (double) r * r && d < bestDist) {
                        bestDist = d;
                        best = be;
                    }
                }
            }
        }
        return best;
    }
}
