// Stand-in for Minecraft's DifficultyInstance: a plain host class for running the mod here, not the real one.
package net.minecraft.world;

public class DifficultyInstance {
    public final float effectiveDifficulty;

    public DifficultyInstance(float effectiveDifficulty) { this.effectiveDifficulty = effectiveDifficulty; }
}
