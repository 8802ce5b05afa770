// Stand-in for Minecraft's ExperienceOrb: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private int value, age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        m_6034_(x, y, z);
        this.value = value;
    }


    /** After 5 minutes the orb despawns. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (++age >= 6000) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) { tag.m_128405_("Value", value); tag.m_128405_("Age", age); }
    @Override
    protected void m_7378_(CompoundTag tag) { value = tag.m_128451_("Value"); age = tag.m_128451_("Age"); }
}
