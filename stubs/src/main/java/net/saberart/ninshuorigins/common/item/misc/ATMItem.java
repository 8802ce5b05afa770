// Stand-in for the Ninshu Origins mod: the ATM as an item, placed against the clicked block face, not the real one.
package net.saberart.ninshuorigins.common.item.misc;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.saberart.ninshuorigins.common.block.entities.ATMBlockEntity;

public class ATMItem extends Item {
    private final Block block;

    public ATMItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!level.m_8055_(pos).m_60795_() || !level.m_7731_(pos, block.m_49966_(), 3)) return InteractionResult.FAIL;
        level.m_151523_(new ATMBlockEntity(pos, block.m_49966_()));
        if (context.m_43723_() != null) context.m_43723_().m_21120_(context.m_43724_()).m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
