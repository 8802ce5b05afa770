// Stand-in for Minecraft's AbstractVillager: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractVillager extends Mob {
    public AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }
}
