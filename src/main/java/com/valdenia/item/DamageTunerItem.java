/*
 * Opens the damage-tuner menu for a living entity that a level 2 operator right-clicks with the
 * item. On the server, open builds a menu around that target and writes the same target into the
 * buffer sent to the client.
 */
package com.valdenia.item;

import com.valdenia.menu.DamageTunerMenu;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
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
 * Opens the damage-multiplier menu for whatever mob it's used on. OP2.
 */
public class DamageTunerItem extends Item {

    public DamageTunerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target,
                                     InteractionHand hand) {
        // The client returns SUCCESS for operators only as a hint; the server repeats the check
        // before anything opens.
        if (player.m_9236_().f_46443_) {
            return player.m_20310_(2) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        if (!player.m_20310_(2)) {
            return InteractionResult.PASS;
        }
        if (player instanceof ServerPlayer sp) {
            open(sp, target);
            // CONSUME on the server marks the interaction handled once the menu has been
            // requested.
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    /**
     * Does no permission check itself, so any other caller must check operator level first.
     */
    public static void open(ServerPlayer player, LivingEntity target) {
        MenuProvider provider = new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_("container.valdenia.damage_tuner");
            }

            @Override
            public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                return new DamageTunerMenu(id, inv, target);
            }
        };
        NetworkHooks.openScreen(player, provider, buf -> DamageTunerMenu.writeOpen(buf, target));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("item.valdenia.damage_tuner.desc").m_130940_(ChatFormatting.GRAY));
        // This line is a literal English string, unlike the translated description above it.
        tip.add(Component.m_237113_("The multiplier is stored on the mob, not on this")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Always renders with the enchantment glint.
        return true;
    }
}
