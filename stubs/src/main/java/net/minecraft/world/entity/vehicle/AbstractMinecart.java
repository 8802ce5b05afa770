// Stand-in for Minecraft's AbstractMinecart: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;

public class AbstractMinecart extends Entity {
}
