// Stand-in for Forge's SimpleChannel: a plain host class for running the mod here, not the real one.
package net.minecraftforge.network.simple;

public class SimpleChannel {
}
