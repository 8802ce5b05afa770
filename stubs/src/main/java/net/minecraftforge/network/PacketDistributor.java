// Stand-in for Forge's PacketDistributor: a plain host class for running the mod here, not the real one.
package net.minecraftforge.network;

public class PacketDistributor<T> {
}
