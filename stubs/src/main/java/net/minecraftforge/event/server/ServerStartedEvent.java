// Stand-in for Forge's ServerStartedEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Fired once the server has loaded its levels and is about to tick. */
public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) { super(server); }
}
