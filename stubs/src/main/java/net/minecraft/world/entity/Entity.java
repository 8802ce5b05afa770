// Stand-in for Minecraft's Entity: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity;

public class Entity {
}
