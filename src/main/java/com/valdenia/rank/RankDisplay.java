/*
 * Keeps shared display settings visible across threads: a concurrent map from player UUID to name
 * component, the tab sort and invert flags, and a lazily cached check for the ftbranks mod.
 */
package com.valdenia.rank;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.ModList;

public final class RankDisplay {
    public static final Map<UUID, Component> NAMES = new ConcurrentHashMap<>();

    public static volatile boolean tabSort = true;

    public static volatile boolean tabInvert = false;

    private static Boolean ftbRanksLoaded;

    private RankDisplay() {}

    public static boolean enabled() {
        if (ftbRanksLoaded == null) ftbRanksLoaded = ModList.get().isLoaded("ftbranks");
        return ftbRanksLoaded;
    }
}
