// Stand-in for Forge's LogicalSide: a plain host class for running the mod here, not the real one.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;
}
