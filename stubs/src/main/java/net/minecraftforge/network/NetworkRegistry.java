// Stand-in for Forge's NetworkRegistry: a plain host class for running the mod here, not the real one.
package net.minecraftforge.network;

public class NetworkRegistry {
}
