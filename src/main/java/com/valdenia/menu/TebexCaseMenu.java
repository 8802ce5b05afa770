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

/**
 * The Tebex case spin GUI. Holds the full reel rolled on the server and the
 * winning index, both sent to the client with the open packet.
 */
public class TebexCaseMenu extends AbstractContainerMenu {

    /** Reel cells (decoys + winner). */
    public static final int REEL = 48;
    /** Trailing decoys after the winner. */
    public static final int TAIL = 6;

    private final Player player;
    public Reward.Kind kind = Reward.Kind.SWORD;
    public final List<Reward> reel = new ArrayList<>();
    /**
     * An index into reel. winner() returns null when it is out of range.
     */
    public int winIndex;

    /** Client constructor. */
    public TebexCaseMenu(int id, Inventory inv) {
        super(ModMenus.TEBEX_CASE.get(), id);
        this.player = inv.f_35978_;
    }

    /** Server constructor: hold the rolled reel + winner. */
    public TebexCaseMenu(int id, Inventory inv, Reward.Kind kind, List<Reward> reel, int winIndex) {
        this(id, inv);
        this.kind = kind;
        this.reel.addAll(reel);
        this.winIndex = winIndex;
    }

    /** @return the winning Reward, or null if the index is out of range. */
    public Reward winner() {
        return winIndex >= 0 && winIndex < reel.size() ? reel.get(winIndex) : null;
    }

    /** Client side: parse the reel the server pre-rolled and sent with the open packet. */
    public static TebexCaseMenu fromNetwork(int id, Inventory inv, FriendlyByteBuf buf) {
        TebexCaseMenu m = new TebexCaseMenu(id, inv);
        m.kind = readKind(buf);
        int n = buf.m_130242_();
        for (int i = 0; i < n; i++) m.reel.add(readReward(buf, m.kind));
        m.winIndex = buf.m_130242_();
        return m;
    }

    /** Writes the reel + winner into the open packet. */
    public static void writeOpen(FriendlyByteBuf buf, Reward.Kind kind, List<Reward> reel, int winIndex) {
        // The field order must match fromNetwork: kind, size, rewards, winIndex. Enums travel as
        // ordinals, so both sides need the same enum order.
        buf.m_130130_(kind.ordinal());
        buf.m_130130_(reel.size());
        for (Reward r : reel) writeReward(buf, r);
        buf.m_130130_(winIndex);
    }

    /**
     * TebexPickMenu uses this same reward layout, so changing it changes both packets.
     */
    static void writeReward(FriendlyByteBuf buf, Reward r) {
        buf.m_130070_(r.id());
        buf.m_130070_(r.display());
        buf.m_130130_(r.tier().ordinal());
    }

    static Reward readReward(FriendlyByteBuf buf, Reward.Kind kind) {
        String id = buf.m_130277_();
        String display = buf.m_130277_();
        int tier = buf.m_130242_();
        Reward.Tier[] tiers = Reward.Tier.values();
        // Kind is not sent per reward; each reward takes the menu's kind. Unknown tier ordinals
        // fall back to COMMON.
        return new Reward(kind, id, display, tier >= 0 && tier < tiers.length ? tiers[tier] : Reward.Tier.COMMON);
    }

    static Reward.Kind readKind(FriendlyByteBuf buf) {
        int i = buf.m_130242_();
        Reward.Kind[] all = Reward.Kind.values();
        // Unknown kind ordinals fall back to SWORD.
        return i >= 0 && i < all.length ? all[i] : Reward.Kind.SWORD;
    }

    @Override
    public ItemStack m_7648_(Player p, int slot) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player p) {
        // Only the player the menu was opened for can keep it open.
        return p == player;
    }
}
