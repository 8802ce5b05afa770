// Stand-in for the Ninshu Origins mod: the eye-technique grapple that pulls a player towards a point, not the real one.
package net.saberart.ninshuorigins.common.item.dna.eyes;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class EyeGrappleSystem {
    private EyeGrappleSystem() {}

    /** Grappling entities and the point each is pulled to. */
    private static final Map<UUID, Vec3> ACTIVE = new ConcurrentHashMap<>();

    public static void startGrapple(Entity entity, Vec3 target) {
        ACTIVE.put(entity.m_20148_(), target);
    }

    public static boolean isGrappling(Entity entity) {
        return ACTIVE.containsKey(entity.m_20148_());
    }

    public static void stopGrapple(Entity entity) {
        ACTIVE.remove(entity.m_20148_());
    }

    /** Each tick pulls a grappling player one block towards his point; arriving ends the grapple. */
    public static void tick(MinecraftServer server) {
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            Vec3 target = ACTIVE.get(sp.m_20148_());
            if (target == null) continue;
            Vec3 to = target.m_82546_(sp.m_20182_());
            if (to.m_82553_() <= 1.0) {
                sp.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
                stopGrapple(sp);
            } else {
                Vec3 step = sp.m_20182_().m_82549_(to.m_82541_());
                sp.m_6034_(step.f_82479_, step.f_82480_, step.f_82481_);
            }
        }
    }
}
