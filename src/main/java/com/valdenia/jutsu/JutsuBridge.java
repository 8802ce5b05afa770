package com.valdenia.jutsu;

import com.valdenia.ValdeNia;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

/**
 * Bridge to the Ninshu Origins jutsu registry. Jutsu ids are enumerated from the registry on demand and
 * names come from each jutsu's own {@code name} field. Everything is reflection-based (no compile
 * dependency on the jutsu mod).
 */
public final class JutsuBridge {

    public static final ResourceLocation REGISTRY_KEY = new ResourceLocation("ninshuorigins", "jutsus");
    public static final String NINSHU = "ninshuorigins";

    /**
     * Only a found registry is kept; a null result or a failed lookup is tried again on the next
     * call.
     */
    private static IForgeRegistry<?> registry;
    /**
     * Built on the first list() call and never rebuilt, so an empty list cached before the
     * registry was reachable stays empty.
     */
    private static List<ResourceLocation> ids;

    private JutsuBridge() {}

    public static boolean available() {
        // The mod check comes first, so the registry lookup only runs when the mod is loaded.
        return ModList.get().isLoaded(NINSHU) && registry() != null;
    }

    @SuppressWarnings("unchecked")
    private static IForgeRegistry<Object> registry() {
        if (registry == null) {
            try {
                registry = RegistryManager.ACTIVE.getRegistry(REGISTRY_KEY);
            } catch (Throwable t) {
                ValdeNia.LOGGER.warn("Jutsu registry lookup failed: {}", t.toString());
            }
        }
        return (IForgeRegistry<Object>) registry;
    }

    /** Every registered jutsu id, sorted. Empty if the registry isn't available. */
    public static List<ResourceLocation> list() {
        if (ids == null) {
            List<ResourceLocation> l = new ArrayList<>();
            IForgeRegistry<Object> reg = registry();
            if (reg != null) {
                for (ResourceLocation key : reg.getKeys()) {
                    l.add(key);
                }
                // Sorted on the full "namespace:path" string, so ids group by namespace first.
                l.sort((a, b) -> a.toString().compareTo(b.toString()));
            }
            ids = Collections.unmodifiableList(l);
        }
        return ids;
    }

    public static boolean exists(ResourceLocation id) {
        IForgeRegistry<Object> reg = registry();
        return reg != null && reg.containsKey(id);
    }

    /** Display name — the jutsu's own {@code name} field when it has one, else a cleaned up id. */
    private static final Map<ResourceLocation, String> NAMES = new HashMap<>();

    public static String displayName(ResourceLocation id) {
        // Every name is cached for good, the fallback included, so a fallback computed while the
        // jutsu had no value is never replaced.
        return NAMES.computeIfAbsent(id, k -> {
            Object j = value(k);
            if (j != null) {
                try {
                    Object n = j.getClass().getField("name").get(j);
                    if (n instanceof String s && !s.isBlank()) return s;
                } catch (Throwable ignored) {}
            }
            // Underscores become spaces and the first letter is uppercased, so "fire_ball" gives
            // "Fire ball". An empty result falls back to the full id.
            String p = k.m_135815_().replace('_', ' ');
            return p.isEmpty() ? k.toString() : Character.toUpperCase(p.charAt(0)) + p.substring(1);
        });
    }

    private static Object value(ResourceLocation id) {
        IForgeRegistry<Object> reg = registry();
        return reg == null ? null : reg.getValue(id);
    }

    /**
     * A null from computeIfAbsent stores no entry, so a class without executeJutsu is looked up
     * again on every cast.
     */
    private static final Map<Class<?>, Method> EXEC = new ConcurrentHashMap<>();
    /**
     * Ids that have already logged a failure, so each jutsu warns at most once while loaded.
     */
    private static final Set<ResourceLocation> FAILED = ConcurrentHashMap.newKeySet();

    /**
     * Cast a jutsu from an entity using its own {@code executeJutsu(LivingEntity, Level, float)}. Some jutsu
     * only work when cast by a player; a failed cast is logged once per jutsu.
     * @return true if the cast ran.
     */
    public static boolean cast(ResourceLocation id, LivingEntity caster, float strength) {
        Object jutsu = value(id);
        if (jutsu == null) return false;
        try {
            Method m = EXEC.computeIfAbsent(jutsu.getClass(), cls -> {
                try {
                    // getMethod only finds public methods, inherited ones included. The parameter
                    // types must match exactly.
                    Method mm = cls.getMethod("executeJutsu", LivingEntity.class,
                            Level.class, float.class);
                    mm.setAccessible(true);
                    return mm;
                } catch (NoSuchMethodException e) {
                    return null;
                }
            });
            if (m == null) return false;
            // The cast is marked before invoking, so hits landing during the cast fall inside the
            // window. The mark stays even if the cast throws.
            JutsuDamageScaler.markCast(caster.m_20148_()); // so the damage scaler attributes this cast
            m.invoke(jutsu, caster, caster.m_9236_(), strength);
            return true;
        } catch (Throwable t) {
            // Log the root cause once per jutsu (unwrapping reflection wrappers).
            if (FAILED.add(id)) {
                ValdeNia.LOGGER.warn("Jutsu '{}' failed to cast from a mob ({}). Some jutsu only work when cast by a player.", id, rootMsg(t));
            }
            return false;
        }
    }

    private static String rootMsg(Throwable t) {
        Throwable c = t;
        while (c.getCause() != null && c.getCause() != c) c = c.getCause();
        return c.getClass().getSimpleName() + (c.getMessage() != null ? ": " + c.getMessage() : "");
    }
}
