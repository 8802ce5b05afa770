// Stand-in for Minecraft's ResourceKey: a plain host class for running the mod here, not the real one.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

/**
 * Interned by a joined registry/location string; unlike the game's ResourceKey, no getter returns
 * the registry name.
 */
public class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");

    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> of(ResourceLocation registry, ResourceLocation location) {
        return (ResourceKey<T>) INTERNED.computeIfAbsent(registry + "/" + location, k -> new ResourceKey<>(registry, location));
    }

    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
        return of(registryKey.location, location);
    }

    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation registryName) { return of(ROOT, registryName); }

    public ResourceLocation m_135782_() { return location; }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
