// Stand-in for Minecraft's FallingBlockEntity: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;

public class FallingBlockEntity extends Entity {
}
