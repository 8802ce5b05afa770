// Stand-in for Minecraft's EntityType: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
}
