// Stand-in for Minecraft's BlockTags: a plain host class for running the mod here, not the real one.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13076_ = TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("minecraft", "fire"));
}
