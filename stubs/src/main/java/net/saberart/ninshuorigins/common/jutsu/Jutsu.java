// Stand-in for the Ninshu Origins mod: one jutsu of the ninshuorigins:jutsus registry, which acts when cast, not the real one.
package net.saberart.ninshuorigins.common.jutsu;

import java.util.Comparator;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;
import net.saberart.ninshuorigins.NinshuOrigins;
import net.saberart.ninshuorigins.client.network.SCJutsuSyncPacket;
import net.saberart.ninshuorigins.common.NinshuEntities;
import net.saberart.ninshuorigins.common.entity.jutsu.JutsuProjectileEntity;

public class Jutsu {
    /** STRIKE hits the target through a jutsu body flying from the caster, NEEDLES leaves a senbon in it, HEAL mends the caster. */
    public enum Kind { STRIKE, NEEDLES, HEAL }

    public final String name;
    /** The player's persistent-data key holding this jutsu's cooldown in ticks. */
    public final String cooldownTag;
    public final int cooldown;
    public final float power;
    public final double range;
    public final Kind kind;

    public Jutsu(String name, String cooldownTag, int cooldown, float power, double range, Kind kind) {
        this.name = name;
        this.cooldownTag = cooldownTag;
        this.cooldown = cooldown;
        this.power = power;
        this.range = range;
        this.kind = kind;
    }

    /** Casts from the caster; a player must be off cooldown and then goes on it. */
    public void executeJutsu(LivingEntity caster, Level level, float strength) {
        if (level.f_46443_) return;
        if (caster instanceof ServerPlayer sp) {
            CompoundTag data = sp.getPersistentData();
            if (data.m_128451_(cooldownTag) > 0) {
                sp.m_5661_(Component.m_237113_(name + " is on cooldown (" + (data.m_128451_(cooldownTag) + 19) / 20 + " s)"), true);
                return;
            }
            data.m_128405_(cooldownTag, cooldown);
            NinshuOrigins.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> sp), new SCJutsuSyncPacket(cooldownTag, cooldown));
            sp.m_5661_(Component.m_237113_(name + "!"), true);
        }
        float amount = power * strength;
        if (kind == Kind.HEAL) {
            caster.m_21153_(caster.m_21223_() + amount);
            return;
        }
        LivingEntity target = targetOf(caster, level);
        if (target == null) return;
        if (kind == Kind.STRIKE) { // the body flies from the caster and strikes on arrival
            JutsuProjectileEntity body = NinshuEntities.JUTSU_PROJECTILE.m_20615_(level);
            body.m_6034_(caster.m_20185_(), caster.m_20186_() + 1.0, caster.m_20189_());
            body.m_5602_(caster);
            body.launch(target, amount);
            level.m_7967_(body);
            return;
        }
        Entity body = NinshuEntities.SENBON.m_20615_(level);
        body.m_6034_(target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_());
        level.m_7967_(body);
        target.m_6469_(new DamageSource("ninjutsu", body, caster), amount);
    }

    /** A mob's own target; otherwise the nearest living thing in range (a player for a mob caster). */
    private LivingEntity targetOf(LivingEntity caster, Level level) {
        if (caster instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) return mob.m_5448_();
        List<LivingEntity> near = level.m_6443_(LivingEntity.class, caster.m_20191_().m_82400_(range),
                e -> e != caster && e.m_6084_() && (caster instanceof Player || e instanceof Player));
        return near.stream().min(Comparator.comparingDouble(e -> e.m_20280_(caster))).orElse(null);
    }
}
