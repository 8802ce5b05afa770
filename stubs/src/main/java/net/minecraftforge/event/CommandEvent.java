// Stand-in for Forge's CommandEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class CommandEvent extends Event {
}
