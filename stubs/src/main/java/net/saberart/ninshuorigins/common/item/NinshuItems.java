// Stand-in for the Ninshu Origins mod: its items, registered into the item registry, not the real one.
package net.saberart.ninshuorigins.common.item;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.saberart.ninshuorigins.common.data.Clan;
import net.saberart.ninshuorigins.common.data.Natures;
import net.saberart.ninshuorigins.common.item.dna.eyes.GrappleEyeItem;
import net.saberart.ninshuorigins.common.item.geckolib.currency.YenItem;
import net.saberart.ninshuorigins.common.item.misc.BankCard;
import net.saberart.ninshuorigins.common.item.starter.StarterItem;
import net.saberart.ninshuorigins.common.utils.CapabilityUtils;
import net.saberart.ninshuorigins.common.utils.EntityUtils;

public final class NinshuItems {
    private NinshuItems() {}

    private static final UUID WEAPON_DAMAGE = UUID.fromString("cb3f55d3-645c-4f38-a497-9c13a33db5cf");

    /** Coins by their Ryo value. */
    public static final Map<Integer, YenItem> COINS = new LinkedHashMap<>();
    public static final Map<Clan.Enum, Item> CLAN_RELEASE = new EnumMap<>(Clan.Enum.class);
    public static final Map<Clan.Enum, Item> CLAN_DNA = new EnumMap<>(Clan.Enum.class);
    public static final Map<Natures.Enum, Item> NATURE_RELEASE = new EnumMap<>(Natures.Enum.class);
    public static Item BANK_CARD, STARTER, SHARINGAN;

    public static void register() {
        for (int v : new int[] { 100, 500, 1000, 2000, 5000 })
            COINS.put(v, item("ryo_" + v, new YenItem(new Item.Properties(), v)));
        BANK_CARD = item("bank_card", new BankCard(new Item.Properties().m_41487_(1)));
        STARTER = item("starter", new StarterItem(new Item.Properties().m_41487_(1)));
        SHARINGAN = item("sharingan", new GrappleEyeItem(new Item.Properties().m_41487_(1)));
        for (Clan.Enum c : Clan.Enum.values()) {
            if (c == Clan.Enum.NONE) continue;
            String n = c.name().toLowerCase(Locale.ROOT);
            CLAN_RELEASE.put(c, item(n + "_release", new Item(new Item.Properties().m_41487_(1))));
            CLAN_DNA.put(c, item("dna_clan_" + n, new LearnItem(new Item.Properties(), "the " + n + " clan's DNA",
                    p -> !EntityUtils.hasClanDNA(p, c) && EntityUtils.addClanDNA(p, c))));
        }
        for (Natures.Enum n : Natures.Enum.values()) {
            if (n == Natures.Enum.NONE) continue;
            String name = n.name().toLowerCase(Locale.ROOT).replace("_release", "");
            NATURE_RELEASE.put(n, item("release_" + name, new LearnItem(new Item.Properties(), name + " release", p -> {
                var vars = CapabilityUtils.getPlayerVariables(p);
                if (EntityUtils.ids(vars.Nature_Proficiencies).contains(String.valueOf(n.getID()))) return false;
                EntityUtils.addNatureProficiency(vars, n);
                vars.sync(p);
                return true;
            })));
        }
        sword("katana", 5);
        sword("kunai", 2);
        sword("samehada", 8);
        sword("kubikiribocho", 9);
    }

    private static void sword(String path, double damage) {
        item(path, new Item(new Item.Properties().m_41487_(1).hostMainHandModifier(Attributes.f_22281_,
                new AttributeModifier(WEAPON_DAMAGE, "Weapon modifier", damage, AttributeModifier.Operation.ADDITION))));
    }

    private static <T extends Item> T item(String path, T item) {
        BuiltInRegistries.ITEM.register(new ResourceLocation("ninshuorigins", path), item);
        return item;
    }
}
