// Stand-in for Forge's ScreenEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
}
