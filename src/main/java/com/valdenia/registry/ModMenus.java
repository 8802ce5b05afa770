/*
 * Registers nine menu types in Forge's menu registry under the "valdenia" namespace through one
 * deferred register. Each type comes from IForgeMenuType.create with a menu class's fromNetwork
 * factory. Forge calls that factory on the client with the window id, the player inventory and the
 * extra buffer the server wrote when it opened the menu. The factory must read that buffer in the
 * same order it was written.
 */
package com.valdenia.registry;

import com.valdenia.menu.BossSummonMenu;
import com.valdenia.menu.DamageTunerMenu;
import com.valdenia.menu.JutsuCodexMenu;
import com.valdenia.menu.JutsuTunerMenu;
import com.valdenia.menu.LootEditorMenu;
import com.valdenia.menu.NinjaSummonMenu;
import com.valdenia.menu.SpawnerManagerMenu;
import com.valdenia.menu.TebexCaseMenu;
import com.valdenia.menu.TebexPickMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registry of the mod's menu types. */
public final class ModMenus {

    /**
     * Menu type ids share the "valdenia" namespace with items and tabs. A registry name here
     * has to match wherever the client pairs it with a screen.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "valdenia");

    /**
     * As with every entry here, the supplier runs only when Forge fires menu-type registration.
     * get() on this field works only after MENUS is registered on the mod event bus.
     */
    @SuppressWarnings("unused")
    public static final RegistryObject<MenuType<LootEditorMenu>> LOOT_EDITOR = MENUS.register("loot_editor",
            () -> IForgeMenuType.create(LootEditorMenu::fromNetwork));

    @SuppressWarnings("unused")
    public static final RegistryObject<MenuType<NinjaSummonMenu>> NINJA_SUMMON = MENUS.register("ninja_summon",
            () -> IForgeMenuType.create(NinjaSummonMenu::fromNetwork));

    /**
     * The path "jutsu_codex" is also an item id in ModItems. Items and menu types live in separate
     * registries, so equal paths do not collide, and the same holds for spawner_manager,
     * jutsu_tuner and damage_tuner.
     */
    @SuppressWarnings("unused")
    public static final RegistryObject<MenuType<JutsuCodexMenu>> JUTSU_CODEX = MENUS.register("jutsu_codex",
            () -> IForgeMenuType.create(JutsuCodexMenu::fromNetwork));

    @SuppressWarnings("unused")
    public static final RegistryObject<MenuType<BossSummonMenu>> BOSS_SUMMON = MENUS.register("boss_summon",
            () -> IForgeMenuType.create(BossSummonMenu::fromNetwork));

    @SuppressWarnings("unused")
    public static final RegistryObject<MenuType<SpawnerManagerMenu>> SPAWNER_MANAGER = MENUS.register("spawner_manager",
            () -> IForgeMenuType.create(SpawnerManagerMenu::fromNetwork));

    @SuppressWarnings("unused")
    public static final RegistryObject<MenuType<JutsuTunerMenu>> JUTSU_TUNER = MENUS.register("jutsu_tuner",
            () -> IForgeMenuType.create(JutsuTunerMenu::fromNetwork));

    @SuppressWarnings("unused")
    public static final RegistryObject<MenuType<DamageTunerMenu>> DAMAGE_TUNER = MENUS.register("damage_tuner",
            () -> IForgeMenuType.create(DamageTunerMenu::fromNetwork));

    @SuppressWarnings("unused")
    public static final RegistryObject<MenuType<TebexCaseMenu>> TEBEX_CASE = MENUS.register("tebex_case",
            () -> IForgeMenuType.create(TebexCaseMenu::fromNetwork));

    @SuppressWarnings("unused")
    public static final RegistryObject<MenuType<TebexPickMenu>> TEBEX_PICK = MENUS.register("tebex_pick",
            () -> IForgeMenuType.create(TebexPickMenu::fromNetwork));

    /**
     * Only static registry fields live here, so the class is never instantiated.
     */
    private ModMenus() {}
}
