// Stand-in for Minecraft's UseOnContext: a plain host class for running the mod here, not the real one.
package net.minecraft.world.item.context;

public class UseOnContext {
}
