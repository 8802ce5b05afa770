// Stand-in for the Ninshu Origins mod: the ATM block, not the real one.
package net.saberart.ninshuorigins.common.block;

import net.minecraft.world.level.block.Block;

public class ATMBlock extends Block {
}
