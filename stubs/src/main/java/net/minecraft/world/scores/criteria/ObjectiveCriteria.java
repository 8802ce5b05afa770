// Stand-in for Minecraft's ObjectiveCriteria: a plain host class for running the mod here, not the real one.
package net.minecraft.world.scores.criteria;

public class ObjectiveCriteria {
}
