/*
 * Adds custom loot to a dying mob's drops on the server, each entry rolled on its own. Entries
 * come from the per-entity EntityLoot list plus saved-data loot keyed by the entity type's id.
 */
package com.valdenia.event;

import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.loot.EntityLoot;
import com.valdenia.loot.LootEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Rolls configured custom loot into a mob's drops when it dies. */
@Mod.EventBusSubscriber(modid = "valdenia")
public final class LootDropsHandler {

    private LootDropsHandler() {}

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDrops(LivingDropsEvent event) {
        LivingEntity dead = event.getEntity();
        Level level = dead.m_9236_();
        if (level.f_46443_) return;
        MinecraftServer server = level.m_7654_();
        // The copy lets the saved-data type loot be appended without changing the list EntityLoot
        // returned.
        List<LootEntry> entries = new ArrayList<>(EntityLoot.getEntityLoot(dead));
        // With no server, only the per-entity entries are rolled.
        if (server != null) {
            ValdeNiaSavedData data = ValdeNiaSavedData.get(server);
            if (data.hasTypeLoot(EntityType.m_20613_(dead.m_6095_()))) {
                entries.addAll(data.getTypeLoot(EntityType.m_20613_(dead.m_6095_())));
            }
        }
        if (entries.isEmpty()) return;

        // Looting adds 1% per level, but only when a player made the kill.
        boolean playerKill = event.getSource().m_7639_() instanceof Player;
        RandomSource rng = dead.m_217043_();
        int looting = Math.max(0, event.getLootingLevel());
        for (LootEntry e : entries) {
            if (!e.isValid()) continue;
            if (e.playerKillOnly && !playerKill) continue;
            // Example: chance 0.05 with Looting 3 on a player kill gives 0.08; any other kill
            // stays at 0.05.
            float chance = e.chance + (playerKill ? looting * 0.01f : 0f);
            if (rng.m_188501_() >= chance) continue;

            // When min is at or above max the count is exactly min; otherwise min 2, max 5 gives 2
            // plus a roll over 4 values, so 2 to 5.
            int count = e.min >= e.max ? e.min : e.min + rng.m_188503_(e.max - e.min + 1);
            int remaining = count;
            // The count is split into stacks no larger than the item's max stack size, so 70 with
            // a max of 64 drops 64 then 6.
            while (remaining > 0) {
                // Each stack is copied from the configured entry, so that entry is never resized.
                ItemStack stack = e.stack.m_41777_();
                int take = Math.min(remaining, stack.m_41741_());
                stack.m_41764_(take);
                remaining -= take;
                ItemEntity drop = new ItemEntity(level, dead.m_20185_(), dead.m_20186_() + 0.5, dead.m_20189_(), stack);
                drop.m_32060_();
                event.getDrops().add(drop);
            }
        }
    }
}
