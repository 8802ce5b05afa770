// Stand-in for Minecraft's BossEvent: a plain host class for running the mod here, not the real one.
package net.minecraft.world;

public abstract class BossEvent {
}
