// Stand-in for Forge's LivingHurtEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.event.entity.living;

public class LivingHurtEvent extends LivingEvent {
}
