// Stand-in for the Ninshu Origins mod: village reputation, and banishment of those who kill their own, not the real one.
package net.saberart.ninshuorigins.common.data;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.saberart.ninshuorigins.common.capability.Player_Capability.PlayerVariables;
import net.saberart.ninshuorigins.common.utils.CapabilityUtils;

/** Reputation and the banished flags are kept per village under "v" + the village id. */
public final class Villages {
    private Villages() {}

    public static final int KILL_PENALTY = 100;
    public static final int BANISH_AT = -600;

    public static void onNinjaKilled(ServerPlayer killer, int village) {
        PlayerVariables vars = CapabilityUtils.getPlayerVariables(killer);
        String key = "v" + village;
        CompoundTag rep = vars.VillageReputation.m_6426_();
        int now = rep.m_128451_(key) - KILL_PENALTY;
        rep.m_128405_(key, now);
        vars.setData("VillageReputation", CompoundTag.class.getName(), rep);
        if (now <= BANISH_AT) {
            CompoundTag banished = vars.BanishedVillages.m_6426_();
            banished.m_128379_(key, true);
            vars.setData("BanishedVillages", CompoundTag.class.getName(), banished);
            if (vars.Village == village) {
                vars.setData("FormerVillage", "java.lang.Integer", village);
                vars.setData("Village", "java.lang.Integer", 0);
                Village v = Village.get(village);
                killer.m_213846_(Component.m_237113_("You have been banished from the "
                        + (v == null ? "?" : v.name().charAt(0) + v.name().substring(1).toLowerCase(Locale.ROOT)) + " village!"));
            }
        }
        vars.sync(killer);
    }
}
