// Stand-in for Minecraft's SoundInstance: a plain host class for running the mod here, not the real one.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation m_7904_();
}
