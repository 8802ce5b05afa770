// Stand-in for the Ninshu Origins mod: a chakra needle that stays where it hit; it has no item to pick up, not the real one.
package net.saberart.ninshuorigins.common.entity.jutsu;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SenbonEntity extends AbstractArrow {
    public SenbonEntity(EntityType<? extends SenbonEntity> type, Level level) {
        super(type, level);
        f_36705_ = Pickup.ALLOWED;
    }

    /** A needle made of chakra: nothing to get back. */
    @Override
    protected ItemStack m_7941_() {
        return null;
    }
}
