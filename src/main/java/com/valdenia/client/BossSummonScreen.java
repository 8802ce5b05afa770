/*
 * Client screen for choosing a boss and spawn options, where every choice is sent to the server as
 * a numbered menu button through ModNet. m_7856_ sizes the list to the window height, copies the
 * menu's selected, count, interval and health values into local fields, and builds the buttons and
 * health box below the list. Clicking a row sends BASE_SELECT plus the catalog index, each cycle
 * button advances its local value through the menu's step array and sends a cycle id, and each
 * health edit sends BASE_SET_HEALTH plus the value. The local fields only drive the labels and
 * highlight, while the server holds the real settings.
 */
package com.valdenia.client;

import com.valdenia.boss.BossCatalog;
import com.valdenia.menu.BossSummonMenu;
import com.valdenia.net.ModNet;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

/**
 * Client UI for the boss summoner. A scrollable boss catalog, a count cycle, a health override,
 * a spawn-point timer cycle and two spawn buttons. The server does the actual spawning.
 */
public class BossSummonScreen extends AbstractContainerScreen<BossSummonMenu> {
    // Palette (0xAARRGGBB).
    private static final int C_BORDER = 0xFF2A2E33;
    private static final int C_PANEL = 0xFFC7CBD1;
    private static final int C_LABEL = 0xFF2B2F34;
    private static final int C_ACCENT = 0xFF25507A;

    /**
     * List geometry relative to the panel origin; the list is 220 wide with 16-pixel rows.
     */
    private static final int LIST_X = 8;
    private static final int LIST_Y = 30;
    private static final int LIST_W = 220;
    private static final int ROW_H = 16;
    /**
     * Height of everything except the list rows, so the panel height is CHROME_H plus rows times
     * ROW_H, 262 for 8 rows.
     */
    private static final int CHROME_H = 134; // chrome + controls + gap

    private int rows = 8; // visible list rows, computed from the screen height
    private int selected;
    /**
     * Local copies for the labels; the server is told of each change by button id, not by value.
     */
    private int count;
    private int intervalMin;
    private int scroll;
    private Button countBtn;
    private Button intervalBtn;
    private EditBox healthBox;

    public BossSummonScreen(BossSummonMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Initial panel height; m_7856_ recomputes it from the real screen size afterwards.
        this.f_97726_ = 236;
        this.f_97727_ = CHROME_H + 8 * ROW_H;
    }

    @Override
    protected void m_7856_() {
        // Size the list to the available screen height so the control stack sits right under it.
        this.rows = Mth.m_14045_((this.f_96544_ - 20 - CHROME_H) / ROW_H, 4, 12);
        // Set before super.m_7856_, so the panel origin read below is placed for the final height.
        this.f_97727_ = CHROME_H + rows * ROW_H;
        super.m_7856_();
        this.selected = this.f_97732_.selected;
        // Values below 1 from the menu are raised to 1 before any label shows them.
        this.count = Math.max(1, this.f_97732_.count);
        this.intervalMin = Math.max(1, this.f_97732_.intervalMin);
        // Scrolls so the selected boss is the third visible row when possible: selected 10 gives
        // scroll 8, selected 1 gives 0.
        this.scroll = Mth.m_14045_(this.selected - 2, 0, maxScroll());

        int x = this.f_97735_;
        int y = this.f_97736_;
        // Controls start 8 pixels under the last list row, then stack in 22-pixel steps of
        // 18-pixel-high widgets.
        int bTop = y + LIST_Y + rows * ROW_H + 8;

        // Row 1: count + health override side by side.
        this.countBtn = UiButton.create(Component.m_237119_(), b -> {
            // The local value is advanced and the label redrawn at once; the server gets only the
            // cycle id.
            this.count = cycle(BossSummonMenu.COUNT_STEPS, this.count);
            click(BossSummonMenu.BTN_CYCLE_COUNT);
            refresh();
        }, x + 8, bTop, 106, 18);
        m_142416_(this.countBtn);

        this.healthBox = new EditBox(this.f_96547_, x + 122, bTop, 106, 18, Component.m_237113_("Health"));
        this.healthBox.m_94199_(6);
        // A health of 0 or less shows as blank; the text goes in before the responder is attached,
        // so filling it sends nothing.
        this.healthBox.m_94144_(this.f_97732_.health > 0 ? String.valueOf(this.f_97732_.health) : "");
        this.healthBox.m_257771_(Component.m_237113_("HP (blank = default)"));
        // The filter allows at most six digits, so sendHealth never sees text too large for an
        // int.
        this.healthBox.m_94153_(s -> s.matches("\\d{0,6}"));
        this.healthBox.m_94151_(this::sendHealth);
        m_142416_(this.healthBox);

        // Row 2: spawn-point interval.
        this.intervalBtn = UiButton.create(Component.m_237119_(), b -> {
            this.intervalMin = cycle(BossSummonMenu.INTERVAL_STEPS, this.intervalMin);
            click(BossSummonMenu.BTN_CYCLE_INTERVAL);
            refresh();
        }, x + 8, bTop + 22, 220, 18);
        this.intervalBtn.m_257544_(Tooltip.m_257550_(Component.m_237113_(
            "Respawn timer for 'Make a timed spawn point'. Not used by 'Spawn here'.")));
        m_142416_(this.intervalBtn);

        // Row 3 + 4: the two spawn buttons.
        m_142416_(UiButton.create(Component.m_237113_("Spawn here (where you look)"), b -> click(BossSummonMenu.BTN_SPAWN_HERE),
            x + 8, bTop + 44, 220, 18).style(UiButton.Style.ACCENT));
        m_142416_(UiButton.create(Component.m_237113_("Make a timed spawn point here"), b -> {
            click(BossSummonMenu.BTN_MAKE_SPAWNPOINT);
            // After sending the spawn-point request the screen calls m_7379_.
            m_7379_();
        }, x + 8, bTop + 66, 220, 18));

        refresh();
    }

    private int maxScroll() {
        return Math.max(0, BossCatalog.ALL.size() - rows);
    }

    /**
     * Finds the last index whose value equals cur and returns the next one, wrapping at the end:
     * for steps {1, 2, 4}, cur 4 gives 1; a value not in the array counts as index 0 and gives 2.
     */
    private static int cycle(int[] steps, int cur) {
        int i = 0;
        for (int k = 0; k < steps.length; k++) if (steps[k] == cur) i = k;
        return steps[(i + 1) % steps.length];
    }

    /** Forward a typed health value to the server as button id 1000000 + hp (blank sends 0). */
    private void sendHealth(String s) {
        int hp;
        try {
            hp = s.isEmpty() ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // Unparseable text sends nothing.
            return;
        }
        // The clamp caps hp at 999999 so the id never reaches the next millionth, e.g. "250" sends
        // BASE_SET_HEALTH + 250.
        click(BossSummonMenu.BASE_SET_HEALTH + Math.max(0, Math.min(999999, hp)));
    }

    private void refresh() {
        this.countBtn.m_93666_(Component.m_237113_("Count: " + this.count));
        this.intervalBtn.m_93666_(Component.m_237113_("Spawn-point timer: " + intervalMin + " min"));
    }

    /** Send a menu button id to the server. */
    private void click(int id) {
        ModNet.CHANNEL.sendToServer(new ModNet.MenuButton(id));
    }

    /** Hit-test the visible window of the list (not the whole catalog). */
    private boolean inList(double mx, double my) {
        // Both ranges are half-open, so the pixel just past the last row or the right edge is
        // outside.
        return mx >= f_97735_ + LIST_X && mx < f_97735_ + LIST_X + LIST_W
            && my >= f_97736_ + LIST_Y && my < f_97736_ + LIST_Y + rows * ROW_H;
    }

    /** The boss index under the cursor (accounting for scroll), or -1. */
    private int rowAt(double mx, double my) {
        if (!inList(mx, my)) return -1;
        // Pixel offset into the list divided by row height, e.g. 37 pixels down is row 2; scroll
        // then turns that into a catalog index.
        int row = (int) ((my - (f_97736_ + LIST_Y)) / ROW_H);
        int idx = scroll + row;
        // Rows below the end of a short catalog return -1.
        return (idx >= 0 && idx < BossCatalog.ALL.size()) ? idx : -1;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only button 0 is handled here; the selection is changed locally and sent, and the click
        // is consumed so widgets underneath don't see it.
        if (button == 0) {
            int idx = rowAt(mx, my);
            if (idx >= 0) {
                this.selected = idx;
                click(BossSummonMenu.BASE_SELECT + idx);
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (inList(mx, my)) {
            // Moves one row per wheel event whatever the magnitude of delta; a positive delta
            // scrolls toward the top, and the clamp stops at 0 and maxScroll.
            this.scroll = Mth.m_14045_(this.scroll - (int) Math.signum(delta), 0, maxScroll());
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        Ui.panel(g, f_96547_, x, y, f_97726_, f_97727_, this.f_96539_.getString(), null);
        Ui.well(g, x + LIST_X, y + LIST_Y, LIST_W, rows * ROW_H);
        // A divider 4 pixels below the list, between the list and the controls.
        Ui.rule(g, x + LIST_X, y + LIST_Y + rows * ROW_H + 4, f_97726_ - 16);
    }

    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        int x = this.f_97735_ + LIST_X;
        int y = this.f_97736_ + LIST_Y;
        int total = BossCatalog.ALL.size();
        // The 5 pixels kept free hold the scrollbar drawn at LIST_W - 4.
        int listW = LIST_W - 5; // room for the scrollbar
        for (int i = 0; i < rows; i++) {
            int idx = scroll + i;
            // Stops early when the catalog has fewer entries than visible rows.
            if (idx >= total) break;
            BossCatalog.Entry e = BossCatalog.ALL.get(idx);
            int ry = y + i * ROW_H;
            boolean sel = (idx == selected);
            boolean hover = mouseX >= x && mouseX < x + listW && mouseY >= ry && mouseY < ry + ROW_H;
            Ui.rowBg(g, x, ry, listW, ROW_H, i, hover, sel);
            // Flag catalog entries that don't exist so you know why a spawn failed.
            boolean missing = !BossCatalog.exists(e);
            // The category is clipped to 52 pixels so the name column can start at 62.
            Ui.drawClipped(g, this.f_96547_, e.category(), x + 6, ry + 4, 52,
                sel ? 0xFFBFE0FF : 0xFF5D6675);
            Ui.drawClipped(g, this.f_96547_, e.name(), x + 62, ry + 4, listW - 62 - 8,
                missing ? 0xFFE5615A : (sel ? 0xFFF2F5F9 : 0xFFDDE3EC));
            // Missing entries get a red name and a "?" at the right edge.
            if (missing) Ui.drawRight(g, this.f_96547_, "?", x + listW - 4, ry + 4, 0xFFE5615A);
        }
        Ui.scrollbar(g, x + LIST_W - 4, y, rows * ROW_H, total, rows, scroll);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // The title is drawn by Ui.panel in m_7286_.
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Order matters: background, then the panel and widgets from super, then the list on top,
        // and tooltips last so nothing covers them.
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        renderList(g, mouseX, mouseY);
        m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Guarded because healthBox is only assigned in m_7856_.
        if (this.healthBox != null) this.healthBox.m_94120_();
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // While an edit box has focus, keys go to it first.
        if (this.m_7222_() instanceof EditBox eb) {
            // Escape drops focus from the box instead of closing the screen.
            if (key == GLFW.GLFW_KEY_ESCAPE) { this.m_7522_(null); return true; }
            // If the box handled the key, or m_94204_ holds for it, the key is consumed so it
            // never reaches the container screen's own key handling.
            if (eb.m_7933_(key, scan, mods) || eb.m_94204_()) return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        // Typed characters go straight to the edit box only when it is focused and m_94204_ holds.
        if (this.m_7222_() instanceof EditBox eb && eb.m_94204_()) return eb.m_5534_(c, mods);
        return super.m_5534_(c, mods);
    }
}
