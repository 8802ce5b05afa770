// Stand-in for Minecraft's SoundManager: a plain host class for running the mod here, not the real one.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays nothing: records each sound the client plays and prints it as {@code [client sound] id}. */
public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        System.out.println("[client sound] " + sound.m_7904_());
    }
}
