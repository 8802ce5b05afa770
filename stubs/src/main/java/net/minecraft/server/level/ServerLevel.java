// Stand-in for Minecraft's ServerLevel: a plain host class for running the mod here, not the real one.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** A server level: a Level with its server, saved data, shared spawn and forced chunks. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    public static final int VIEW_DISTANCE = 10; // host: chunks around a player that count as loaded
    public static final int SPAWN_CHUNK_RADIUS = 10; // host: overworld chunks around the world spawn, always loaded

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private BlockPos sharedSpawn = new BlockPos(0, 64, 0);
    private float sharedSpawnAngle;
    public final Set<Long> forcedChunks = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir);
    }

    @Override public MinecraftServer m_7654_() { return server; }

    @Override public ServerLevel m_6018_() { return this; }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : hostEntities()) if (e instanceof ServerPlayer sp) out.add(sp);
        return out;
    }

    public Entity m_8791_(UUID id) {
        for (Entity e : hostEntities()) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    public Iterable<Entity> m_8583_() { return hostEntities(); }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public BlockPos m_220360_() { return sharedSpawn; }

    public float m_220361_() { return sharedSpawnAngle; }

    public void m_8733_(BlockPos pos, float angle) {
        sharedSpawn = pos;
        sharedSpawnAngle = angle;
    }

    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(2.0f); }

    public boolean m_8602_(int chunkX, int chunkZ, boolean add) {
        long key = ChunkPos.m_45589_(chunkX, chunkZ);
        return add ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    /** Loaded: a forced chunk, an overworld spawn chunk, or within the view distance of a player in this level. */
    @Override public boolean m_7232_(int chunkX, int chunkZ) {
        if (forcedChunks.contains(ChunkPos.m_45589_(chunkX, chunkZ))) return true;
        if (dimension == f_46428_ && Math.abs((sharedSpawn.m_123341_() >> 4) - chunkX) <= SPAWN_CHUNK_RADIUS
                && Math.abs((sharedSpawn.m_123343_() >> 4) - chunkZ) <= SPAWN_CHUNK_RADIUS) return true;
        for (ServerPlayer p : m_6907_()) {
            ChunkPos c = p.m_146902_();
            if (Math.abs(c.f_45578_ - chunkX) <= VIEW_DISTANCE && Math.abs(c.f_45579_ - chunkZ) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T type, boolean longDistance, double x, double y, double z,
                                                      int count, double dx, double dy, double dz, double speed) {
        return true;
    }

    @Override protected void hostHear(Player player, String soundId) {
        if (player instanceof ServerPlayer sp) sp.hostReceive("sound", soundId);
    }

    /** host: one game tick of this level: time, entities, removed ones dropped. */
    public void hostTick() {
        gameTime++;
        dayTime++;
        for (Entity e : hostEntities()) {
            if (e.m_213877_()) continue;
            e.m_8119_();
        }
        entities.values().removeIf(e -> e.m_213877_() && !(e instanceof ServerPlayer));
    }

    @Override public String toString() { return "ServerLevel[" + dimension.m_135782_() + "]"; }
}
