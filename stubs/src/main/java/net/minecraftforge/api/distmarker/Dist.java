// Stand-in for Forge's Dist: a plain host class for running the mod here, not the real one.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
