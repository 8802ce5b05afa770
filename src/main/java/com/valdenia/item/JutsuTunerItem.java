/*
 * Opens the jutsu tuning menu when a level 2 operator uses the item in the air. The menu is built
 * from the window id and inventory alone, so it carries no data from the item, and the public open
 * method needs only the player.
 */
package com.valdenia.item;

import com.valdenia.menu.JutsuTunerMenu;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Opens the jutsu tuning menu. OP level 2.
 */
public class JutsuTunerItem extends Item {

    public JutsuTunerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client only reports success for operators; opening happens on the server after the
        // same level 2 check.
        if (level.f_46443_) {
            return player.m_20310_(2) ? InteractionResultHolder.m_19090_(stack)
                    : InteractionResultHolder.m_19098_(stack);
        }
        if (!player.m_20310_(2)) {
            return InteractionResultHolder.m_19098_(stack);
        }
        if (player instanceof ServerPlayer sp) {
            open(sp);
        }
        // CONSUME is returned on the server once the permission check passes, even if the player
        // is not a ServerPlayer and nothing opened.
        return InteractionResultHolder.m_19096_(stack);
    }

    /** Opens the tuner menu; the permission check is left to the caller. */
    public static void open(ServerPlayer player) {
        MenuProvider provider = new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_("container.valdenia.jutsu_tuner");
            }

            @Override
            public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                return new JutsuTunerMenu(id, inv);
            }
        };
        // writeOpen receives only the buffer, so no item or target data goes to the client from
        // this call.
        NetworkHooks.openScreen(player, provider, JutsuTunerMenu::writeOpen);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("item.valdenia.jutsu_tuner.desc").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Always renders with the enchantment glint.
        return true;
    }
}
