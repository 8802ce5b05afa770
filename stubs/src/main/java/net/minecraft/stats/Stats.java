// Stand-in for Minecraft's Stats: a plain host class for running the mod here, not the real one.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public class Stats {
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>("custom"); // CUSTOM
    public static final ResourceLocation f_12935_ = id("deaths");
    public static final ResourceLocation f_12936_ = id("mob_kills");
    public static final ResourceLocation f_12938_ = id("player_kills");
    public static final ResourceLocation f_144255_ = id("play_time");

    private static ResourceLocation id(String path) { return new ResourceLocation("minecraft", path); }
}
