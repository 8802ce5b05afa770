// Stand-in for the Ninshu Origins mod: the bank card, which shows the banked Ryo, not the real one.
package net.saberart.ninshuorigins.common.item.misc;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.saberart.ninshuorigins.common.utils.CapabilityUtils;

public class BankCard extends Item {
    public BankCard(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (!level.f_46443_)
            player.m_5661_(Component.m_237113_("Bank balance: " + CapabilityUtils.getPlayerVariables(player).Ryo + " Ryo"), true);
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }
}
