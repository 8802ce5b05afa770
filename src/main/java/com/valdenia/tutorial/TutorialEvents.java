package com.valdenia.tutorial;

import com.valdenia.ValdeNia;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Forge hooks that feed completion triggers into the tutorial.
 */
@Mod.EventBusSubscriber(modid = "valdenia")
public final class TutorialEvents {
    private TutorialEvents() {}

    /**
     * Note who killed what. Runs at the lowest priority, after other handlers.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // Deaths on the client side are ignored, so each kill is noted once, on the server.
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!Tutorial.active()) return;

        // The source's responsible entity is checked first. For a projectile, that is the entity
        // behind it.
        ServerPlayer killer = killerOf(event.getEntity(), event.getSource().m_7639_());
        if (killer == null) return;

        try {
            Tutorial.noteKill(killer, event.getEntity());
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Tutorial kill note failed: {}", t.toString());
        }
    }

    /** The player responsible for the death, wherever in the damage chain they appear. */
    private static ServerPlayer killerOf(LivingEntity victim, Entity source) {
        if (source instanceof ServerPlayer sp) return sp;
        // If the source is not a player, two player references kept on the victim are tried, in
        // this order.
        if (victim.m_21232_() instanceof ServerPlayer player) return player;
        if (victim.m_21188_() instanceof ServerPlayer player) return player;
        return null;
    }

    /** Note which screens a player opens, so a wait can depend on reaching one. */
    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!Tutorial.active()) return;
        try {
            Tutorial.noteMenuOpen(player, nameOf(event.getContainer()));
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Tutorial menu note failed: {}", t.toString());
        }
    }

    /**
     * A short name for the menu: the class name, with the registry id in front when it resolves.
     */
    private static String nameOf(AbstractContainerMenu menu) {
        // A null menu gives an empty name.
        if (menu == null) return "";
        String cls = menu.getClass().getSimpleName();
        try {
            MenuType<?> type = menu.m_6772_();
            ResourceLocation id = ForgeRegistries.MENU_TYPES.getKey(type);
            // The registry id and the class name are joined by a space, for example
            // "minecraft:crafting CraftingMenu". If the id does not resolve, only the class name
            // is used.
            return id == null ? cls : id + " " + cls;
        } catch (Throwable ignored) {
            return cls;
        }
    }
}
