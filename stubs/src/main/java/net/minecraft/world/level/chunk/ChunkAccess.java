// Stand-in for Minecraft's ChunkAccess: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** A view of one 16x16 column of a level's block map. */
public abstract class ChunkAccess {
    protected final Level level;
    protected final ChunkPos pos;
    private final LevelChunkSection[] sections;

    protected ChunkAccess(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        this.sections = new LevelChunkSection[level.height / 16];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection(level, pos.f_45578_, i, pos.f_45579_);
    }

    public ChunkPos m_7697_() { return pos; }

    public LevelChunkSection[] m_7103_() { return sections; }

    public int m_141937_() { return level.minBuildHeight; }
}
