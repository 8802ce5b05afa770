package com.valdenia.jutsu;

import com.valdenia.ConsoleTest;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Helpers for the jutsu tests: own op players near x = 3000, mobs by console id. */
abstract class JutsuTestBase extends ConsoleTest {

    /** Joins an op player and places him at 3000 64 z once the first-join placement is done. */
    static void player(String name, int z) {
        act("join " + name, "op " + name + " 4", "as " + name, "tick 10", "tp 3000 64 " + z);
    }

    /** Back to Dev, and the player leaves so he is nobody's target. */
    static void done(String name) {
        act("as Dev", "leave " + name);
    }

    /** Spawns a mob and returns its console id. */
    static int spawn(String type, int x, int z) {
        return spawnAt(type, x, z).m_19879_();
    }

    /** Removes the test's mobs (no drops). */
    static void discard(int... ids) {
        for (int id : ids) if (entity(id) != null) entity(id).m_146870_();
    }

    static Entity entity(int id) {
        return console().server().m_129783_().m_6815_(id);
    }

    /** Health of a living entity, 0 when it is gone. */
    static float hp(int id) {
        return entity(id) instanceof LivingEntity l && !l.m_213877_() ? l.m_21223_() : 0f;
    }
}
