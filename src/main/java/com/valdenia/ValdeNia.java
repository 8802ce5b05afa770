/*
 * Builds the mod when the loader creates this class for MODID. It attaches the item, menu and
 * creative-tab registers to the mod event bus, registers networking, and then logs the version it
 * reads from the mod list.
 */
package com.valdenia;

import com.valdenia.net.ModNet;
import com.valdenia.registry.ModCreativeTabs;
import com.valdenia.registry.ModItems;
import com.valdenia.registry.ModMenus;
import com.mojang.logging.LogUtils;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Mod entry point: registers items, menus, creative tabs and networking.
 */
@Mod(ValdeNia.MODID)
public class ValdeNia {
    public static final String MODID = "valdenia";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ValdeNia() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(bus);
        ModMenus.MENUS.register(bus);
        ModCreativeTabs.TABS.register(bus);

        // Networking is registered explicitly.
        ModNet.register();

        var container = ModList.get().getModContainerById(MODID);
        // The Optional falls back to "unknown" when no container matches MODID, so a missing
        // container never stops the startup log.
        String version = container.map(c -> c.getModInfo().getVersion().toString()).orElse("unknown");
        LOGGER.info("Boss Control {} initialised. Run /bcdiag in game if commands seem silent.", version);
    }
}
