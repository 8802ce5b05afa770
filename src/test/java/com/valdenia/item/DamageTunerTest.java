package com.valdenia.item;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import com.valdenia.ConsoleTest;
import com.valdenia.boss.BossDamage;

import static com.valdenia.spawner.SpawnerTest.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Damage Tuner on a mob: the tuner screen, type or this mob, Apply, Reset. */
class DamageTunerTest extends ConsoleTest {

    @Test
    void tunerScalesTheTypeOrThisMobAndResets() {
        play(5000, 600);
        act("give valdenia:damage_tuner");
        Entity a = spawnAt("minecraft:wolf", 5002, 602);
        Entity b = spawnAt("minecraft:wolf", 5004, 602);
        assertHas(act("use " + a.m_19879_(), "screen"), "DamageTunerScreen", "value=\"1\"", "(click for only this one)");
        assertHas(act("type 0 2.5", "click 1"), " now deals 2.5x damage, including ones not spawned yet.");
        assertEquals(2.5, BossDamage.typeValue(b));
        // Only this one: 0.5, applied with Enter; it overrides the type for this mob alone.
        String out = act("click 2", "type 0 0.5", "key enter", "screen");
        assertHas(out, "deals 0.5x damage. Others of its kind are unchanged.", "This one overrides it", "0.5x", "2.5x");
        assertTrue(out.lines().noneMatch(l -> l.contains("This one overrides it") && l.contains("Multiply")), out);
        assertEquals(0.5, BossDamage.get(a));
        assertEquals(2.5, BossDamage.get(b));
        // The multiplier scales the mob's hits: 4 from a (0.5x) takes 2, 4 from b (2.5x) takes 10.
        ServerPlayer p = console().player();
        p.m_21153_(20f);
        p.m_6469_(DamageSource.mobAttack((LivingEntity) a), 4f);
        assertEquals(18f, p.m_21223_());
        p.m_6469_(DamageSource.mobAttack((LivingEntity) b), 4f);
        assertEquals(8f, p.m_21223_());
        p.m_21153_(20f);
        // On the other mob the screen shows the type's value; Reset puts the type back to normal.
        assertHas(act("close", "use " + b.m_19879_(), "screen"), "value=\"2.5\"");
        assertHas(act("click 3"), " is back to normal damage.");
        assertEquals(1.0, BossDamage.typeValue(a));
        assertHas(act("close", "op Mira 1", "use " + a.m_19879_(), "op Mira 4"), ": PASS");
        a.m_146870_();
        b.m_146870_();
    }
}
