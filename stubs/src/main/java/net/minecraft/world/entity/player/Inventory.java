// Stand-in for Minecraft's Inventory: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;

public class Inventory implements Container {
}
