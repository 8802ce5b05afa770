// Stand-in for Minecraft's Scoreboard: a plain host class for running the mod here, not the real one.
package net.minecraft.world.scores;

public class Scoreboard {
}
