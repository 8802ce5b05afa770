// Stand-in for the Ninshu Origins mod: a boss NPC or tailed beast, a mob with its own health and attack, not the real one.
package net.saberart.ninshuorigins.common.entity.boss;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class NinshuBossEntity extends Mob {
    public NinshuBossEntity(EntityType<? extends NinshuBossEntity> type, Level level) {
        super(type, level);
    }
}
