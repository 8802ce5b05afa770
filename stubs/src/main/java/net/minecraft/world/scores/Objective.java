// Stand-in for Minecraft's Objective: a plain host class for running the mod here, not the real one.
package net.minecraft.world.scores;

public class Objective {
}
