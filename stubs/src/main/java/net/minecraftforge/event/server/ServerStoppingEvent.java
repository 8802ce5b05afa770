// Stand-in for Forge's ServerStoppingEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Fired when the server begins to shut down, before the final save. */
public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) { super(server); }
}
