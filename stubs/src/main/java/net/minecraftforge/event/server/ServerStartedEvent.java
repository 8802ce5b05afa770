// Stand-in for Forge's ServerStartedEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStartedEvent extends Event {
}
