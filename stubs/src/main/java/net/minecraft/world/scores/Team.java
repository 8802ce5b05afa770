// Stand-in for Minecraft's Team: a plain host class for running the mod here, not the real one.
package net.minecraft.world.scores;

public abstract class Team {
}
