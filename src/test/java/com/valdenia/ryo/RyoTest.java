/*
 * Tests /valdenia ryo: giving, taking and buying against a player's Ryo balance, banking Ryo coin
 * items, showing the balance in the tab list, and opening an ATM with the bank card. Each test
 * uses its own player at x 4200 with a different z, so dropped items and placed blocks from
 * different tests stay apart. The switches a test changes (autodeposit, tab, bankinventory,
 * bankunit and tabstyle) are shared server settings. The @AfterEach therefore puts all of them
 * back to the values the other tests expect.
 */
package com.valdenia.ryo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.scores.Objective;
import net.saberart.ninshuorigins.common.item.NinshuItems;

import com.valdenia.ConsoleTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /valdenia ryo: balances, buying, coin banking, the tab list and the bank card. */
class RyoTest extends ConsoleTest {

    @AfterEach
    void putBack() {
        act("as Dev", "/valdenia ryo autodeposit true", "/valdenia ryo tab true", "/valdenia ryo bankinventory true",
                "/valdenia ryo bankunit 100", "/valdenia ryo tabstyle short");
    }

    /** A player of this group who has settled after joining (first-join placement done), at x 4200. */
    static ServerPlayer play(String name, int z) {
        // The player is joined only if absent, and tick 60 lets the first-join placement finish so
        // that the teleport comes after it.
        if (console().player(name) == null) act("join " + name, "tick 60");
        act("as " + name, "tp 4200 64 " + z);
        return console().player(name);
    }

    /**
     * Sums the stack sizes of every inventory slot holding the item, so split stacks count in
     * full; returns 0 when no slot matches.
     */
    static int count(ServerPlayer p, net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            if (p.m_150109_().m_8020_(i).m_41720_() == item) n += p.m_150109_().m_8020_(i).m_41613_();
        }
        return n;
    }

    @Test
    void giveTakeBalanceAndBuy() {
        ServerPlayer p = play("Bruno", 0);
        // Taking 1000 from a balance of 700 is refused and leaves the balance unchanged, so the
        // following take of 200 leaves 500.
        String out = act("as Dev", "/valdenia ryo give Bruno 700", "/valdenia ryo take Bruno 1000",
                "/valdenia ryo take Bruno 200", "/valdenia ryo balance Bruno");
        assertHas(out, "Gave 700 Ryo to Bruno. Balance: 700", "Bruno does not have 1000 Ryo.",
                "Took 200 Ryo from Bruno. Balance: 500", "Bruno has 500 Ryo.");
        out = act("/valdenia ryo buy Bruno 300 minecraft:iron_sword 2");
        // The price covers the whole order: 2 swords for 300 take the balance from 500 to 200.
        assertHas(out, "[Bruno] Bought 2x Iron Sword for 300 Ryo. Balance: 200");
        assertEquals(2, count(p, Items.IRON_SWORD));
        // A refused purchase must give no item and take no Ryo, which the sword count of 2 and the
        // balance of 200 confirm.
        assertHas(act("/valdenia ryo buy Bruno 300 minecraft:iron_sword"), "could not afford it (200 of 300)");
        assertEquals(2, count(p, Items.IRON_SWORD));
        assertEquals(200, RyoBridge.getRyo(p));
        assertHas(act("/valdenia ryo balance Phantom"), "No player was found");
    }

    @Test
    void pickedUpAndLooseCoinsAreBankedUpToTheUnit() {
        play("Dropper", 300);
        ServerPlayer taker = play("Tove", 300);
        act("as Dev", "/valdenia ryo bankinventory false");
        // Dropper dies holding three 100 coins and one 500 coin, so that Tove can pick them up
        // from the same spot.
        act("as Dropper", "give ninshuorigins:ryo_100 3", "give ninshuorigins:ryo_500", "die");
        String out = act("as Tove", "tick 40", "pickup");
        // With the bank unit at 100, the three 100 coins (300 in all) are banked on pickup, while
        // the 500 coin, above the unit, stays as one item.
        assertHas(out, "+300 Ryo   balance 300", ": picked up 1");
        assertEquals(300, RyoBridge.getRyo(taker));
        assertEquals(1, count(taker, NinshuItems.COINS.get(500)));
        // A raised cap and the inventory sweep bank the note that stayed.
        out = act("as Dev", "/valdenia ryo bankunit 0", "/valdenia ryo bankinventory true");
        assertHas(out, "Every denomination banks itself.", "Swept 500 Ryo just now.");
        assertEquals(800, RyoBridge.getRyo(taker));
        assertEquals(0, count(taker, NinshuItems.COINS.get(500)));
        // Auto-deposit off: a coin picked up is an item again.
        act("/valdenia ryo bankinventory false", "/valdenia ryo autodeposit false");
        // Dropper is teleported back before dying so that the coin lands where Tove picks it up.
        act("as Dropper", "tp 4200 64 300", "give ninshuorigins:ryo_100", "die", "as Tove", "tick 40", "pickup");
        assertEquals(1, count(taker, NinshuItems.COINS.get(100)));
        assertEquals(800, RyoBridge.getRyo(taker));
    }

    @Test
    void tabShowsShortBalanceOrTheNumberObjective() {
        ServerPlayer p = play("Lister", 600);
        act("as Dev", "/valdenia tabstats ryo on", "/valdenia ryo give Lister 1500", "tick 21");
        // In the short style, 1500 Ryo reads 1.5K in the tab name; the test ticks 21 after each
        // change before reading.
        assertTrue(p.m_8957_().getString().contains("1.5K"), p.m_8957_().getString());
        assertHas(act("/valdenia ryo tabstyle number", "tick 21"), "Tab balances are the full number again.");
        Objective obj = console().server().m_129896_().m_83477_("bc_ryo");
        assertNotNull(obj);
        // In number style, the bc_ryo objective holds the full balance as the player's score.
        assertEquals(1500, console().server().m_129896_().m_83471_(p.m_6302_(), obj).value);
        act("/valdenia ryo tab false");
        assertNull(console().server().m_129896_().m_83477_("bc_ryo"));
        // Other tab info stays on; the number objective still does not come back.
        act("tick 21");
        // A further tick must not recreate the objective while ryo tab is false, even with other
        // tab info still on.
        assertNull(console().server().m_129896_().m_83477_("bc_ryo"));
        // Off in short style: the balance leaves the tab list too.
        assertHas(act("/valdenia ryo tab true", "/valdenia ryo tabstyle short", "tick 21", "tab"), "Lister 1.5K");
        assertLacks(act("/valdenia ryo tab false", "tick 21", "tab"), "1.5K");
    }

    @Test
    void bankCardOpensTheNearestAtm() {
        play("Hana", 900);
        // The bank card looks for an ATM within 64 blocks; with none placed yet, it only reports
        // that there is none.
        assertHas(act("give ninshuorigins:bank_card", "use"), "No ATM within 64 blocks.");
        // The ATM is placed from slot 1, ten blocks east, so that the card in slot 0 can be used
        // afterwards.
        act("give ninshuorigins:atm", "slot 1", "useblock 4210 63 900", "slot 0");
        assertHas(act("use"), "screen ATMScreen opened");
        assertHas(act("screen"), "Balance: 0 Ryo");
        act("close");
    }
}
