// Stand-in for Forge's PlayerContainerEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.event.entity.player;

public class PlayerContainerEvent extends PlayerEvent {
}
