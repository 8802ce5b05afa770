// Stand-in for Minecraft's BossEvent: a plain host class for running the mod here, not the real one.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    /**
     * These fields are public in this stub. In the game they are not public and are read through
     * getters.
     */
    public final UUID id;
    public Component name;
    public float progress = 1.0f;
    public BossBarColor color;
    public BossBarOverlay overlay;
    public boolean darkenScreen, playBossMusic, createWorldFog;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public void m_6456_(Component name) { this.name = name; }

    public void m_142711_(float progress) { this.progress = progress; }

    public BossBarColor m_18862_() { return color; }

    public void m_6451_(BossBarColor color) { this.color = color; }

    public BossEvent m_7003_(boolean darken) { darkenScreen = darken; return this; }

    public BossEvent m_7005_(boolean music) { playBossMusic = music; return this; }

    public BossEvent m_7006_(boolean fog) { createWorldFog = fog; return this; }

    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }
}
