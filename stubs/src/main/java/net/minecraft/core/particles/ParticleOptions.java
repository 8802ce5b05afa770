// Stand-in for Minecraft's ParticleOptions: a plain host class for running the mod here, not the real one.
package net.minecraft.core.particles;

public interface ParticleOptions {
    String id(); // host: the particle type id, e.g. "minecraft:end_rod"
}
