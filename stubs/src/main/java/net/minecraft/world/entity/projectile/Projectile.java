// Stand-in for Minecraft's Projectile: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    private UUID ownerId;
    private Entity owner;

    public Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) { // setOwner
        this.owner = owner;
        this.ownerId = owner == null ? null : owner.m_20148_();
    }

    /** getOwner: the shooter, found again by UUID after a reload. */
    public Entity m_19749_() {
        if (owner != null && !owner.m_213877_()) return owner;
        if (ownerId != null && m_9236_() instanceof ServerLevel level) owner = level.m_8791_(ownerId);
        return owner;
    }

    @Override
    protected void m_7380_(CompoundTag tag) { if (ownerId != null) tag.m_128362_("Owner", ownerId); }
    @Override
    protected void m_7378_(CompoundTag tag) { ownerId = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null; owner = null; }
}
