// Stand-in for Forge's Mod: a plain host class for running the mod here, not the real one.
package net.minecraftforge.fml.common;

public @interface Mod {
}
