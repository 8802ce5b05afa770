// Stand-in for Minecraft's TamableAnimal: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity;

public class TamableAnimal extends Mob implements OwnableEntity {
}
