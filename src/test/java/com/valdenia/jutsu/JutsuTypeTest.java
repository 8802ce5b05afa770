/*
 * Tests per-type jutsu loadouts set with /valdenia jutsutype and the casts that mobs of that type
 * then make at a nearby op player. One test sets slot, cooldown, health and strength, spawns a
 * skeleton and reads the player's health after a cast; the other checks range, auto-target and the
 * refusals for an unknown type and slot 5. SKELETON is the key for reading the saved config
 * directly, and finally blocks clear the type and remove the player.
 */
package com.valdenia.jutsu;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;

import com.valdenia.data.ValdeNiaSavedData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/** /valdenia jutsutype and mobs casting their type's jutsu (JutsuCaster). */
class JutsuTypeTest extends JutsuTestBase {
    private static final ResourceLocation SKELETON = new ResourceLocation("minecraft", "skeleton");

    @Test
    void typeLoadoutMakesMobsCast() {
        player("Mack", 300);
        try {
            String out = act("/valdenia jutsutype ids",
                    "/valdenia jutsutype minecraft:skeleton slot 1 ninshuorigins:great_fire_ball",
                    "/valdenia jutsutype minecraft:skeleton cooldown 1 2", "/valdenia jutsutype minecraft:skeleton health 40",
                    "/valdenia jutsutype minecraft:skeleton strength 0.5", "/valdenia jutsutype minecraft:skeleton list");
            assertHas(out, "7 jutsu:", "ninshuorigins:great_fire_ball  (Great Fireball)", "jutsu for ALL minecraft:skeleton: slot 1 set",
                    "slot 1: ninshuorigins:great_fire_ball   cd 2.0s", "health 40, strength 0.5");
            JutsuConfig cfg = ValdeNiaSavedData.get(console().server()).getJutsuType(SKELETON);
            // The cooldown command takes seconds: 2 s becomes 40 ticks, held at index 0 for slot
            // 1.
            assertEquals(40, cfg.cooldownTicks[0]);
            int mob = spawn("minecraft:skeleton", 3005, 300);
            act("tick 30");
            // The type's health of 40 is applied to the newly spawned skeleton.
            assertEquals(40f, hp(mob));
            // From 20 health, 16 means the single cast did 4.
            assertEquals(16f, console().player("Mack").m_21223_()); // one Great Fireball at strength 0.5
            assertHas(act("/valdenia jutsutype minecraft:skeleton clear", "/valdenia jutsutype minecraft:skeleton list"),
                    "minecraft:skeleton: cleared", "minecraft:skeleton has no jutsu config");
            assertNull(ValdeNiaSavedData.get(console().server()).getJutsuType(SKELETON));
            discard(mob);
        } finally {
            done("Mack");
        }
    }

    @Test
    void rangeAutoTargetAndUnknownType() {
        player("Ned", 330);
        try {
            assertHas(act("/valdenia jutsutype minecraft:nosuch slot 1 ninshuorigins:great_fire_ball",
                    "/valdenia jutsutype minecraft:skeleton slot 5 ninshuorigins:great_fire_ball"),
                    "Unknown entity type: minecraft:nosuch", "Integer must not be more than 4, found 5");
            act("/valdenia jutsutype minecraft:skeleton slot 1 ninshuorigins:wind_blade",
                    "/valdenia jutsutype minecraft:skeleton range 4");
            int mob = spawn("minecraft:skeleton", 3006, 330);
            act("tick 30");
            assertEquals(20f, console().player("Ned").m_21223_()); // 6 blocks off, range 4
            act("/valdenia jutsutype minecraft:skeleton range 8", "/valdenia jutsutype minecraft:skeleton autotarget false", "tick 30");
            assertEquals(20f, console().player("Ned").m_21223_()); // no target of its own, may not pick one
            act("/valdenia jutsutype minecraft:skeleton autotarget true", "tick 30");
            assertEquals(15f, console().player("Ned").m_21223_()); // Wind Blade, 5
            discard(mob);
        } finally {
            // Without this clear the skeleton loadout would stay in saved data and carry into
            // later tests.
            act("/valdenia jutsutype minecraft:skeleton clear");
            done("Ned");
        }
    }
}
