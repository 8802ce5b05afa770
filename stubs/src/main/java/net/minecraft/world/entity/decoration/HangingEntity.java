// Stand-in for Minecraft's HangingEntity: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;

public class HangingEntity extends Entity {
}
