// Stand-in for Minecraft's Inventory: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's slots: 36 main (0-8 hotbar), 4 armor (container slots 36-39), 1 offhand (40). */
public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = slots(36);
    public final List<ItemStack> f_35975_ = slots(4);
    public final List<ItemStack> f_35976_ = slots(1);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    private static List<ItemStack> slots(int n) {
        ItemStack[] a = new ItemStack[n];
        Arrays.fill(a, ItemStack.f_41583_);
        return Arrays.asList(a);
    }

    /** The list holding container slot i, and the index inside it. */
    private List<ItemStack> listOf(int slot) {
        return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_;
    }

    private static int indexIn(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }

    @Override public int m_6643_() { return 41; }

    @Override public ItemStack m_8020_(int slot) {
        return slot < 0 || slot >= 41 ? ItemStack.f_41583_ : listOf(slot).get(indexIn(slot));
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < 41) listOf(slot).set(indexIn(slot), stack);
    }

    @Override public ItemStack m_7407_(int slot, int amount) {
        ItemStack here = m_8020_(slot);
        if (here.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = here.m_41620_(amount);
        if (here.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return taken;
    }

    @Override public void m_6211_() {
        for (int i = 0; i < 41; i++) m_6836_(i, ItemStack.f_41583_);
    }

    /** First empty main slot, or -1. */
    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    private boolean hasRoomFor(ItemStack here, ItemStack stack) {
        return !here.m_41619_() && ItemStack.m_150942_(here, stack) && here.m_41753_()
                && here.m_41613_() < Math.min(here.m_41741_(), m_6893_());
    }

    private int slotWithRemainingSpace(ItemStack stack) {
        if (hasRoomFor(m_8020_(f_35977_), stack)) return f_35977_;
        if (hasRoomFor(m_8020_(40), stack)) return 40;
        for (int i = 0; i < f_35974_.size(); i++) if (hasRoomFor(f_35974_.get(i), stack)) return i;
        return -1;
    }

    /** Puts as much of the stack into one slot as fits; returns what is left. */
    private int addResource(ItemStack stack) {
        int count = stack.m_41613_();
        int slot = slotWithRemainingSpace(stack);
        if (slot == -1) slot = m_36062_();
        if (slot == -1) return count;
        ItemStack here = m_8020_(slot);
        int room = Math.min(stack.m_41741_(), m_6893_()) - (here.m_41619_() ? 0 : here.m_41613_());
        int moved = Math.min(count, room);
        if (moved <= 0) return count;
        if (here.m_41619_()) m_6836_(slot, stack.m_255036_(moved));
        else here.m_41769_(moved);
        return count - moved;
    }

    /**
     * Adds the stack, merging into matching stacks first, then free slots. The given stack keeps
     * what did not fit; false when not all of it fitted.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before;
        do {
            before = stack.m_41613_();
            stack.m_41764_(addResource(stack));
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        return stack.m_41613_() < before;
    }

    /** Drops every stack at the player's feet (death without keepInventory). */
    public void m_36071_() {
        for (int i = 0; i < 41; i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41619_()) continue;
            m_6836_(i, ItemStack.f_41583_);
            f_35978_.m_7197_(s, true, false);
        }
    }

    /** Player file: one compound per filled slot with "Slot" (main 0-35, armor 100-103, offhand 150). */
    public ListTag m_36026_(ListTag out) {
        for (int i = 0; i < 41; i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128405_("Slot", i < 36 ? i : i < 40 ? 100 + i - 36 : 150);
            s.m_41739_(t);
            out.add(t);
        }
        return out;
    }

    public void m_36035_(ListTag in) {
        m_6211_();
        for (int k = 0; k < in.size(); k++) {
            CompoundTag t = in.m_128728_(k);
            int n = t.m_128451_("Slot");
            int slot = n < 36 ? n : n >= 100 && n < 104 ? 36 + n - 100 : n == 150 ? 40 : -1;
            ItemStack s = ItemStack.m_41712_(t);
            if (slot >= 0 && !s.m_41619_()) m_6836_(slot, s);
        }
    }

    @Override public String toString() { return "Inventory" + f_35974_; }
}
