/*
 * Implements an operator-only item that opens the spawner manager menu from the server. When
 * SpawnerPickHandler finds an entity the player is aiming at, opening is handed to that handler.
 * Otherwise open builds the menu, with an optional preselected id that travels only in the open
 * buffer along with the player's server.
 */
package com.valdenia.item;

import com.valdenia.event.SpawnerPickHandler;
import com.valdenia.menu.SpawnerManagerMenu;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/** The Spawner Manager — right-click opens the spawner menu (operators only). */
public class SpawnerManagerItem extends Item {

    public SpawnerManagerItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On the client the result only mirrors the permission check; the menu is opened only from
        // the server branch.
        if (level.f_46443_) {
            return player.m_20310_(2)
                    ? InteractionResultHolder.m_19090_(stack)
                    : InteractionResultHolder.m_19098_(stack);
        }
        // Non-operators get a fail result and nothing opens.
        if (!player.m_20310_(2)) return InteractionResultHolder.m_19098_(stack);
        if (player instanceof ServerPlayer sp) {
            // If the player is looking at an entity the pick handler resolves,
            // open that one directly; otherwise open the plain menu.
            Entity aimed = SpawnerPickHandler.lookingAt(sp);
            // Aiming at an entity skips the plain menu and lets the pick handler decide what to
            // open.
            if (aimed != null) SpawnerPickHandler.openFor(sp, aimed);
            else open(sp);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    /** Open the menu for {@code player} with nothing preselected. */
    public static void open(ServerPlayer player) { open(player, null); }

    /** Same, but passes {@code preselectId} along to the menu. */
    public static void open(ServerPlayer player, String preselectId) {
        // The server-side menu is built from the id and inventory alone. preselectId, which is
        // null when it comes from the one-argument overload, reaches only the open buffer written
        // below.
        MenuProvider provider = new MenuProvider() {
            @Override public Component m_5446_() { return Component.m_237115_("container.valdenia.spawner_manager"); }
            @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                return new SpawnerManagerMenu(id, inv);
            }
        };
        NetworkHooks.openScreen(player, provider,
                buf -> SpawnerManagerMenu.writeOpen(buf, player.f_8924_, preselectId));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("item.valdenia.spawner_manager.desc").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public boolean m_5812_(ItemStack stack) { return true; }
}
