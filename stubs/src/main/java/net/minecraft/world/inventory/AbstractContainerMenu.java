// Stand-in for Minecraft's AbstractContainerMenu: a plain host class for running the mod here, not the real one.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps a menu's slots and the cursor stack and applies clicks to them. Unlike Minecraft's menu,
 * changes reach the client copy through direct copying in broadcastChanges rather than through
 * packets, and no data slots are tracked.
 */
public abstract class AbstractContainerMenu {
    /** Slot id for a click outside the window (drops the carried stack). */
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    @Nullable private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;
    /** Host: the client's copy of this (server) menu, kept in step by broadcastChanges. */
    @Nullable public AbstractContainerMenu hostRemote;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public ItemStack m_142621_() { return carried; }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);

    public boolean m_6366_(Player player, int id) { return false; }

    /** Sends what changed to the client copy (slot contents and the carried stack). */
    public void m_38946_() {
        AbstractContainerMenu remote = hostRemote;
        if (remote == null) return;
        for (int i = 0; i < f_38839_.size() && i < remote.f_38839_.size(); i++) {
            ItemStack here = f_38839_.get(i).m_7993_();
            Slot there = remote.f_38839_.get(i);
            if (!ItemStack.m_41728_(here, there.m_7993_())) there.m_5852_(here.m_41777_());
        }
        if (!ItemStack.m_41728_(carried, remote.carried)) remote.carried = carried.m_41777_();
    }

    /** Closing: the carried stack goes back to the player (or is dropped). */
    public void m_6877_(Player player) {
        if (carried.m_41619_()) return;
        ItemStack back = carried;
        carried = ItemStack.f_41583_;
        if (!player.m_150109_().m_36054_(back) && !back.m_41619_()) player.m_36176_(back, false);
    }

    /** Host: a slot click as the server handles it (the menu's clicked, then broadcastChanges). */
    public void hostHandleClick(int slotId, int button, ClickType type, Player player) {
        m_150399_(slotId, button, type, player);
        m_38946_();
    }

    /** Host: a button click as the server handles it (clickMenuButton, then broadcastChanges if taken). */
    public boolean hostHandleButton(Player player, int id) {
        boolean taken = m_6366_(player, id);
        if (taken) m_38946_();
        return taken;
    }

    /**
     * Unlike Minecraft's, CLONE and QUICK_CRAFT (drag) clicks do nothing here.
     */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.PICKUP || type == ClickType.QUICK_MOVE) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.m_41619_()) player.m_36176_(button == 0 ? takeCarried(carried.m_41613_()) : takeCarried(1), true);
                return;
            }
            if (slotId < 0 || slotId >= f_38839_.size()) return;
            Slot slot = f_38839_.get(slotId);
            if (type == ClickType.QUICK_MOVE) {
                if (!slot.m_8010_(player)) return;
                for (ItemStack moved = m_7648_(player, slotId);
                     !moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved);
                     moved = m_7648_(player, slotId)) { }
                return;
            }
            pickup(slot, button, player);
        } else if (type == ClickType.SWAP && slotId >= 0 && slotId < f_38839_.size()) {
            Slot slot = f_38839_.get(slotId);
            Inventory inv = player.m_150109_();
            ItemStack other = inv.m_8020_(button);
            ItemStack here = slot.m_7993_();
            if (here.m_41619_() && other.m_41619_()) return;
            if ((!here.m_41619_() && !slot.m_8010_(player)) || (!other.m_41619_() && !slot.m_5857_(other))) return;
            inv.m_6836_(button, here);
            slot.m_5852_(other);
            if (!here.m_41619_()) slot.m_142406_(player, here);
        } else if (type == ClickType.THROW && carried.m_41619_() && slotId >= 0 && slotId < f_38839_.size()) {
            Slot slot = f_38839_.get(slotId);
            ItemStack thrown = slot.safeTake(button == 0 ? 1 : slot.m_7993_().m_41613_(), player);
            if (!thrown.m_41619_()) player.m_36176_(thrown, true);
        } else if (type == ClickType.PICKUP_ALL && slotId >= 0 && !carried.m_41619_()) {
            // Minecraft makes two passes here, skipping full stacks on the first, walks the slots
            // backward on a right click and asks canTakeItemForPickAll. This single forward pass
            // does none of that.
            for (Slot s : f_38839_) {
                if (carried.m_41613_() >= carried.m_41741_()) break;
                if (s.m_6657_() && ItemStack.m_150942_(s.m_7993_(), carried) && s.m_8010_(player)) {
                    carried.m_41769_(s.safeTake(carried.m_41741_() - carried.m_41613_(), player).m_41613_());
                }
            }
        }
    }

    private ItemStack takeCarried(int n) {
        ItemStack out = carried.m_41620_(n);
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
        return out;
    }

    /** Left (0) or right (1) click on a slot: pick up, place, merge or swap with the carried stack. */
    private void pickup(Slot slot, int button, Player player) {
        // Unlike Minecraft's pickup handling, no bundle-style item click overrides or Forge
        // stacked-on hooks run before this.
        ItemStack here = slot.m_7993_();
        if (here.m_41619_()) {
            if (!carried.m_41619_()) {
                slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
                if (carried.m_41619_()) carried = ItemStack.f_41583_;
            }
            return;
        }
        if (!slot.m_8010_(player)) return;
        if (carried.m_41619_()) {
            carried = slot.safeTake(button == 0 ? here.m_41613_() : (here.m_41613_() + 1) / 2, player);
        } else if (slot.m_5857_(carried)) {
            if (ItemStack.m_150942_(here, carried)) {
                slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
                if (carried.m_41619_()) carried = ItemStack.f_41583_;
            } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                slot.m_5852_(carried);
                carried = here;
                slot.m_142406_(player, here);
            }
        } else if (ItemStack.m_150942_(here, carried)) {
            int n = Math.min(here.m_41613_(), carried.m_41741_() - carried.m_41613_());
            carried.m_41769_(slot.safeTake(n, player).m_41613_());
        }
    }
}
