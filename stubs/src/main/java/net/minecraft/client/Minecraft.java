// Stand-in for Minecraft's Minecraft: a plain host class for running the mod here, not the real one.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The client: one local player and level (set by the host), the open screen, a font and a sound manager. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font f_91062_ = new Font();
    /** The local player's level (host sets it with the player). */
    public Level f_91073_;
    /** The local player (host sets it). */
    public Player f_91074_;
    public Screen f_91080_;
    /** Host: GUI-scaled window size (1920x1080 at GUI scale 3). */
    public int guiWidth = 640, guiHeight = 360;
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen: the old screen is told it was removed, the new one is initialised at the window size. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null && old != screen) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, guiWidth, guiHeight);
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    /** Host: one client tick (ticks the open screen). */
    public void tick() {
        if (f_91080_ != null) f_91080_.m_86600_();
    }
}
