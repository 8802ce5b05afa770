// Stand-in for Forge's PlayerEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.event.entity.player;

import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
}
