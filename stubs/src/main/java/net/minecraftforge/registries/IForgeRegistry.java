// Stand-in for Forge's IForgeRegistry: a plain host class for running the mod here, not the real one.
package net.minecraftforge.registries;

public interface IForgeRegistry<T> extends Iterable<T> {
}
