// Stand-in for Minecraft's FriendlyByteBuf: a plain host class for running the mod here, not the real one.
package net.minecraft.network;

public class FriendlyByteBuf {
}
