// Stand-in for Minecraft's PlayerTeam: a plain host class for running the mod here, not the real one.
package net.minecraft.world.scores;

public class PlayerTeam extends Team {
}
