// Stand-in for the FTB Essentials mod: a saved teleport destination, not the real one.
package dev.ftb.mods.ftbessentials.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class TeleportPos {
    private final ResourceKey<Level> dimension;
    private final BlockPos pos;

    public TeleportPos(ResourceKey<Level> dimension, BlockPos pos) {
        this.dimension = dimension;
        this.pos = pos;
    }

    public TeleportPos(Entity entity) {
        this(entity.m_9236_().m_46472_(), entity.m_20183_());
    }

    public static TeleportPos read(CompoundTag tag) {
        return new TeleportPos(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(tag.m_128461_("dim"))),
                new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z")));
    }

    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("dim", dimension.m_135782_().toString());
        tag.m_128405_("x", pos.m_123341_());
        tag.m_128405_("y", pos.m_123342_());
        tag.m_128405_("z", pos.m_123343_());
        return tag;
    }

    public TeleportResult teleport(ServerPlayer player) {
        ServerLevel level = player.f_8924_.m_129880_(dimension);
        if (level == null) return TeleportResult.DIMENSION_NOT_FOUND;
        player.m_8999_(level, pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D,
                player.m_146908_(), player.m_146909_());
        return TeleportResult.SUCCESS;
    }

    public interface TeleportResult {
        TeleportResult SUCCESS = () -> true;
        TeleportResult DIMENSION_NOT_FOUND = () -> false;

        boolean isSuccess();
    }
}
