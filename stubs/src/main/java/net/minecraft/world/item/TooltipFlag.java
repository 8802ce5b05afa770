// Stand-in for Minecraft's TooltipFlag: a plain host class for running the mod here, not the real one.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag f_256752_ = () -> false;

    boolean m_7050_();
}
