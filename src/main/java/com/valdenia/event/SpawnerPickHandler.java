/*
 * Right-clicking an entity with the Spawner Manager item opens the manager UI for that entity, and
 * the interaction is cancelled. Both entity-interact events go through pick. pick acts only on the
 * server, for a player with permission level 2 who holds the item, and then hands off to openFor.
 * openFor asks SpawnerManager which entry owns the target's UUID and opens that entry by id, or
 * opens the full list with a gray note when no entry owns it. lookingAt is a separate helper that
 * ray-picks an entity within REACH blocks of the eye.
 */
package com.valdenia.event;

import com.valdenia.data.SpawnerEntry;
import com.valdenia.item.SpawnerManagerItem;
import com.valdenia.spawner.SpawnerManager;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Right-click an entity with the Spawner Manager (permission level 2) to open the manager
 * for the spawner that tracks it, or the full list if none does. The interaction itself
 * is cancelled.
 */
@Mod.EventBusSubscriber(modid = "valdenia")
public final class SpawnerPickHandler {

    /**
     * Reach in blocks for lookingAt; it is squared to 36 for the pick's distance limit.
     */
    private static final double REACH = 6.0D;

    private SpawnerPickHandler() {}

    /**
     * Runs at highest priority, so the interaction is cancelled before lower-priority listeners
     * handle it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        pick(event, event.getTarget());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        pick(event, event.getTarget());
    }

    private static void pick(PlayerInteractEvent event, Entity target) {
        // Client-side events stop here, so only the server opens the UI.
        if (event.getLevel().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!sp.m_20310_(2)) return;
        if (!(event.getItemStack().m_41720_() instanceof SpawnerManagerItem)) return;
        if (target == null) return;

        // The cancel comes only after every check passes, so other items and players keep normal
        // entity interaction.
        event.setCanceled(true);
        openFor(sp, target);
    }

    /** Look up the clicked entity and open the UI scoped to its spawner, or all spawners. */
    public static void openFor(ServerPlayer sp, Entity target) {
        MinecraftServer server = sp.m_20194_();
        if (server == null) return;

        // A null target also gives a null owner, which opens the full list without the chat note.
        SpawnerEntry owner = target == null ? null : SpawnerManager.ownerOf(server, target.m_20148_());
        if (owner == null) {
            if (target != null) {
                sp.m_213846_(Component.m_237113_(
                        target.m_7755_().getString()
                                + " is not tracked by any spawner, so there is nothing to select. Opening the full list.")
                        .m_130940_(ChatFormatting.GRAY));
            }
            SpawnerManagerItem.open(sp);
            return;
        }
        sp.m_213846_(Component.m_237113_("Opened " + owner.id + ".").m_130940_(ChatFormatting.GREEN));
        SpawnerManagerItem.open(sp, owner.id);
    }

    /** The entity under the player's crosshair, or null when nothing is within reach. */
    public static Entity lookingAt(ServerPlayer sp) {
        Vec3 eye = sp.m_146892_();
        Vec3 end = eye.m_82549_(sp.m_20154_().m_82490_(REACH));
        // The search box is the player's bounding box stretched along the look vector by REACH and
        // grown by 1 on every side, so entities near the ray's end are still candidates.
        AABB box = sp.m_20191_().m_82369_(sp.m_20154_().m_82490_(REACH)).m_82400_(1.0D);
        // The filter skips the player itself, so the ray cannot hit its own caster.
        EntityHitResult hit = ProjectileUtil.m_37287_(
                sp, eye, end, box, e -> e != sp && e.m_6084_(), REACH * REACH);
        return hit == null ? null : hit.m_82443_();
    }
}
