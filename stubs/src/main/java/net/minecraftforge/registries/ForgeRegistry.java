// Stand-in for Forge's ForgeRegistry: a plain host class for running the mod here, not the real one.
package net.minecraftforge.registries;

import java.util.Iterator;
import java.util.Set;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A Forge view over a game registry: reads and writes go to the same MappedRegistry. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final MappedRegistry<V> registry;

    public ForgeRegistry(MappedRegistry<V> registry) { this.registry = registry; }

    @Override public ResourceKey<? extends Registry<V>> getRegistryKey() { return registry.m_123023_(); }
    @Override public ResourceLocation getRegistryName() { return registry.m_123023_().m_135782_(); }
    @Override public void register(ResourceLocation key, V value) { registry.register(key, value); }
    @Override public boolean containsKey(ResourceLocation key) { return registry.m_7804_(key); }
    @Override public V getValue(ResourceLocation key) { return registry.m_7745_(key); }
    @Override public ResourceLocation getKey(V value) { return registry.m_7981_(value); }
    @Override public Set<ResourceLocation> getKeys() { return registry.m_6566_(); }
    @Override public Iterator<V> iterator() { return registry.iterator(); }
    @Override public String toString() { return "ForgeRegistry[" + getRegistryName() + "]"; }
}
