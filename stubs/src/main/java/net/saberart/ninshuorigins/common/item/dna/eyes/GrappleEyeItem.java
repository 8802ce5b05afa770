// Stand-in for the Ninshu Origins mod: an eye technique that grapples its user towards where he looks, not the real one.
package net.saberart.ninshuorigins.common.item.dna.eyes;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class GrappleEyeItem extends Item {
    private static final double RANGE = 16.0;

    public GrappleEyeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) return InteractionResultHolder.m_19098_(stack);
        if (EyeGrappleSystem.isGrappling(player)) {
            EyeGrappleSystem.stopGrapple(player);
            player.m_5661_(Component.m_237113_("Grapple released"), true);
        } else {
            EyeGrappleSystem.startGrapple(player, player.m_20182_().m_82549_(player.m_20154_().m_82490_(RANGE)));
            player.m_5661_(Component.m_237113_("Grappling"), true);
        }
        return InteractionResultHolder.m_19090_(stack);
    }
}
