/*
 * Binds each ValdeNia menu type to the client screen built for it, once during client setup, so
 * opening that menu on the client shows the matching screen.
 */
package com.valdenia.client;

import com.valdenia.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Registers the client-side screen factories for every menu ValdeNia opens. */
@Mod.EventBusSubscriber(modid = "valdenia", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {
    private ClientSetup() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Registration is deferred through enqueueWork, and each menu type is fetched from its
        // registry holder at that point.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.LOOT_EDITOR.get(),
                (menu, inv, title) -> new LootEditorScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.NINJA_SUMMON.get(),
                (menu, inv, title) -> new NinjaSummonScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.JUTSU_CODEX.get(),
                (menu, inv, title) -> new JutsuCodexScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.BOSS_SUMMON.get(),
                (menu, inv, title) -> new BossSummonScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.SPAWNER_MANAGER.get(),
                (menu, inv, title) -> new SpawnerManagerScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.JUTSU_TUNER.get(),
                (menu, inv, title) -> new JutsuTunerScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.DAMAGE_TUNER.get(),
                (menu, inv, title) -> new DamageTunerScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.TEBEX_CASE.get(),
                (menu, inv, title) -> new TebexCaseScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.TEBEX_PICK.get(),
                (menu, inv, title) -> new TebexPickScreen(menu, inv, title));
        });
    }
}
