// Stand-in for Minecraft's Item: a plain host class for running the mod here, not the real one.
package net.minecraft.world.item;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * This stub takes no food, durability or tier properties, so every item here is a plain item whose
 * only extras are a maximum stack size and main-hand modifiers.
 */
public class Item {
    private final int maxStackSize;
    private final Map<Attribute, Collection<AttributeModifier>> mainHandModifiers;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.mainHandModifiers = properties.mainHandModifiers;
    }

    public static class Properties {
        int maxStackSize = 64;
        final Map<Attribute, Collection<AttributeModifier>> mainHandModifiers = new HashMap<>();

        public Properties m_41487_(int max) { maxStackSize = max; return this; }

        /** Host: a modifier this item gives while held in the main hand (swords' attack damage). */
        public Properties hostMainHandModifier(Attribute attribute, AttributeModifier modifier) {
            mainHandModifiers.computeIfAbsent(attribute, a -> new java.util.ArrayList<>()).add(modifier);
            return this;
        }
    }

    public int m_41459_() { return maxStackSize; }

    public String m_5524_() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? "item.unregistered" : "item." + id.toString().replace(':', '.').replace('/', '.');
    }

    public String m_5671_(ItemStack stack) { return m_5524_(); }

    public Component m_41466_() { return Component.m_237115_(m_5524_()); }

    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }

    /**
     * This always passes with the held stack; the real Item first starts eating when the item is
     * edible, which this stub cannot be.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}

    public boolean m_5812_(ItemStack stack) { return stack.m_41793_(); }

    /** Attribute modifiers of this item in a slot (real: a Multimap; get() of an absent key is empty). */
    public Map<Attribute, Collection<AttributeModifier>> m_7167_(EquipmentSlot slot) {
        // A fresh mutable map per call rather than the real immutable Multimap; get() on an
        // attribute with no modifiers gives an empty list, as the real map does.
        Map<Attribute, Collection<AttributeModifier>> out = new HashMap<>() {
            @Override public Collection<AttributeModifier> get(Object key) { return getOrDefault(key, List.of()); }
        };
        if (slot == EquipmentSlot.MAINHAND) out.putAll(mainHandModifiers);
        return out;
    }

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }
}
