// Stand-in for Forge's EventPriority: a plain host class for running the mod here, not the real one.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
