// Stand-in for Minecraft's LevelChunkSection: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A view of one 16x16x16 cube of a level's block map. */
public class LevelChunkSection {
    private final Level level;
    private final int chunkX, index, chunkZ;

    public LevelChunkSection(Level level, int chunkX, int index, int chunkZ) {
        this.level = level;
        this.chunkX = chunkX;
        this.index = index;
        this.chunkZ = chunkZ;
    }

    public boolean m_188008_() { return !level.hostSectionHasBlocks(chunkX, index, chunkZ); }

    public BlockState m_62982_(int x, int y, int z) {
        return level.m_8055_(new BlockPos((chunkX << 4) + x, level.minBuildHeight + (index << 4) + y, (chunkZ << 4) + z));
    }

    public boolean m_63002_(Predicate<BlockState> test) {
        int minY = level.minBuildHeight + (index << 4);
        for (java.util.Map.Entry<BlockPos, BlockState> e : level.blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.m_123341_() >> 4 == chunkX && p.m_123343_() >> 4 == chunkZ && p.m_123342_() >= minY && p.m_123342_() < minY + 16
                    && test.test(e.getValue())) return true;
        }
        return false;
    }
}
