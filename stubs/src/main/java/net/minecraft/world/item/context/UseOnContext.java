// Stand-in for Minecraft's UseOnContext: a plain host class for running the mod here, not the real one.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A player's click with the item in a hand on a block face. */
public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockPos pos;
    private final Direction face;

    public UseOnContext(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        this.player = player;
        this.hand = hand;
        this.pos = pos;
        this.face = face;
    }

    public Player m_43723_() { return player; }

    public Level m_43725_() { return player.m_9236_(); }

    public InteractionHand m_43724_() { return hand; }

    public BlockPos m_8083_() { return pos; }

    public Direction m_43719_() { return face; }
}
