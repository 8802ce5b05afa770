// Stand-in for Forge's NetworkEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.network;

import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
}
