// Stand-in for the Ninshu Origins mod: the jutsu it registers into ninshuorigins:jutsus, not the real one.
package net.saberart.ninshuorigins.common.jutsu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

public final class NinshuJutsus {
    private NinshuJutsus() {}

    public static final ResourceLocation REGISTRY = new ResourceLocation("ninshuorigins", "jutsus");
    /** Every registered jutsu, for the cooldown countdown. */
    public static final List<Jutsu> ALL = new ArrayList<>();

    public static void register() {
        IForgeRegistry<Jutsu> reg = RegistryManager.ACTIVE.create(REGISTRY);
        add(reg, "great_fire_ball", new Jutsu("Great Fireball", "GreatFireBallCooldown", 200, 8f, 16, Jutsu.Kind.STRIKE));
        add(reg, "water_dragon", new Jutsu("Water Dragon", "WaterDragonCooldown", 300, 10f, 16, Jutsu.Kind.STRIKE));
        add(reg, "lightning_ball", new Jutsu("Lightning Ball", "LightningBallCooldown", 160, 6f, 12, Jutsu.Kind.STRIKE));
        add(reg, "wind_blade", new Jutsu("Wind Blade", "WindBladeCooldown", 120, 5f, 8, Jutsu.Kind.STRIKE));
        add(reg, "earth_dragon", new Jutsu("Earth Dragon", "EarthDragonCooldown", 300, 9f, 12, Jutsu.Kind.STRIKE));
        add(reg, "heavenly_weeping", new Jutsu("Heavenly Weeping", "HeavenlyWeepingCooldown", 100, 4f, 16, Jutsu.Kind.NEEDLES));
        add(reg, "bee_honey", new Jutsu("Bee Honey", "BeeHoneyCooldown", 400, 6f, 0, Jutsu.Kind.HEAL));
    }

    private static void add(IForgeRegistry<Jutsu> reg, String path, Jutsu jutsu) {
        reg.register(new ResourceLocation("ninshuorigins", path), jutsu);
        ALL.add(jutsu);
    }
}
