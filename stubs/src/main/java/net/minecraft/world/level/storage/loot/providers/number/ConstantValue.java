// Stand-in for Minecraft's ConstantValue: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.storage.loot.providers.number;

/** A fixed number. */
public final class ConstantValue implements NumberProvider {
    final float f_165688_;

    public ConstantValue(float value) { this.f_165688_ = value; }
}
