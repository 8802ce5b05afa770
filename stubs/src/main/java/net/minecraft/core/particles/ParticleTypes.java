// Stand-in for Minecraft's ParticleTypes: a plain host class for running the mod here, not the real one.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("minecraft:end_rod");
}
