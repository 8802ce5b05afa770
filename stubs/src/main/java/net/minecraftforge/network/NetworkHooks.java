// Stand-in for Forge's NetworkHooks: a plain host class for running the mod here, not the real one.
package net.minecraftforge.network;

public class NetworkHooks {
}
