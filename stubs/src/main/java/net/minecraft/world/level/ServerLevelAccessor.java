// Stand-in for Minecraft's ServerLevelAccessor: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public interface ServerLevelAccessor {
    ServerLevel m_6018_();

    default void m_47205_(Entity entity) { m_6018_().m_7967_(entity); }
}
