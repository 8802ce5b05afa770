// Stand-in for the Ninshu Origins mod: a ninja NPC with a rank, a village and a rogue flag, not the real one.
package net.saberart.ninshuorigins.common.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.saberart.ninshuorigins.common.data.Village;

public class NinjaEntity extends Mob {
    public static final String[] RANKS = { "E", "D", "C", "B", "A", "S", "SS", "Z" };
    private static final int[] RANK_HP = { 20, 40, 80, 150, 300, 500, 750, 1000 };
    private static final int[] RANK_WEIGHT = { 400, 250, 160, 100, 50, 25, 10, 3 };

    /** -1 until the spawn picks one. */
    private int rank = -1;
    private int village = -1;
    private boolean rogue, clone;

    public NinjaEntity(EntityType<? extends NinjaEntity> type, Level level) {
        super(type, level);
    }

    public int rank() { return rank; }

    public int village() { return village; }

    /** A fresh spawn rolls what no preset fixed, then takes its rank's health and strength. */
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData data, CompoundTag tag) {
        if (rank < 0 || rank >= RANKS.length) rank = weightedRank();
        if (village < 0) village = 1 + m_217043_().m_188503_(Village.values().length - 1);
        m_21051_(Attributes.f_22276_).m_22100_(RANK_HP[rank]);
        m_21051_(Attributes.f_22281_).m_22100_(2 + rank * 2);
        m_21153_(RANK_HP[rank]);
        m_6593_(Component.m_237113_((rogue ? "Rogue " : "") + RANKS[rank] + "-Rank Ninja"));
        return data;
    }

    private int weightedRank() {
        int total = 0;
        for (int w : RANK_WEIGHT) total += w;
        int roll = m_217043_().m_188503_(total);
        for (int i = 0; i < RANK_WEIGHT.length; i++) {
            roll -= RANK_WEIGHT[i];
            if (roll < 0) return i;
        }
        return 0;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (rank >= 0) {
            tag.m_128405_("Rank", rank);
            tag.m_128359_("RankName", RANKS[rank]);
        }
        if (village >= 0) tag.m_128405_("Village", village);
        tag.m_128379_("Rogue", rogue);
        tag.m_128379_("IsClone", clone);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        rank = tag.m_128441_("Rank") ? tag.m_128451_("Rank") : -1;
        village = tag.m_128441_("Village") ? tag.m_128451_("Village") : -1;
        rogue = tag.m_128471_("Rogue");
        clone = tag.m_128471_("IsClone");
    }
}
