// Stand-in for Forge's RegistryObject: a plain host class for running the mod here, not the real one.
package net.minecraftforge.registries;

public class RegistryObject<T> implements java.util.function.Supplier<T> {
    private T value;

    public T get() { return value; }
}
