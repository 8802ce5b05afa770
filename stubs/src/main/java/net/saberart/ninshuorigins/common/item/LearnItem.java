// Stand-in for the Ninshu Origins mod: a scroll-like item that teaches its holder something when used, not the real one.
package net.saberart.ninshuorigins.common.item;

import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LearnItem extends Item {
    private final String what;
    private final Predicate<ServerPlayer> learn;

    /** learn returns false when the player cannot take it (already known, no room). */
    public LearnItem(Properties properties, String what, Predicate<ServerPlayer> learn) {
        super(properties);
        this.what = what;
        this.learn = learn;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_ || !(player instanceof ServerPlayer sp)) return InteractionResultHolder.m_19098_(stack);
        if (!learn.test(sp)) {
            sp.m_5661_(Component.m_237113_("You cannot learn " + what + "."), true);
            return new InteractionResultHolder<>(InteractionResult.FAIL, stack);
        }
        stack.m_41774_(1);
        sp.m_213846_(Component.m_237113_("You learned " + what + "."));
        return InteractionResultHolder.m_19096_(stack);
    }
}
