/*
 * Tests the Jutsu Codex screen opened on one skeleton: editing a slot, its cooldown, range,
 * auto-target and health, firing a test cast at the player, and saving either for that mob alone
 * or for every mob of its type. Each test uses its own op player near x 3000 and discards the mob
 * and the player in a finally block.
 */
package com.valdenia.jutsu;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;

import com.valdenia.data.ValdeNiaSavedData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/** The Jutsu Codex on a mob: slots, cooldowns, range, auto-target, health, scope, Test cast, Save. */
class JutsuCodexTest extends JutsuTestBase {

    @Test
    void codexEditsTestCastsAndSavesOneMob() {
        player("Cyd", 400);
        int mob = spawn("minecraft:skeleton", 3004, 400);
        try {
            // Auto-target off (so only Test casts), slot 1 forward twice: Bee Honey, then Earth Dragon; 5s -> 8s.
            String out = act("give valdenia:jutsu_codex", "use " + mob, "click 21", "click 2", "click 2", "click 3", "click 4", "tick 4", "screen");
            assertHas(out, "JutsuCodexScreen opened", "Cast Earth Dragon", "\"Earth Dragon\"", "\"8s\"", "Auto-target: off", "Scope: this one mob");
            assertEquals(11f, console().player("Cyd").m_21223_()); // Earth Dragon, 9
            // Back to Bee Honey, range 24 -> 32, 50 hp, Save.
            out = act("click 0", "click 20", "type 22 50", "click 25", "tick 20");
            assertHas(out, "\"Save\" -> screen closed");
            JutsuConfig cfg = JutsuStore.getEntity(entity(mob));
            assertEquals(new ResourceLocation("ninshuorigins", "bee_honey"), cfg.slot[0]);
            // 160 ticks is the 8 s cooldown at 20 ticks a second, still saved after the slot was
            // switched back to Bee Honey.
            assertEquals(160, cfg.cooldownTicks[0]);
            assertEquals(32.0, cfg.range);
            assertEquals(false, cfg.autoTarget);
            assertEquals(50f, hp(mob)); // JutsuCaster applies the health
        } finally {
            act("close");
            discard(mob);
            done("Cyd");
        }
    }

    @Test
    void emptySlotScopeSwitchAndNonOp() {
        player("Ozzy", 430);
        int mob = spawn("minecraft:skeleton", 3004, 430);
        ResourceLocation skeleton = new ResourceLocation("minecraft", "skeleton");
        try {
            String out = act("give valdenia:jutsu_codex", "use " + mob, "click 9", "click 23", "screen");
            // Click 23 widens the scope to the whole type, so the save below writes the type
            // config and leaves this mob without one of its own.
            assertHas(out, "Slot 2 is empty.", "Scope: ALL skeleton");
            out = act("click 7", "click 25", "/valdenia jutsutype minecraft:skeleton list");
            assertHas(out, "slot 2: ninshuorigins:bee_honey");
            assertEquals(new ResourceLocation("ninshuorigins", "bee_honey"),
                    ValdeNiaSavedData.get(console().server()).getJutsuType(skeleton).slot[1]);
            assertNull(JutsuStore.getEntity(entity(mob)));
            act("op Ozzy 0");
            // With op level 0 the codex refuses to open, so no screen follows.
            assertHas(act("use " + mob), "Operator permission required.");
            assertHas(act("screen"), "no screen open");
        } finally {
            // The type config lives in saved data and would outlast the test without this clear.
            act("close", "op Ozzy 4", "/valdenia jutsutype minecraft:skeleton clear");
            discard(mob);
            done("Ozzy");
        }
    }
}
