// Stand-in for Forge's RegistryManager: a plain host class for running the mod here, not the real one.
package net.minecraftforge.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The registries by name: Forge views of every BuiltInRegistries registry, plus the ones mods create (e.g. ninshuorigins:jutsus). */
public class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();
    private final Map<ResourceLocation, ForgeRegistry<?>> registries = new LinkedHashMap<>();

    private RegistryManager() {
        for (Field f : BuiltInRegistries.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || !MappedRegistry.class.isAssignableFrom(f.getType())) continue;
            try {
                MappedRegistry<?> r = (MappedRegistry<?>) f.get(null);
                registries.putIfAbsent(r.m_123023_().m_135782_(), new ForgeRegistry<>(r));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceLocation name) { return (ForgeRegistry<V>) registries.get(name); }

    /** Host: creates (or returns) a mod registry under that name, e.g. new ResourceLocation("ninshuorigins", "jutsus"). */
    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> create(ResourceLocation name) {
        return (ForgeRegistry<V>) registries.computeIfAbsent(name, n -> new ForgeRegistry<>(new MappedRegistry<V>(ResourceKey.m_135788_(n))));
    }

    /** In registration order: blocks first (items may need them), then the others as declared. */
    synchronized List<ForgeRegistry<?>> all() {
        List<ForgeRegistry<?>> all = new ArrayList<>(registries.values());
        all.sort(Comparator.comparing(r -> r.getRegistryKey() != Registries.BLOCK));
        return all;
    }
}
