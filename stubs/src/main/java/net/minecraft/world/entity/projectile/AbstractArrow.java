// Stand-in for Minecraft's AbstractArrow: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public Pickup f_36705_ = Pickup.DISALLOWED; // pickup

    public AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** getPickupItem: what a player gets back (an arrow). */
    protected ItemStack m_7941_() {
        Item arrow = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", "arrow"));
        return new ItemStack(arrow);
    }

    /** playerTouch: an arrow that allows pickup goes into the player's inventory. */
    public void m_6123_(Player player) {
        if (m_213877_()) return;
        boolean take = f_36705_ == Pickup.ALLOWED || f_36705_ == Pickup.CREATIVE_ONLY && player.m_7500_();
        if (!take) return;
        if (f_36705_ == Pickup.ALLOWED && !player.m_150109_().m_36054_(m_7941_())) return;
        m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128405_("pickup", f_36705_.ordinal()); }
    @Override
    protected void m_7378_(CompoundTag tag) { super.m_7378_(tag); f_36705_ = Pickup.values()[tag.m_128451_("pickup")]; }
}
