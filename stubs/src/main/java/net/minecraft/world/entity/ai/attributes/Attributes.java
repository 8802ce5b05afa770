// Stand-in for Minecraft's Attributes: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
}
