package com.valdenia.event;

import com.valdenia.dormant.Dormancy;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge-bus wake-on-hit. Wake-on-proximity is the tick sweep in {@link Dormancy}.
 */
@Mod.EventBusSubscriber(modid = "valdenia")
public final class DormancyHandler {

    private DormancyHandler() {}

    /**
     * receiveCanceled lets a cancelled attack still wake the mob. HIGHEST wakes it before other
     * listeners run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onAttacked(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_) return;
        if (!(victim instanceof Mob mob)) return;
        if (!Dormancy.isDormant(mob)) return;
        // Any attack wakes the mob; a living attacker also becomes its target.
        LivingEntity attacker = event.getSource().m_7639_() instanceof LivingEntity a ? a : null;
        Dormancy.wake(mob, attacker);
    }
}
