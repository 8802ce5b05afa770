// Stand-in for Minecraft's InteractionResultHolder: a plain host class for running the mod here, not the real one.
package net.minecraft.world;

public class InteractionResultHolder<T> {
}
