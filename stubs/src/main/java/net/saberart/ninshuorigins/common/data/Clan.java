// Stand-in for the Ninshu Origins mod: its clans and their release items, not the real one.
package net.saberart.ninshuorigins.common.data;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.saberart.ninshuorigins.common.item.NinshuItems;

public final class Clan {
    private Clan() {}

    public enum Enum {
        NONE(0), UCHIHA(1), HYUGA(2), SENJU(3), UZUMAKI(4), NARA(5), AKIMICHI(6), YAMANAKA(7), ABURAME(8),
        INUZUKA(9), HATAKE(10), HOZUKI(11), KAGUYA(12), AKADO(13), HAGOROMO(14), KAMIZURU(15);

        private final int id;

        Enum(int id) { this.id = id; }

        public int getID() { return id; }

        /** The item that teaches this clan's abilities: ninshuorigins:<clan>_release. */
        public ItemStack getReleaseItemStack() {
            Item item = NinshuItems.CLAN_RELEASE.get(this);
            return item == null ? ItemStack.f_41583_ : new ItemStack(item);
        }

        public static Enum byId(int id) {
            for (Enum e : values()) if (e.id == id) return e;
            return NONE;
        }
    }
}
