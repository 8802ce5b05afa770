// Stand-in for Forge's ModList: a plain host class for running the mod here, not the real one.
package net.minecraftforge.fml;

public class ModList {
}
