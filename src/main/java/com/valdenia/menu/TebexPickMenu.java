/*
 * Presents a list of rewards of one kind to choose from. The server constructor copies the options
 * in, and writeOpen sends the kind ordinal, the option count, and each reward through
 * TebexCaseMenu's helpers. fromNetwork reads them back in that same order, so an out-of-range kind
 * becomes SWORD and an out-of-range tier becomes COMMON.
 */
package com.valdenia.menu;

import com.valdenia.registry.ModMenus;
import com.valdenia.tebex.Reward;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** The GUI offering a choice among several reward options. */
public class TebexPickMenu extends AbstractContainerMenu {

    private final Player player;
    public Reward.Kind kind = Reward.Kind.SWORD;
    public final List<Reward> options = new ArrayList<>();

    /** Client constructor. */
    public TebexPickMenu(int id, Inventory inv) {
        super(ModMenus.TEBEX_PICK.get(), id);
        this.player = inv.f_35978_;
    }

    /** Server constructor. */
    public TebexPickMenu(int id, Inventory inv, Reward.Kind kind, List<Reward> options) {
        this(id, inv);
        this.kind = kind;
        this.options.addAll(options);
    }

    public Reward.Kind kind() { return kind; }

    /**
     * Returns null for a negative index or one at or beyond the option count.
     */
    public Reward optionAt(int index) {
        return index >= 0 && index < options.size() ? options.get(index) : null;
    }

    public static TebexPickMenu fromNetwork(int id, Inventory inv, FriendlyByteBuf buf) {
        TebexPickMenu m = new TebexPickMenu(id, inv);
        m.kind = TebexCaseMenu.readKind(buf);
        int n = buf.m_130242_();
        for (int i = 0; i < n; i++) m.options.add(TebexCaseMenu.readReward(buf, m.kind));
        return m;
    }

    public static void writeOpen(FriendlyByteBuf buf, Reward.Kind kind, List<Reward> options) {
        buf.m_130130_(kind.ordinal());
        buf.m_130130_(options.size());
        for (Reward r : options) TebexCaseMenu.writeReward(buf, r);
    }

    @Override
    public ItemStack m_7648_(Player p, int slot) { return ItemStack.f_41583_; }

    /**
     * Valid only for the very Player object that constructed the menu.
     */
    @Override
    public boolean m_6875_(Player p) { return p == player; }
}
