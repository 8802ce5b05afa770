// Stand-in for Minecraft's DamageSource: a plain host class for running the mod here, not the real one.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity, causingEntity;

    /** Host: msgId like the game's damage type ("player", "mob", "arrow", "generic"), direct and causing entity. */
    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public static DamageSource playerAttack(Player player) { return new DamageSource("player", player, player); }
    public static DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob, mob); }
    public static DamageSource generic() { return new DamageSource("generic", null, null); }

    public String m_19385_() { return msgId; }
    /** The entity responsible (the shooter for a projectile). */
    public Entity m_7639_() { return causingEntity; }
    /** The entity that touched the victim (the projectile itself). */
    public Entity m_7640_() { return directEntity; }

    @Override
    public String toString() { return "DamageSource(" + msgId + ")"; }
}
