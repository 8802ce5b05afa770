// Stand-in for Minecraft's OwnableEntity: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity;

public interface OwnableEntity {
}
