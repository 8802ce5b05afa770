// Stand-in for Minecraft's SoundEvents: a plain host class for running the mod here, not the real one.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * This stub defines only seven of the game's sound constants, and none of the others exist here.
 */
public class SoundEvents {
    public static final SoundEvent f_11871_ = register("entity.experience_orb.pickup");
    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    public static final SoundEvent f_12275_ = register("entity.player.levelup");
    public static final SoundEvent f_12496_ = register("ui.toast.challenge_complete");
    public static final Holder.Reference<SoundEvent> f_12490_ = holder("ui.button.click");
    public static final Holder.Reference<SoundEvent> f_12210_ = holder("block.note_block.bass");
    public static final Holder.Reference<SoundEvent> f_12215_ = holder("block.note_block.harp");

    private static SoundEvent register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.m_262824_(id));
    }

    private static Holder.Reference<SoundEvent> holder(String path) {
        SoundEvent e = register(path);
        return new Holder.Reference<>(ResourceKey.m_135785_(Registries.SOUND_EVENT, e.m_11660_()), e);
    }

    /** Host: loads the constants (registering them into BuiltInRegistries.SOUND_EVENT). */
    public static void bootstrap() {}
}
