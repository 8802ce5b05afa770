// Stand-in for Minecraft's AbstractContainerScreen: a plain host class for running the mod here, not the real one.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A screen over a client copy of a menu. In this host the local player is the server player itself (one process),
 * so clicks and closing go to the server's menu (its broadcastChanges keeps this copy in step) instead of being
 * applied to the client copy as well, which would move the shared inventory's items twice.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176, f_97727_ = 166;
    protected int f_97728_ = 8, f_97729_ = 6, f_97730_ = 8, f_97731_;
    protected int f_97735_, f_97736_;
    protected final T f_97732_;
    protected final Component f_169604_;
    private Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory inv, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
        this.f_97731_ = f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** Background, widgets, then (relative to the panel corner) the slots' items and the labels. */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_7286_(g, partialTick, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        g.dx += f_97735_;
        g.dy += f_97736_;
        hoveredSlot = null;
        for (Slot slot : f_97732_.f_38839_) {
            g.owner = slot;
            if (!slot.m_7993_().m_41619_()) g.m_280480_(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
            g.owner = null;
            if (over(slot, mouseX, mouseY)) hoveredSlot = slot;
        }
        m_280003_(g, mouseX, mouseY);
        g.dx -= f_97735_;
        g.dy -= f_97736_;
    }

    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    /** renderTooltip: the name of the item under the mouse when nothing is carried. */
    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
        if (hoveredSlot != null && f_97732_.m_142621_().m_41619_() && !hoveredSlot.m_7993_().m_41619_()) {
            g.m_280614_(f_96547_, hoveredSlot.m_7993_().m_41786_(), mouseX + 12, mouseY - 12, 0xFFFFFFFF, true);
        }
    }

    private boolean over(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - f_97735_, y = mouseY - f_97736_;
        return x >= slot.f_40220_ - 1 && x < slot.f_40220_ + 17 && y >= slot.f_40221_ - 1 && y < slot.f_40221_ + 17;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        for (Slot slot : f_97732_.f_38839_) {
            if (over(slot, mouseX, mouseY)) {
                m_6597_(slot, slot.f_40219_, button, ClickType.PICKUP);
                return true;
            }
        }
        return false;
    }

    /** slotClicked: sent to the server menu, which applies it and updates this copy; without a server menu, applied here. */
    protected void m_6597_(Slot slot, int slotId, int button, ClickType type) {
        if (slot != null) slotId = slot.f_40219_;
        Player player = f_96541_.f_91074_;
        AbstractContainerMenu server = serverMenu();
        if (server != null) server.hostHandleClick(slotId, button, type, player);
        else f_97732_.m_150399_(slotId, button, type, player);
    }

    /** The server player's open menu whose client copy this screen shows, or null. */
    private AbstractContainerMenu serverMenu() {
        return f_96541_.f_91074_ instanceof ServerPlayer sp && sp.f_36096_.hostRemote == f_97732_ ? sp.f_36096_ : null;
    }

    protected void m_181908_() {}

    /** tick: closes the screen when the server has closed its menu (the close packet), else containerTick. */
    @Override
    public final void m_86600_() {
        super.m_86600_();
        if (f_96541_.f_91074_ instanceof ServerPlayer && serverMenu() == null) {
            f_96541_.m_91152_(null);
            return;
        }
        m_181908_();
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (super.m_7933_(key, scan, mods)) return true;
        // The inventory key (E) closes a container screen.
        if (key == 69) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** onClose: the server closes its menu (Close event, removed), then the screen goes. */
    @Override
    public void m_7379_() {
        if (serverMenu() != null) f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }

    /** removed: the client copy is told only when the local player is a client-side one (not the shared server player). */
    @Override
    public void m_7861_() {
        Player player = f_96541_.f_91074_;
        if (player != null && player.m_9236_().f_46443_) f_97732_.m_6877_(player);
    }

    // ---------------------------------------------------------------- host API

    /** Left-clicks slot n (PICKUP with button 0). */
    public boolean hostSlotClick(int slot) {
        return hostSlotClick(slot, 0, ClickType.PICKUP);
    }

    public boolean hostSlotClick(int slot, int button, ClickType type) {
        if (slot < 0 || slot >= f_97732_.f_38839_.size()) return false;
        m_6597_(f_97732_.f_38839_.get(slot), slot, button, type);
        after();
        return true;
    }

    @Override
    protected void describeExtra(StringBuilder sb) {
        int n = f_97732_.f_38839_.size();
        if (n == 0) return;
        sb.append("slots 0-").append(n - 1).append(":");
        int filled = 0;
        for (Slot s : f_97732_.f_38839_) {
            if (s.m_7993_().m_41619_()) continue;
            sb.append("\n  #").append(s.f_40219_).append(" (").append(f_97735_ + s.f_40220_).append(',').append(f_97736_ + s.f_40221_)
              .append(") ").append(hostStack(s.m_7993_()));
            filled++;
        }
        sb.append(filled == 0 ? " all empty\n" : "\n");
        if (!f_97732_.m_142621_().m_41619_()) sb.append("carried: ").append(hostStack(f_97732_.m_142621_())).append('\n');
    }
}
