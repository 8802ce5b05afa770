// Stand-in for Minecraft's Stats: a plain host class for running the mod here, not the real one.
package net.minecraft.stats;

public class Stats {
}
