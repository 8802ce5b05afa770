// Stand-in for Forge's LivingAttackEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.event.entity.living;

public class LivingAttackEvent extends LivingEvent {
}
