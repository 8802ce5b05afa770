// Stand-in for Forge's RegistryManager: a plain host class for running the mod here, not the real one.
package net.minecraftforge.registries;

public class RegistryManager {
}
