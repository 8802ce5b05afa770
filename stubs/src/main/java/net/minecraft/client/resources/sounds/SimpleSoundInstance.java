// Stand-in for Minecraft's SimpleSoundInstance: a plain host class for running the mod here, not the real one.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
