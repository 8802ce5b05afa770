// Stand-in for the Ninshu Origins mod: the short-lived body of a jutsu that flies to its target and strikes it, not the real one.
package net.saberart.ninshuorigins.common.entity.jutsu;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class JutsuProjectileEntity extends Projectile {
    /** Blocks the body covers per tick. */
    public static final double SPEED = 2.0;
    private LivingEntity target;
    private float amount;
    private int flight;

    public JutsuProjectileEntity(EntityType<? extends JutsuProjectileEntity> type, Level level) {
        super(type, level);
    }

    /** Sends the body from its owner's position at the target: it strikes once it has covered the distance. */
    public void launch(LivingEntity target, float amount) {
        this.target = target;
        this.amount = amount;
        this.flight = Math.max(1, (int) Math.ceil(m_20270_(target) / SPEED));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (target != null && --flight > 0) return;
        if (target != null && target.m_6084_() && !target.m_213877_()) target.m_6469_(new DamageSource("ninjutsu", this, m_19749_()), amount);
        m_146870_();
    }
}
