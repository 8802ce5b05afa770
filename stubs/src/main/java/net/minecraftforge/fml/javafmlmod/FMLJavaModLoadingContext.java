// Stand-in for Forge's FMLJavaModLoadingContext: a plain host class for running the mod here, not the real one.
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
}
