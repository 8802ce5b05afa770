// Stand-in for Minecraft's Items: a plain host class for running the mod here, not the real one.
package net.minecraft.world.item;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Lang;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** The few vanilla items the host offers, registered into BuiltInRegistries.ITEM on first use. */
public class Items {
    private static final UUID WEAPON_MODIFIER = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");

    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item RAW_IRON = register("raw_iron", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties()));
    public static final Item APPLE = register("apple", new Item(new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties()));
    public static final Item STRING = register("string", new Item(new Item.Properties()));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    public static final Item COMPASS = register("compass", new Item(new Item.Properties().m_41487_(1)));
    public static final Item WOODEN_SWORD = sword("wooden_sword", 3);
    public static final Item STONE_SWORD = sword("stone_sword", 4);
    public static final Item IRON_SWORD = sword("iron_sword", 5);
    public static final Item GOLDEN_SWORD = sword("golden_sword", 3);
    public static final Item DIAMOND_SWORD = sword("diamond_sword", 6);
    public static final Item NETHERITE_SWORD = sword("netherite_sword", 7);

    /** A sword: one per stack, adds attackBonus to the holder's attack damage in the main hand. */
    private static Item sword(String name, double attackBonus) {
        // Only an attack damage modifier is given. Real swords also carry an attack speed modifier
        // and durability.
        return register(name, new Item(new Item.Properties().m_41487_(1).hostMainHandModifier(Attributes.f_22281_,
                new AttributeModifier(WEAPON_MODIFIER, "Weapon modifier", attackBonus, AttributeModifier.Operation.ADDITION))));
    }

    /** Registers the item and its English name (the server's own en_us table). */
    private static Item register(String name, Item item) {
        BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", name), item);
        StringBuilder english = new StringBuilder();
        // The English name is made from the id, so "raw_iron" becomes "Raw Iron". The real Items
        // registers no names; names come from language files.
        for (String word : name.split("_")) english.append(english.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        Lang.table().putIfAbsent("item.minecraft." + name, english.toString());
        return item;
    }
}
