package com.valdenia.boss;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import com.valdenia.ConsoleTest;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** BossDamage: a non-player attacker's damage multiplier scales its hits. */
class BossDamageTest extends ConsoleTest {

    private static final ResourceLocation SKELETON = new ResourceLocation("minecraft", "skeleton");

    @AfterEach
    void putBack() {
        act("as Dev", "/valdenia jutsutype minecraft:skeleton clear");
        net.minecraft.nbt.CompoundTag saved = BossDamage.save();
        saved.m_128469_("Types").m_128473_(SKELETON.toString());
        BossDamage.load(saved);
    }

    /** A fresh player at full health at x,z, and a skeleton 3 blocks away. */
    static Entity setUp(String name, double x, double z) {
        if (console().player(name) == null) act("join " + name, "tick 30");
        act("op " + name + " 4", "as " + name, "die", "tp " + x + " 64 " + z, "give valdenia:damage_tuner");
        return spawnAt("skeleton", x, z + 3);
    }

    /** Opens the Damage Tuner on the mob, optionally switches to "only this one", applies the value. */
    static String tune(Entity mob, boolean onlyThisOne, String value) {
        act("use " + mob.m_19879_());
        if (onlyThisOne) act("click 2");
        return act("type 0 " + value, "click 1", "close");
    }

    /** Lets the skeleton cast Wind Blade (5 damage) once; returns the damage the player took. */
    static float castOnce(ServerPlayer p) {
        float before = p.m_21223_();
        act("/valdenia jutsutype minecraft:skeleton slot 1 ninshuorigins:wind_blade",
                "/valdenia jutsutype minecraft:skeleton autotarget true", "tick 10",
                "/valdenia jutsutype minecraft:skeleton clear", "tick 100");
        return before - p.m_21223_();
    }

    @Test
    void mobHitsAreMultiplied() {
        Entity skeleton = setUp("Brawler", 1000, 300);
        assertHas(tune(skeleton, true, "3"), "deals 3x damage");
        assertEquals(15f, castOnce(console().player()), 0.001f);
        skeleton.m_146870_();
    }
}
