// Stand-in for Minecraft's BlockTags: a plain host class for running the mod here, not the real one.
package net.minecraft.tags;

public class BlockTags {
}
