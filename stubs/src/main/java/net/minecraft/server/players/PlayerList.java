// Stand-in for Minecraft's PlayerList: a plain host class for running the mod here, not the real one.
package net.minecraft.server.players;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The online players, the op levels (kept in <run dir>/ops.txt as "uuid level" lines) and respawning. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new LinkedHashMap<>();
    private final Path opsFile;

    public PlayerList(MinecraftServer server, Path opsFile) {
        this.server = server;
        this.opsFile = opsFile;
        if (!Files.isRegularFile(opsFile)) return;
        try {
            for (String line : Files.readAllLines(opsFile, StandardCharsets.UTF_8)) {
                String[] p = line.trim().split(" ");
                if (p.length >= 2) ops.put(UUID.fromString(p[0]), Integer.parseInt(p[1]));
            }
        } catch (IOException | IllegalArgumentException e) {
            System.err.println("[host] could not read " + opsFile + ": " + e);
        }
    }

    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** broadcastAll: the packet goes to every player's connection. */
    public void m_11268_(Packet packet) {
        for (ServerPlayer p : List.copyOf(players)) p.f_8906_.m_9829_(packet);
    }

    /** broadcastSystemMessage: printed once as "[broadcast] text" and recorded as received by every player (not printed again per player). */
    public void m_240416_(Component message, boolean overlay) {
        String text = message.getString();
        System.out.println("[broadcast] " + text);
        for (ServerPlayer p : List.copyOf(players)) p.received.add(overlay ? "[actionbar] " + text : text);
    }

    // ------------------------------------------------------------------ ops (host)

    public int opLevel(UUID id) { return ops.getOrDefault(id, 0); }

    /** host: sets a player's op level (0 removes it); an online player gets it at once. */
    public void setOp(UUID id, int level) {
        if (level <= 0) ops.remove(id);
        else ops.put(id, Math.min(4, level));
        ServerPlayer online = m_11259_(id);
        if (online != null) online.setPermissionLevel(opLevel(id));
    }

    public void saveOps() {
        StringBuilder sb = new StringBuilder();
        ops.forEach((id, level) -> sb.append(id).append(' ').append(level).append('\n'));
        try {
            Files.createDirectories(opsFile.getParent());
            Files.writeString(opsFile, sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[host] could not write " + opsFile + ": " + e);
        }
    }

    // ------------------------------------------------------------------ respawn

    /**
     * respawn: the same player object comes back to life at his respawn point (bed/anchor position set
     * with m_9158_) or else the world spawn, then PlayerRespawnEvent fires.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean endConquered) {
        ServerLevel level = server.m_129783_();
        BlockPos pos = level.m_220360_();
        float angle = level.m_220361_();
        if (player.m_8961_() != null && server.m_129880_(player.m_8963_()) != null) {
            level = server.m_129880_(player.m_8963_());
            pos = player.m_8961_();
            angle = player.m_8962_();
        }
        player.hostResurrect();
        player.m_8999_(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, angle, 0f);
        if (!level.hostEntities().contains(player)) level.hostAdd(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, endConquered));
        return player;
    }
}
