package com.valdenia.ninshu;

import com.valdenia.ConsoleTest;


import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.MobSpawnType;
import net.saberart.ninshuorigins.common.capability.Player_Capability.PlayerVariables;
import net.saberart.ninshuorigins.common.entity.NinjaEntity;
import net.saberart.ninshuorigins.common.utils.CapabilityUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /valdenia banish: killing a village's ninja does not exile the killer while the guard is on. */
class BanishTest extends ConsoleTest {

    private static PlayerVariables vars() { return CapabilityUtils.getPlayerVariables(console().player("Gus")); }

    /**
     * Spawns a ninja as a natural spawn would roll it (a village), makes Gus a member of that village with
     * reputation close to banishment there, and kills it as Gus. Returns the village id and the output.
     */
    private static String killOwnVillageNinja(int[] village) {
        act("as Gus");
        NinjaEntity ninja = (NinjaEntity) spawnAt("ninshuorigins:ninja", 2201, 2201);
        ninja.m_6518_(null, null, MobSpawnType.COMMAND, null, null);
        village[0] = ninja.village();
        CompoundTag rep = new CompoundTag();
        rep.m_128405_("v" + village[0], -590);
        PlayerVariables v = vars();
        v.setData("Village", "java.lang.Integer", village[0]);
        v.setData("VillageReputation", CompoundTag.class.getName(), rep);
        return act("hit #" + ninja.m_19879_() + " 5000", "as Dev");
    }

    @Test
    void guardKeepsKillerInHisVillage() {
        int[] village = new int[1];
        String out = act("as Dev", "join Gus", "tp 2200 64 2200", "/valdenia banish") + killOwnVillageNinja(village);
        assertHas(out, "Banishment: off (nobody can be exiled)");
        assertLacks(out, "You have been banished");
        assertEquals(village[0], vars().Village);
        assertEquals(0, vars().BanishedVillages.m_128431_().size());
        assertEquals(-299, vars().VillageReputation.m_128451_("v" + village[0]));
        act("leave Gus");
    }

    @Test
    void banishmentOnExilesAndClearOrSweepLiftsIt() {
        int[] village = new int[1];
        act("as Dev", "join Gus", "tp 2200 64 2200");
        try {
            String out = act("/valdenia banish on") + killOwnVillageNinja(village);
            assertHas(out, "Banishment is back on", "[Gus] You have been banished from the");
            assertEquals(0, vars().Village);

            out = act("/valdenia banish clear Gus", "/valdenia banish clear Gus");
            assertHas(out, "Lifted 1 banishment from Gus.", "Gus was not banished from anywhere.");
            assertEquals(village[0], vars().Village);
            assertEquals(0, vars().BanishedVillages.m_128431_().size());

            // Banished again, then the guard's sweep lifts it within a second.
            killOwnVillageNinja(village);
            assertEquals(0, vars().Village);
            assertHas(act("/valdenia banish off", "tick 20"), "Banishment is off.");
            assertEquals(village[0], vars().Village);
        } finally {
            act("as Dev", "/valdenia banish off", "leave Gus");
        }
    }
}
