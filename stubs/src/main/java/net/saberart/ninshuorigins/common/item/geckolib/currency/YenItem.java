// Stand-in for the Ninshu Origins mod: a Ryo coin worth a fixed amount, not the real one.
package net.saberart.ninshuorigins.common.item.geckolib.currency;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class YenItem extends Item {
    private final int value;

    public YenItem(Properties properties, int value) {
        super(properties);
        this.value = value;
    }

    /** What the whole stack is worth in Ryo; 0 for anything that is not a coin. */
    public static int getYenMoneyStackValue(ItemStack stack) {
        return stack.m_41720_() instanceof YenItem coin ? coin.value * stack.m_41613_() : 0;
    }
}
