// Stand-in for Minecraft's ServerStatsCounter: a plain host class for running the mod here, not the real one.
package net.minecraft.stats;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class ServerStatsCounter extends StatsCounter {
    /** Host: the custom stats as {"minecraft:play_time": n, ...} for the player file. */
    public CompoundTag hostSave() {
        CompoundTag t = new CompoundTag();
        values.forEach((stat, v) -> { if (stat.m_12859_() == Stats.f_12988_) t.m_128405_(stat.m_12867_().toString(), v); });
        return t;
    }

    public void hostLoad(CompoundTag t) {
        for (String k : t.m_128431_()) {
            ResourceLocation id = ResourceLocation.m_135820_(k);
            if (id != null) values.put(Stats.f_12988_.m_12902_(id), t.m_128451_(k));
        }
    }
}
