// Stand-in for Forge's LivingDeathEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.event.entity.living;

public class LivingDeathEvent extends LivingEvent {
}
