// Stand-in for Minecraft's Block: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final Set<TagKey<Block>> tags = new HashSet<>(); // host: the block tags it is in
    /**
     * Each block has exactly one state here, with no properties, unlike the game, where a block
     * can have many states.
     */
    private final BlockState defaultState = new BlockState(this);

    public BlockState m_49966_() { return defaultState; }

    public MutableComponent m_49954_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return Component.m_237115_(id == null ? "block.unknown" : "block." + id.m_135827_() + "." + id.m_135815_());
    }

    public ResourceLocation m_60589_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return id == null ? new ResourceLocation("minecraft", "empty") : new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
    }

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return "Block{" + id + "}";
    }
}
