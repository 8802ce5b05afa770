// Stand-in for the Ninshu Origins mod: a tailed beast, not the real one.
package net.saberart.ninshuorigins.common.entity.boss;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class TailedBeastEntity extends NinshuBossEntity {
    public TailedBeastEntity(EntityType<? extends TailedBeastEntity> type, Level level) {
        super(type, level);
    }
}
