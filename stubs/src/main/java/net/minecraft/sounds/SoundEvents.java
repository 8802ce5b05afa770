// Stand-in for Minecraft's SoundEvents: a plain host class for running the mod here, not the real one.
package net.minecraft.sounds;

public class SoundEvents {
}
