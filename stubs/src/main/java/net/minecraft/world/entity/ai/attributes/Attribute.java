// Stand-in for Minecraft's Attribute: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
