// Stand-in for Minecraft's Boat: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;

public class Boat extends Entity {
}
