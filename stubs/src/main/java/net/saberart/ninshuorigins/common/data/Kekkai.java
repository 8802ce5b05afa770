// Stand-in for the Ninshu Origins mod: its kekkei genkai and the natures each needs, not the real one.
package net.saberart.ninshuorigins.common.data;

import java.util.List;

public final class Kekkai {
    private Kekkai() {}

    public enum Enum {
        NONE(0),
        WOOD_RELEASE(1, Natures.Enum.EARTH_RELEASE, Natures.Enum.WATER_RELEASE),
        ICE_RELEASE(2, Natures.Enum.WATER_RELEASE, Natures.Enum.WIND_RELEASE),
        LAVA_RELEASE(3, Natures.Enum.EARTH_RELEASE, Natures.Enum.FIRE_RELEASE),
        STORM_RELEASE(4, Natures.Enum.WATER_RELEASE, Natures.Enum.LIGHTNING_RELEASE),
        SCORCH_RELEASE(5, Natures.Enum.FIRE_RELEASE, Natures.Enum.WIND_RELEASE),
        BOIL_RELEASE(6, Natures.Enum.FIRE_RELEASE, Natures.Enum.WATER_RELEASE),
        EXPLOSION_RELEASE(7, Natures.Enum.EARTH_RELEASE, Natures.Enum.LIGHTNING_RELEASE),
        MAGNET_RELEASE(8, Natures.Enum.EARTH_RELEASE, Natures.Enum.WIND_RELEASE),
        STEEL_RELEASE(9, Natures.Enum.EARTH_RELEASE),
        SWIFT_RELEASE(10, Natures.Enum.WIND_RELEASE, Natures.Enum.LIGHTNING_RELEASE),
        DARK_RELEASE(11),
        DUST_RELEASE(12, Natures.Enum.FIRE_RELEASE, Natures.Enum.WIND_RELEASE, Natures.Enum.EARTH_RELEASE);

        private final int id;
        private final List<Natures.Enum> required;

        Enum(int id, Natures.Enum... required) { this.id = id; this.required = List.of(required); }

        public int getID() { return id; }

        public List<Natures.Enum> getRequiredNatures() { return required; }
    }
}
