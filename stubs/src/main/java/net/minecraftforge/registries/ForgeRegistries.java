// Stand-in for Forge's ForgeRegistries: a plain host class for running the mod here, not the real one.
package net.minecraftforge.registries;

public class ForgeRegistries {
}
