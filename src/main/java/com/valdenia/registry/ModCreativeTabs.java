package com.valdenia.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Single creative tab holding the mod's items.
 */
public final class ModCreativeTabs {

    /**
     * Items only exist once this register is attached to the mod event bus. Tab, item and menu
     * registers all use the "valdenia" namespace.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "valdenia");

    @SuppressWarnings("unused")
    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.valdenia"))
            .m_257737_(() -> new ItemStack(ModItems.LOOT_WAND.get()))
            .m_257501_((params, output) -> {
                // Items appear in this order. Each one must be registered in ModItems, because
                // get() runs whenever the tab contents are built.
                output.m_246326_(ModItems.LOOT_WAND.get());
                output.m_246326_(ModItems.NINJA_SUMMONER.get());
                output.m_246326_(ModItems.BOSS_SUMMONER.get());
                output.m_246326_(ModItems.SPAWNER_MANAGER.get());
                output.m_246326_(ModItems.JUTSU_CODEX.get());
                output.m_246326_(ModItems.JUTSU_TUNER.get());
                output.m_246326_(ModItems.QUEST_GIVER.get());
                output.m_246326_(ModItems.DAMAGE_TUNER.get());
            })
            .m_257652_());

    private ModCreativeTabs() {}
}
