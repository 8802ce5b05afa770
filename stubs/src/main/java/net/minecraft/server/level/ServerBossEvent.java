// Stand-in for Minecraft's ServerBossEvent: a plain host class for running the mod here, not the real one.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar with its viewers; a player who is added (while it is visible) sees `[Name bossbar] text`. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    public boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    public void m_6543_(ServerPlayer player) {
        if (players.add(player) && visible) show(player);
    }

    public void m_6539_(ServerPlayer player) { players.remove(player); }

    /** A new text is sent to the bar's players, as the game's update packet does. */
    @Override
    public void m_6456_(Component name) {
        boolean changed = !name.getString().equals(this.name.getString());
        super.m_6456_(name);
        if (changed && visible) for (ServerPlayer p : players) show(p);
    }

    public void m_7706_() { players.clear(); }

    public Collection<ServerPlayer> m_8324_() { return Collections.unmodifiableSet(players); }

    public void m_8321_(boolean visible) {
        if (visible && !this.visible) for (ServerPlayer p : players) show(p);
        this.visible = visible;
    }

    private void show(ServerPlayer player) {
        player.hostReceive("bossbar", name.getString());
    }
}
