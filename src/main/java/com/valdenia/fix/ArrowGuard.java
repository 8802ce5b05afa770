package com.valdenia.fix;

import com.valdenia.ValdeNia;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Marks arrows whose pickup item is null as unpickable as soon as they join the world,
 * because picking one up would disconnect the player who touched it.
 *
 * The guard only changes the arrow's pickup rule; it touches no inventories and sends
 * no packets.
 */
@Mod.EventBusSubscriber(modid = "valdenia")
public final class ArrowGuard {
    /**
     * Matched as a substring of the full class name, so the class must sit inside a jutsu entity
     * package.
     */
    private static final String JUTSU_PACKAGE = ".common.entity.jutsu.";
    /**
     * One entry per arrow class, holding whether its pickup item came back null. Concurrent,
     * because arrows may join from more than one level.
     */
    private static final Map<Class<?>, Boolean> BROKEN = new ConcurrentHashMap<>();

    private static int guarded;

    private ArrowGuard() {}

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        // Arrows that already refuse pickup are left alone, so their class is never probed.
        if (arrow.f_36705_ != AbstractArrow.Pickup.ALLOWED) return;
        if (!isRisky(arrow)) return;

        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        guarded++;
        // Only the first five conversions are logged. Later ones still raise the count.
        if (guarded <= 5) {
            ValdeNia.LOGGER.info(
                    "Made {} unpickable: its pickup item is null, which would disconnect any player who touched it.",
                    arrow.getClass().getSimpleName()
            );
        }
    }

    /**
     * Ninshu-origins jutsu arrows are always treated as risky. Any other arrow class is
     * checked once by calling its pickup method, and the answer is cached per class.
     */
    private static boolean isRisky(AbstractArrow arrow) {
        // Cached per runtime class. The first arrow of a class that reaches this point decides for
        // every later arrow of that class.
        Class<?> type = arrow.getClass();
        String name = type.getName();
        // Both parts must appear, so a jutsu package from another mod does not match.
        if (name.contains(".ninshuorigins.") && name.contains(JUTSU_PACKAGE)) return true;

        // The probe runs only on a cache miss, and it is invoked on this particular arrow.
        return BROKEN.computeIfAbsent(type, t -> returnsNull(arrow, t));
    }

    /**
     * Calls the pickup method once on a live instance and reports whether it gave no ItemStack.
     */
    private static boolean returnsNull(AbstractArrow arrow, Class<?> type) {
        try {
            Method m = findPickupMethod(type);
            // A class with no matching method is treated as not risky.
            if (m == null) return false;
            // The getter may be private or protected in the arrow's class.
            m.setAccessible(true);
            Object result = m.invoke(arrow);
            return result == null || !(result instanceof ItemStack);
        } catch (Throwable t) {
            // Better to leave an arrow pickable than to guess.
            ValdeNia.LOGGER.debug("Could not check the pickup item of {}: {}", type.getSimpleName(), t.toString());
            return false;
        }
    }

    /** Takes the first no-argument method returning an ItemStack as the pickup item getter. */
    private static Method findPickupMethod(Class<?> type) {
        Class<?> c = type;
        // Walks up from the concrete class but stops before leaving the arrow hierarchy. The first
        // match found lower down wins over any inherited one.
        while (c != null && AbstractArrow.class.isAssignableFrom(c)) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getParameterCount() == 0 && m.getReturnType() == ItemStack.class) {
                    return m;
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }

    public static int guardedCount() {
        return guarded;
    }
}
