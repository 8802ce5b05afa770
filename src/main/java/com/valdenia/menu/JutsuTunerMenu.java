package com.valdenia.menu;

import com.valdenia.item.JutsuTunerItem;
import com.valdenia.jutsu.JutsuTags;
import com.valdenia.jutsu.JutsuTuning;
import com.valdenia.registry.ModMenus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Menu opened by the Jutsu Tuner item (the global config lives in {@link JutsuTuning}). Carries the
 * global cooldown/damage multipliers and each jutsu tag's overrides to the client.
 */
public class JutsuTunerMenu extends AbstractContainerMenu {

    /** One jutsu row with its current tag override and dmg factor (from {@link JutsuTuning}). */
    public static final class Row {
        public final String tag;
        public final String name;
        /**
         * writeOpen sends 0 when no override is set, so a stored override of 0 looks the same as
         * none.
         */
        public int override;   // cooldown override, 0 when none is set
        public double dmg;     // this jutsu's dmg factor (1.0 = normal)

        public Row(String tag, String name, int override, double dmg) {
            this.tag = tag;
            this.name = name;
            this.override = override;
            this.dmg = dmg;
        }
    }

    public final List<Row> rows = new ArrayList<>();
    public double cooldownMult = 1.0; public double damageMult = 1.0;

    /** Client factory. */
    public JutsuTunerMenu(int id, Inventory inv) {
        super(ModMenus.JUTSU_TUNER.get(), id);
    }

    /**
     * This must read in the same order writeOpen writes: the cooldown multiplier, the damage
     * multiplier, the count, then tag, override and dmg for each tag.
     */
    public static JutsuTunerMenu fromNetwork(int id, Inventory inv, FriendlyByteBuf buf) {
        JutsuTunerMenu m = new JutsuTunerMenu(id, inv);
        m.cooldownMult = buf.readDouble();
        m.damageMult = buf.readDouble();
        int n = buf.m_130242_();
        for (int i = 0; i < n; i++) {
            String tag = buf.m_130277_();
            int override = buf.m_130242_();
            double dmg = buf.readDouble();
            // Display names are not sent. They are rebuilt on the client from the tag.
            m.rows.add(new Row(tag, JutsuTags.pretty(tag), override, dmg));
        }
        return m;
    }

    public static void writeOpen(FriendlyByteBuf buf) {
        buf.writeDouble(JutsuTuning.cooldownMult);
        buf.writeDouble(JutsuTuning.damageMult);
        // There is one row per entry of JutsuTags.ALL, in its iteration order. A missing cooldown
        // override is sent as 0 and a missing dmg factor as 1.0.
        buf.m_130130_(JutsuTags.ALL.size());
        for (String tag : JutsuTags.ALL) {
            buf.m_130070_(tag);
            Integer o = JutsuTuning.cdOverride.get(tag);
            buf.m_130130_(o == null ? 0 : o);
            Double d = JutsuTuning.dmgOverride.get(tag);
            buf.writeDouble(d == null ? 1.0 : d);
        }
    }

    @Override public ItemStack m_7648_(Player p, int i) { return ItemStack.f_41583_; }
    /**
     * The menu stays open only while p.m_6084_() holds and a Jutsu Tuner is in either hand.
     */
    @Override public boolean m_6875_(Player p) {
        return p.m_6084_() && (p.m_21205_().m_41720_() instanceof JutsuTunerItem
                || p.m_21206_().m_41720_() instanceof JutsuTunerItem);
    }
}
