// Stand-in for the Ninshu Origins mod: its villages by id, not the real one.
package net.saberart.ninshuorigins.common.data;

public enum Village {
    NONE, LEAF, SAND, MIST, CLOUD, RAIN, SNOW, STONE, STAR, WATERFALL, SOUND;

    public static Village get(int id) {
        return id >= 0 && id < values().length ? values()[id] : null;
    }
}
