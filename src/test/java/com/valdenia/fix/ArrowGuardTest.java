/*
 * Checks that arrows with no pickup item end up with pickup disallowed, whether a jutsu cast fires
 * them or they are built in code and added to the level. The first test reads the console log
 * after a cast and a pickup attempt; the second reads each arrow's pickup field right after it
 * joins the level. The after-each hook switches the acting player back to Dev so later tests start
 * from the same actor.
 */
package com.valdenia.fix;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import com.valdenia.ConsoleTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** ArrowGuard: arrows with no pickup item (jutsu needles and the like) cannot be picked up. */
class ArrowGuardTest extends ConsoleTest {

    /** Another mod's arrow whose pickup item is null. */
    static class NullArrow extends AbstractArrow {
        /**
         * Pickup is forced to ALLOWED before the arrow joins the level, so a DISALLOWED value seen
         * later can only come from adding it.
         */
        NullArrow(Level level) { super(EntityType.ARROW, level); f_36705_ = Pickup.ALLOWED; }
        @Override protected ItemStack m_7941_() { return null; }
    }

    /** An ordinary pickable arrow. */
    static class PlainArrow extends AbstractArrow {
        PlainArrow(Level level) { super(EntityType.ARROW, level); f_36705_ = Pickup.ALLOWED; }
    }

    @AfterEach
    void back() {
        act("as Dev");
    }

    @Test
    void jutsuNeedlesStayWhereTheyAre() {
        playAt("Archer", 1000, 400);
        String out = act("spawn ninshuorigins:senbon 1001 64 400", "spawn zombie 1002 64 401",
                "/jutsu ninshuorigins:heavenly_weeping", "pickup", "inv");
        assertHas(out, "Heavenly Weeping!", "inventory empty");
        // Exactly two senbon lines must report the refusal, and the empty inventory shows nothing
        // was taken.
        assertEquals(2, out.lines()
                .filter(l -> l.toLowerCase().contains("senbon: left where it is (pickup disallowed)")).count(), out);
        // Discards every non-player entity within 1.5 blocks of z 400.5, so leftover needles and
        // the zombie do not leak into other tests.
        console().player().m_9236_().hostEntities().stream()
                .filter(e -> Math.abs(e.m_20189_() - 400.5) < 1.5 && !(e instanceof net.minecraft.world.entity.player.Player))
                .forEach(e -> e.m_146870_());
    }

    @Test
    void otherArrowsAreProbedForTheirPickupItem() {
        playAt("Archer", 1000, 420);
        Level level = console().player().m_9236_();
        NullArrow broken = new NullArrow(level);
        PlainArrow plain = new PlainArrow(level);
        broken.m_6034_(1001, 64, 420);
        plain.m_6034_(1000, 64, 421);
        level.m_7967_(broken);
        level.m_7967_(plain);
        assertEquals(AbstractArrow.Pickup.DISALLOWED, broken.f_36705_);
        assertEquals(AbstractArrow.Pickup.ALLOWED, plain.f_36705_);
        String out = act("pickup", "inv");
        assertHas(out, ": left where it is (pickup DISALLOWED)", ": picked up", "1x Arrow");
        // The refused arrow is still alive, so it is discarded by hand, and /clear empties the
        // picked-up arrow from the inventory.
        assertTrue(broken.m_6084_());
        broken.m_146870_();
        act("/clear");
    }
}
