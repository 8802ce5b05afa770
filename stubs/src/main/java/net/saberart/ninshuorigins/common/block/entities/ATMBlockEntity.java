// Stand-in for the Ninshu Origins mod: the ATM's block entity, which opens the bank menu, not the real one.
package net.saberart.ninshuorigins.common.block.entities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.saberart.ninshuorigins.common.menu.ATMMenu;

public class ATMBlockEntity extends BlockEntity implements MenuProvider {
    public ATMBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("ATM");
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return new ATMMenu(containerId, m_58899_());
    }
}
