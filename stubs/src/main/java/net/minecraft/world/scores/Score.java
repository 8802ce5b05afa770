// Stand-in for Minecraft's Score: a plain host class for running the mod here, not the real one.
package net.minecraft.world.scores;

public class Score {
    public final String owner;
    public final Objective objective;
    public int value;

    public Score(String owner, Objective objective) {
        this.owner = owner;
        this.objective = objective;
    }

    public void m_83402_(int score) { value = score; }
}
