// Stand-in for Forge's RegisterCommandsEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class RegisterCommandsEvent extends Event {
}
