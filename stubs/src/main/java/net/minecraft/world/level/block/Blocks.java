// Stand-in for Minecraft's Blocks: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;

public class Blocks {
    /**
     * Every block here is a plain Block with no properties, and tags are set in code below rather
     * than loaded from data packs as in the game.
     */
    public static final Block f_50016_ = register("air", new Block());
    public static final Block f_50069_ = register("stone", new Block());
    public static final Block f_50440_ = register("grass_block", new Block());
    public static final Block f_50493_ = register("dirt", new Block());
    public static final Block f_50652_ = register("cobblestone", new Block());
    public static final Block f_50752_ = register("bedrock", new Block());
    public static final Block f_50083_ = register("fire", new Block());
    public static final Block f_50084_ = register("soul_fire", new Block());
    public static final Block f_50626_ = register("void_air", new Block());
    public static final Block f_50627_ = register("cave_air", new Block());

    static {
        f_50083_.tags.add(BlockTags.f_13076_);
        f_50084_.tags.add(BlockTags.f_13076_);
    }

    private static Block register(String id, Block block) {
        BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", id), block);
        return block;
    }
}
