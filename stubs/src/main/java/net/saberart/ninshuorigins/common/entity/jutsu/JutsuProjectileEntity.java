// Stand-in for the Ninshu Origins mod: the short-lived body of a jutsu that strikes its target, not the real one.
package net.saberart.ninshuorigins.common.entity.jutsu;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class JutsuProjectileEntity extends Projectile {
    public JutsuProjectileEntity(EntityType<? extends JutsuProjectileEntity> type, Level level) {
        super(type, level);
    }
}
