// Stand-in for Forge's EntityJoinLevelEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.event.entity;

public class EntityJoinLevelEvent extends EntityEvent {
}
