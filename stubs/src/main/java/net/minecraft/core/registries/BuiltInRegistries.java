// Stand-in for Minecraft's BuiltInRegistries: a plain host class for running the mod here, not the real one.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    /**
     * These registries take registrations at any time, as this stub's MappedRegistry has no frozen
     * state; Minecraft freezes its built-in registries and then throws on register.
     */
    public static final MappedRegistry<Item> ITEM = new MappedRegistry<>(Registries.ITEM);
    public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK);
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE);
    public static final MappedRegistry<MenuType<?>> MENU = new MappedRegistry<>(Registries.MENU);
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.SOUND_EVENT);
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = new MappedRegistry<>(Registries.CREATIVE_MODE_TAB);

    public static final MappedRegistry<Item> f_257033_ = ITEM;
    public static final MappedRegistry<Block> f_256975_ = BLOCK;
    public static final MappedRegistry<EntityType<?>> f_256780_ = ENTITY_TYPE;

    static { SoundEvents.bootstrap(); }
}
