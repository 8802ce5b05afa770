// Stand-in for Minecraft's RandomSource: a plain host class for running the mod here, not the real one.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return m_216335_(new Random().nextLong()); }

    static RandomSource m_216335_(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public int m_188503_(int bound) { return r.nextInt(bound); }
            @Override public float m_188501_() { return r.nextFloat(); }
            @Override public double m_188500_() { return r.nextDouble(); }
        };
    }

    int m_188503_(int bound);
    float m_188501_();
    double m_188500_();
}
