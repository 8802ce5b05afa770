// Stand-in for Minecraft's Player: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
}
