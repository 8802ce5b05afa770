/*
 * Registers eight items in the "valdenia" namespace through one deferred register. Each item is
 * built by a supplier from fresh Item.Properties with m_41487_ set to 1. The suppliers run only
 * when Forge fires item registration, so a RegistryObject resolves only after ITEMS is on the mod
 * event bus. ModCreativeTabs calls get() on these fields inside its own tab suppliers.
 */
package com.valdenia.registry;

import com.valdenia.item.BossSummonerItem;
import com.valdenia.item.DamageTunerItem;
import com.valdenia.item.JutsuCodexItem;
import com.valdenia.item.JutsuTunerItem;
import com.valdenia.item.LootWandItem;
import com.valdenia.item.NinjaSummonerItem;
import com.valdenia.item.QuestGiverItem;
import com.valdenia.item.SpawnerManagerItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry of custom items, each a single-item stack tool.
 */
public final class ModItems {

    /**
     * This register must be added to the mod event bus before registration fires. Each entry's id
     * is "valdenia:" plus its name, for example "valdenia:loot_wand".
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "valdenia");

    /**
     * ModCreativeTabs also builds the tab icon from this item and lists it first in the tab.
     */
    @SuppressWarnings("unused")
    public static final RegistryObject<Item> LOOT_WAND = ITEMS.register("loot_wand",
            () -> new LootWandItem(new Item.Properties().m_41487_(1)));

    @SuppressWarnings("unused")
    public static final RegistryObject<Item> NINJA_SUMMONER = ITEMS.register("ninja_summoner",
            () -> new NinjaSummonerItem(new Item.Properties().m_41487_(1)));

    @SuppressWarnings("unused")
    public static final RegistryObject<Item> JUTSU_CODEX = ITEMS.register("jutsu_codex",
            () -> new JutsuCodexItem(new Item.Properties().m_41487_(1)));

    @SuppressWarnings("unused")
    public static final RegistryObject<Item> BOSS_SUMMONER = ITEMS.register("boss_summoner",
            () -> new BossSummonerItem(new Item.Properties().m_41487_(1)));

    @SuppressWarnings("unused")
    public static final RegistryObject<Item> SPAWNER_MANAGER = ITEMS.register("spawner_manager",
            () -> new SpawnerManagerItem(new Item.Properties().m_41487_(1)));

    @SuppressWarnings("unused")
    public static final RegistryObject<Item> JUTSU_TUNER = ITEMS.register("jutsu_tuner",
            () -> new JutsuTunerItem(new Item.Properties().m_41487_(1)));

    @SuppressWarnings("unused")
    public static final RegistryObject<Item> DAMAGE_TUNER = ITEMS.register("damage_tuner",
            () -> new DamageTunerItem(new Item.Properties().m_41487_(1)));

    /**
     * Registration order here does not set display order. The tab's own output calls put this item
     * seventh and DAMAGE_TUNER last.
     */
    @SuppressWarnings("unused")
    public static final RegistryObject<Item> QUEST_GIVER = ITEMS.register("quest_giver",
            () -> new QuestGiverItem(new Item.Properties().m_41487_(1)));

    private ModItems() {}
}
