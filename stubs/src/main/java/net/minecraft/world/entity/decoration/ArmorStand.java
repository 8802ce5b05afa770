// Stand-in for Minecraft's ArmorStand: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.LivingEntity;

public class ArmorStand extends LivingEntity {
}
