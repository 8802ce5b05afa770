// Stand-in for Minecraft's Level: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/** A level: its entities by id, its non-air blocks in a map (everything else is air), time; sounds reach players in earshot. */
public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> f_46429_ = key("the_nether");
    public static final ResourceKey<Level> f_46430_ = key("the_end");

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected final ResourceKey<Level> dimension;
    public final int minBuildHeight, height;
    public long gameTime, dayTime;

    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<Long, Integer> nonAirPerSection = new HashMap<>();
    public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        boolean nether = dimension == f_46429_ || dimension == f_46430_;
        this.minBuildHeight = nether ? 0 : -64;
        this.height = nether ? 256 : 384;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", path));
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public MinecraftServer m_7654_() { return null; }

    public long m_46467_() { return gameTime; }

    // ------------------------------------------------------------------ entities

    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        hostAdd(entity);
        return true;
    }

    /** host: puts an entity into this level without the join event (players moving between levels). */
    public void hostAdd(Entity entity) { entities.put(entity.m_19879_(), entity); }

    /** host: takes an entity out of this level. */
    public void hostRemove(Entity entity) { entities.remove(entity.m_19879_(), entity); }

    /** host: every entity still in the level. */
    public List<Entity> hostEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.m_213877_()) out.add(e);
        return out;
    }

    public Entity m_6815_(int id) {
        Entity e = entities.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    public Player m_46003_(UUID id) {
        for (Entity e : hostEntities()) if (e instanceof Player p && p.m_20148_().equals(id)) return p;
        return null;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : hostEntities())
            if (e != except && e.m_20191_().m_82381_(box) && (filter == null || filter.test(e))) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : hostEntities())
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && (filter == null || filter.test(type.cast(e)))) out.add(type.cast(e));
        return out;
    }

    // ------------------------------------------------------------------ blocks

    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s == null ? Blocks.f_50016_.m_49966_() : s;
    }

    /**
     * Here flags is ignored and no neighbour updates, block entity creation or client sync happen,
     * unlike the game, where flags chooses which of these run; only the block map, block entity
     * map and per-section counts change.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < minBuildHeight || pos.m_123342_() >= minBuildHeight + height) return false;
        BlockPos key = new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        BlockState old = m_8055_(key);
        if (old == state) return false;
        long section = sectionKey(key.m_123341_() >> 4, (key.m_123342_() - minBuildHeight) >> 4, key.m_123343_() >> 4);
        if (!old.m_60795_()) nonAirPerSection.merge(section, -1, Integer::sum);
        if (state.m_60795_()) {
            blocks.remove(key);
            blockEntities.remove(key);
        } else {
            blocks.put(key, state);
            nonAirPerSection.merge(section, 1, Integer::sum);
        }
        return true;
    }

    public void m_151523_(BlockEntity be) {
        be.m_142339_(this);
        blockEntities.put(be.m_58899_(), be);
    }

    /** host: true when the 16x16x16 section has any non-air block. */
    public boolean hostSectionHasBlocks(int chunkX, int sectionIndex, int chunkZ) {
        return nonAirPerSection.getOrDefault(sectionKey(chunkX, sectionIndex, chunkZ), 0) > 0;
    }

    private static long sectionKey(int x, int i, int z) {
        return ((long) x & 0x3FFFFFL) << 42 | ((long) z & 0x3FFFFFL) << 20 | (i & 0xFFFFF);
    }

    /** Walks the ray block by block and stops at the first non-air block. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        // Only the ray's two ends are read from ctx: its block and fluid modes are ignored, and
        // every non-air block counts as a full cube, whereas the game tests each block's own
        // shape.
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx), tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy),
                tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x) * tdx;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y) * tdy;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z) * tdz;
        double t = 0;
        Direction face = null;
        while (t <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!m_8055_(pos).m_60795_()) {
                Vec3 at = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
                return new BlockHitResult(at, face == null ? Direction.UP : face, pos, face == null);
            }
            if (tx <= ty && tx <= tz) { t = tx; tx += tdx; x += sx; face = sx > 0 ? Direction.WEST : Direction.EAST; }
            else if (ty <= tz) { t = ty; ty += tdy; y += sy; face = sy > 0 ? Direction.DOWN : Direction.UP; }
            else { t = tz; tz += tdz; z += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH; }
        }
        Vec3 d = to.m_82546_(from);
        Direction miss = Math.abs(d.f_82480_) >= Math.max(Math.abs(d.f_82479_), Math.abs(d.f_82481_)) ? (d.f_82480_ > 0 ? Direction.DOWN : Direction.UP)
                : Math.abs(d.f_82479_) >= Math.abs(d.f_82481_) ? (d.f_82479_ > 0 ? Direction.WEST : Direction.EAST) : (d.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH);
        return BlockHitResult.m_82426_(to, miss, BlockPos.m_274446_(to));
    }

    // ------------------------------------------------------------------ chunks

    public boolean m_7232_(int chunkX, int chunkZ) { return true; }

    /**
     * Every position counts as loaded, because m_7232_ here answers true for any chunk, while the
     * game checks the chunks it has loaded.
     */
    public boolean m_46749_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    /**
     * A new chunk view is built on each call, so two calls give distinct objects, unlike the game,
     * which returns its one loaded chunk.
     */
    public LevelChunk m_6325_(int chunkX, int chunkZ) { return new LevelChunk(this, new ChunkPos(chunkX, chunkZ)); }

    // ------------------------------------------------------------------ sounds

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** Every player in earshot hears it (the excluded one plays it itself). */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        String id = String.valueOf(sound.m_11660_());
        double range = 16.0 * Math.max(1.0f, volume);
        for (Entity e : hostEntities())
            if (e instanceof Player p && p.m_20275_(x, y, z) <= range * range) hostHear(p, id);
    }

    /** host: a player hears a sound; ServerLevel delivers it to the player's connection. */
    protected void hostHear(Player player, String soundId) { }
}
