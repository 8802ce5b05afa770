// Stand-in for Forge's Event: a plain host class for running the mod here, not the real one.
package net.minecraftforge.eventbus.api;

public class Event {
}
