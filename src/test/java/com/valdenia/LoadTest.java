/*
 * Checks load-time registration, the /bcdiag reply and that /valdenia is refused to a player below
 * permission level two.
 */
package com.valdenia;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/** Load, /bcdiag and the permission on /valdenia. */
class LoadTest extends ConsoleTest {

    @Test
    void loadRegistersItemsMenusTabAndSubscribers() {
        console();
        // Registry ids are counted by the "valdenia" namespace. The exact totals, 8 items and 9
        // menus, fail on any item or menu that is added or removed.
        long items = BuiltInRegistries.ITEM.m_6566_().stream().filter(id -> id.m_135827_().equals("valdenia")).count();
        long menus = BuiltInRegistries.MENU.m_6566_().stream().filter(id -> id.m_135827_().equals("valdenia")).count();
        assertEquals(8, items);
        assertEquals(9, menus);
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(new ResourceLocation("valdenia", "main"));
        assertNotNull(tab);
        assertEquals(8, tab.getDisplayItems().size());
        // The subscribers answer: the command tree registered by ForgeEvents runs.
        assertHas(act("/valdenia dormant"), "Stand-still-until-hit");
    }

    @Test
    void bcdiagAnswersPlayersAndConsole() {
        assertHas(act("/bcdiag"), "[1]", "operator (level 2): yes", "helper index ready");
        // From the console, /bcdiag must print exactly one line that starts with "[Server]".
        String console = act("console /bcdiag");
        assertEquals(1, console.lines().filter(l -> l.startsWith("[Server]")).count(), console);
    }

    @Test
    void valdeniaNeedsPermissionLevelTwo() {
        // Lowly joins without op and runs the commands. The actions then switch back to Dev and
        // remove Lowly, so later actions again run as Dev.
        String out = act("join Lowly", "as Lowly", "/valdenia dormant off", "/bcdiag", "as Dev", "leave Lowly");
        assertHas(out, "Unknown or incomplete command", "/valdenia is hidden from you");
        // The missing "active immediately" reply shows that the dormant setting was not changed.
        assertLacks(out, "Summoned mobs will now be active immediately.");
    }
}
