// Stand-in for Minecraft's OwnableEntity: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID m_21805_();
}
