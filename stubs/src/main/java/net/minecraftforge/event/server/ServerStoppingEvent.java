// Stand-in for Forge's ServerStoppingEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
}
