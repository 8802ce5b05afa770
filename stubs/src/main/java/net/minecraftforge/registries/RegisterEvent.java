// Stand-in for Forge's RegisterEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

/** Fired on the MOD bus once per registry; listeners register their entries into it. */
public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;

    RegisterEvent(ForgeRegistry<?> registry) { this.registry = registry; }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registry.getRegistryKey(); }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, Supplier<T> valueSupplier) {
        if (registryKey == registry.getRegistryKey()) ((ForgeRegistry<T>) registry).register(name, valueSupplier.get());
    }

    /** Host: blocks, items, entity types, sounds, menus, creative tabs, then the mods' own registries. */
    public static void fireAll(IEventBus modBus) {
        for (ForgeRegistry<?> r : RegistryManager.ACTIVE.all()) modBus.post(new RegisterEvent(r));
    }
}
