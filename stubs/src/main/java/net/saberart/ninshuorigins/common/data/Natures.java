// Stand-in for the Ninshu Origins mod: its chakra natures, not the real one.
package net.saberart.ninshuorigins.common.data;

public final class Natures {
    private Natures() {}

    public enum Enum {
        NONE(0), FIRE_RELEASE(1), WATER_RELEASE(2), WIND_RELEASE(3), EARTH_RELEASE(4), LIGHTNING_RELEASE(5);

        private final int id;

        Enum(int id) { this.id = id; }

        public int getID() { return id; }

        public static Enum byId(int id) {
            for (Enum e : values()) if (e.id == id) return e;
            return NONE;
        }
    }
}
