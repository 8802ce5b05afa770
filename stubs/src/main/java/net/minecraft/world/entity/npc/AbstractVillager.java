// Stand-in for Minecraft's AbstractVillager: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.Mob;

public class AbstractVillager extends Mob {
}
