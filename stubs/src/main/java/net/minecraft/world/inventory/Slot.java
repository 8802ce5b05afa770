// Stand-in for Minecraft's Slot: a plain host class for running the mod here, not the real one.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int f_40217_;
    public final Container f_40218_;
    public int f_40219_;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.f_40217_ = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public ItemStack m_7993_() { return f_40218_.m_8020_(f_40217_); }

    public boolean m_6657_() { return !m_7993_().m_41619_(); }

    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(f_40217_, stack);
        m_6654_();
    }

    public void m_6654_() { f_40218_.m_6596_(); }

    public int m_6641_() { return f_40218_.m_6893_(); }

    public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }

    public boolean m_5857_(ItemStack stack) { return true; }

    public boolean m_8010_(Player player) { return true; }

    public ItemStack m_6201_(int amount) { return f_40218_.m_7407_(f_40217_, amount); }

    public void m_142406_(Player player, ItemStack taken) { m_6654_(); }

    /** Puts up to max of the stack here if allowed; returns the rest. */
    public ItemStack safeInsert(ItemStack stack, int max) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack here = m_7993_();
        int n = Math.min(Math.min(stack.m_41613_(), max), m_5866_(stack) - here.m_41613_());
        if (n <= 0) return stack;
        if (here.m_41619_()) m_5852_(stack.m_41620_(n));
        else if (ItemStack.m_150942_(here, stack)) {
            stack.m_41774_(n);
            here.m_41769_(n);
            m_5852_(here);
        }
        return stack;
    }

    /** Takes up to count if the player may pick up from here. */
    public ItemStack safeTake(int count, Player player) {
        if (!m_8010_(player) || !m_6657_()) return ItemStack.f_41583_;
        ItemStack taken = m_6201_(count);
        if (!taken.m_41619_()) m_142406_(player, taken);
        return taken;
    }
}
