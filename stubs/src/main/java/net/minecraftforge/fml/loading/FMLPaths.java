// Stand-in for Forge's FMLPaths: a plain host class for running the mod here, not the real one.
package net.minecraftforge.fml.loading;

public enum FMLPaths {
}
