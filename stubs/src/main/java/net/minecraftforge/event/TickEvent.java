// Stand-in for Forge's TickEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
}
