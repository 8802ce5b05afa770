// Stand-in for Forge's FMLClientSetupEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
}
