// Stand-in for Minecraft's Mob: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Holds AI, persistence and target flags; every mob here gives 5 experience and m_6518_ returns
 * its data unchanged, whereas in the game the reward varies by mob and spawn finalizing also
 * adjusts the mob.
 */
public class Mob extends LivingEntity {
    private boolean noAi, persistenceRequired;
    private LivingEntity target;
    private Entity leashHolder;
    private final LookControl lookControl = new LookControl(this);

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void m_21557_(boolean v) { noAi = v; }
    public boolean m_21525_() { return noAi; }
    public void m_21530_() { persistenceRequired = true; }
    public boolean m_21532_() { return persistenceRequired; }
    public boolean m_21523_() { return leashHolder != null; }
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public LookControl m_21563_() { return lookControl; }

    /** finalizeSpawn: called once when a mob is spawned by a spawner, egg or command. */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData data, CompoundTag tag) {
        return data;
    }

    /** Line of sight: same level, within 128 blocks, and no block between the two eyes. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_() || m_20280_(other) > 128 * 128) return false;
        Vec3 from = m_146892_(), to = other.m_146892_();
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    @Override
    protected int hostExperienceReward() { return 5; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("NoAI", noAi);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        noAi = tag.m_128471_("NoAI");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
    }
}
