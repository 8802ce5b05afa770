// Stand-in for the Ninshu Origins mod: its capability helpers, not the real one.
package net.saberart.ninshuorigins.common.utils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.saberart.ninshuorigins.common.capability.Player_Capability;

public final class CapabilityUtils {
    private CapabilityUtils() {}

    /** The player's variables, backed by the player's persistent data; null for anything but a player. */
    public static Player_Capability.PlayerVariables getPlayerVariables(Entity entity) {
        if (!(entity instanceof Player)) return null;
        CompoundTag data = entity.getPersistentData();
        if (!data.m_128441_(Player_Capability.TAG)) data.m_128365_(Player_Capability.TAG, new CompoundTag());
        return new Player_Capability.PlayerVariables(data.m_128469_(Player_Capability.TAG));
    }
}
