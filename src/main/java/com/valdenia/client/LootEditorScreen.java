/*
 * Client editor for eight drop slots. m_7856_ builds a chance box, a count box and a
 * kill-condition button for each column, seeded from the menu f_97732_. Each edit is encoded into
 * one integer id and sent to the server as a ModNet MenuButton. The only state the screen keeps
 * for itself is the playerOnly flags, which drive the kill button labels. Chance is typed as a
 * percent and sent in tenths of a percent, and a count is sent as a min id followed by a max id.
 */
package com.valdenia.client;

import com.valdenia.loot.LootScope;
import com.valdenia.menu.LootEditorMenu;
import com.valdenia.net.ModNet;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

/**
 * GUI Drop Editor. 8 columns side by side; each column = one item slot, holding one
 * rollable drop: item, chance, count (single "7" or range "8-16"), kill condition.
 */
public class LootEditorScreen extends AbstractContainerScreen<LootEditorMenu> {

    private static final int COLS = 8;

    private static final int C_BORDER = 0xFF2A2E33;
    private static final int C_PANEL = 0xFFC7CBD1;
    private static final int C_PANEL_HI = 0xFFDDE0E4;
    private static final int C_SLOT_BG = 0xFF3A3F45;
    private static final int C_SLOT_IN = 0xFF8E949B;
    private static final int C_LABEL = 0xFF2B2F34;
    /**
     * Colours of the scope line in m_280003_: C_TYPE when editing a whole entity type, C_ONE when
     * editing one mob.
     */
    private static final int C_TYPE = 0xFF7A3B12;
    private static final int C_ONE = 0xFF25507A;

    private final EditBox[] chanceBox = new EditBox[COLS];
    private final EditBox[] countBox = new EditBox[COLS];
    private final Button[] killBtn = new Button[COLS];
    /**
     * Local copy of f_97732_.playerKillOnly, filled in m_7856_ and flipped by the kill buttons;
     * killLabel reads only this array, so the button text follows local clicks.
     */
    private final boolean[] playerOnly = new boolean[COLS];

    public LootEditorScreen(LootEditorMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 314;
        this.f_97727_ = 140 + 92;           // 232
        this.f_97731_ = 138;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
    }

    /**
     * Columns sit 34 px apart and their widgets are 32 px wide, so column 0 starts at f_97735_ +
     * 36 and column 7 spans + 274 to + 306, inside the 314 px panel.
     */
    private int colX(int i) {
        return f_97735_ + 36 + i * 34;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        for (int i = 0; i < COLS; i++) {
            final int slot = i;
            playerOnly[i] = f_97732_.playerKillOnly[i];

            EditBox ch = new EditBox(f_96547_, colX(i), f_97736_ + 52, 32, 14, Component.m_237113_("chance"));
            ch.m_94199_(6);
            // The menu holds chance as a fraction, so 0.125 shows as 12.5 and 1.0 as 100.
            ch.m_94144_(trimFloat(f_97732_.chance[i] * 100f));
            // Rejects any edit with more than three whole digits or two decimals; partial text
            // such as "." or "" still passes and is left to sendChance.
            ch.m_94153_(s -> s.matches("\\d{0,3}(\\.\\d{0,2})?"));
            ch.m_94151_(s -> sendChance(slot, s));
            chanceBox[i] = ch;
            m_142416_(ch);

            EditBox ct = new EditBox(f_96547_, colX(i), f_97736_ + 74, 32, 14, Component.m_237113_("count"));
            ct.m_94199_(7);
            // One number when min equals max, otherwise "min-max", the two forms sendCount parses.
            ct.m_94144_(f_97732_.min[i] == f_97732_.max[i] ? String.valueOf(f_97732_.min[i]) : f_97732_.min[i] + "-" + f_97732_.max[i]);
            ct.m_94153_(s -> s.matches("\\d{0,3}(-\\d{0,3})?"));
            ct.m_94151_(s -> sendCount(slot, s));
            countBox[i] = ct;
            m_142416_(ct);

            Button kb = UiButton.create(killLabel(slot), b -> {
                playerOnly[slot] = !playerOnly[slot];
                b.m_93666_(killLabel(slot));
                // The id names only the column, not the new value, so the local flip matches the
                // server only while both started from the playerKillOnly value seeded above.
                click(LootEditorMenu.BASE_TGL_PK + slot);
            }, colX(i), f_97736_ + 94, 32, 16);
            kb.m_257544_(Tooltip.m_257550_(Component.m_237113_("Any = drop on any death.  Player = only when a player got the kill.")));
            killBtn[i] = kb;
            m_142416_(kb);
        }

        int by = f_97736_ + 116;
        m_142416_(UiButton.create(Component.m_237113_("Save & Close"), b -> {
            click(LootEditorMenu.BTN_SAVE_CLOSE); m_7379_();
        }, f_97735_ + 12, by, 110, 18).style(UiButton.Style.ACCENT));
        m_142416_(UiButton.create(Component.m_237113_("Copy to Wand"), b -> click(LootEditorMenu.BTN_COPY_TO_WAND),
                f_97735_ + 128, by, 100, 18));
        m_142416_(UiButton.create(Component.m_237113_("Clear"), b -> {
            click(LootEditorMenu.BTN_CLEAR_ALL);
            // mirror the server clear locally so the UI updates immediately
            for (int k = 0; k < COLS; k++) {
                chanceBox[k].m_94144_("100");
                countBox[k].m_94144_("1");
                playerOnly[k] = false;
                killBtn[k].m_93666_(killLabel(k));
            }
        }, f_97735_ + 236, by, 66, 18).style(UiButton.Style.DANGER));

        // The screen keeps no scope of its own; the heading is rebuilt from f_97732_.scope on
        // every label pass.
        m_142416_(UiButton.create(Component.m_237113_("Switch scope"), b -> click(LootEditorMenu.BTN_SWITCH_SCOPE),
                f_97735_ + 216, f_97736_ + 15, 90, 14));
    }

    private Component killLabel(int slot) {
        return Component.m_237113_(playerOnly[slot] ? "Player" : "Any");
    }

    /**
     * Every edit and button uses this one packet; its meaning lies wholly in the integer id.
     */
    private void click(int id) {
        ModNet.CHANNEL.sendToServer(new ModNet.MenuButton(id));
    }

    /**
     * "12.5" gives 125, "" gives 0, and "999.99" rounds to 10000 and is clamped to 1000; text such
     * as "." that Float.parseFloat rejects sends nothing.
     */
    private void sendChance(int slot, String s) {
        float pct;
        try {
            pct = s.isEmpty() ? 0f : Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return;
        }
        int permille = Math.max(0, Math.min(1000, Math.round(pct * 10f)));
        click(LootEditorMenu.BASE_CHANCE + slot * LootEditorMenu.SLOT_STRIDE + permille);
    }

    /**
     * An empty left side means 1 ("-5" gives 1 to 5), and an empty right side copies the min ("8-"
     * gives 8 to 8). Empty text and a lone dash send nothing.
     */
    private void sendCount(int slot, String s) {
        if (s.isEmpty() || s.equals("-")) {
            return;
        }
        int mn;
        int mx;
        try {
            if (s.contains("-")) {
                String[] parts = s.split("-", 2);
                mn = parts[0].isEmpty() ? 1 : Integer.parseInt(parts[0]);
                mx = parts.length > 1 && !parts[1].isEmpty() ? Integer.parseInt(parts[1]) : mn;
            } else {
                mx = mn = Integer.parseInt(s);
            }
        } catch (NumberFormatException e) {
            return;
        }
        // Min is held in 1..999 and max in min..999, so "0" becomes 1 to 1 and "16-8" becomes 16
        // to 16.
        mn = Math.max(1, Math.min(999, mn));
        mx = Math.max(mn, Math.min(999, mx));
        // Two ids per edit, min before max, each offset into its column's SLOT_STRIDE block.
        click(LootEditorMenu.BASE_MIN + slot * LootEditorMenu.SLOT_STRIDE + mn);
        click(LootEditorMenu.BASE_MAX + slot * LootEditorMenu.SLOT_STRIDE + mx);
    }

    /**
     * Whole values print with no decimal point (100.0 gives "100"); others are rounded to two
     * places.
     */
    private static String trimFloat(float f) {
        if (f == Math.rint(f)) {
            return String.valueOf((int) f);
        }
        return String.valueOf(Math.round(f * 100f) / 100f);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_, y = f_97736_;
        Ui.frame(g, x, y, f_97726_, f_97727_);

        for (int i = 0; i < COLS; i++) {
            // The 16 px well starts 8 px into the 32 px column, centring it over the boxes.
            Ui.well(g, colX(i) + 8, y + 30, 16, 16);
        }
        // A 9 by 3 grid at an 18 px pitch from y + 150, then a separate row at y + 208, 4 px below
        // the grid's end at y + 204.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = x + 76 + col * 18, sy = y + 150 + row * 18;
                Ui.well(g, sx, sy, 16, 16);
            }
        }
        for (int col = 0; col < 9; col++) {
            int sx = x + 76 + col * 18, sy = y + 208;
            Ui.well(g, sx, sy, 16, 16);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Coordinates in this pass are offsets from the panel corner; unlike m_7286_, they do not
        // add f_97735_ or f_97736_.
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0xFFF2F5F9, false);

        boolean type = f_97732_.scope == LootScope.ENTITY_TYPE;
        String scopeText = type ? "Editing: ALL " + f_97732_.targetType.m_135815_()
                : "Editing: this one mob";
        // The 204 px clip makes text starting at 8 end by 212, before the Switch scope button at
        // 216.
        Ui.drawClipped(g, f_96547_, scopeText, 8, 17, 204, type ? C_TYPE : C_ONE);

        // Label rows 34, 56, 78 and 99 line up with the wells at 30 and with the chance, count and
        // kill widgets at 52, 74 and 94.
        Ui.label(g, f_96547_, "Item", 6, 34);
        Ui.label(g, f_96547_, "Drop %", 6, 56);
        Ui.label(g, f_96547_, "Count", 6, 78);
        Ui.label(g, f_96547_, "Kill by", 6, 99);

        g.m_280614_(f_96547_, f_169604_, 76, f_97731_, 0xFF8C97A8, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Whatever m_280273_ draws lies beneath the super render, and whatever m_280072_ draws
        // lies above it.
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // The null checks cover entries that m_7856_ has not filled yet.
        for (EditBox b : chanceBox) {
            if (b != null) {
                b.m_94120_();
            }
        }
        for (EditBox b : countBox) {
            if (b != null) {
                b.m_94120_();
            }
        }
    }

    // Same as the Ninja screen: the container's E key must not close mid-edit.
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (m_7222_() instanceof EditBox eb) {
            // Escape drops focus from the box instead of passing the key to super.
            if (key == GLFW.GLFW_KEY_ESCAPE) { m_7522_(null); return true; }
            // If the box used the key, or m_94204_ is true, the key stops here and super never
            // acts on it.
            if (eb.m_7933_(key, scan, mods) || eb.m_94204_()) return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        // Typed characters go straight to a focused box whose m_94204_ is true.
        if (m_7222_() instanceof EditBox eb && eb.m_94204_()) return eb.m_5534_(c, mods);
        return super.m_5534_(c, mods);
    }
}
