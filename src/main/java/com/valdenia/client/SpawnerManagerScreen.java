/*
 * Client screen that lists the menu's spawner rows in a scrollable seven-row list and edits the
 * selected row's interval, health, count, mode and flags. Each edit is applied to the local row
 * copy and also sent to the server as a numeric button id through click. Selection, interval and
 * health use a base id plus a value. commitFields sends the two text fields before every button
 * action made by mk, on a row change, when focus leaves a field, on Enter and on close, so typed
 * values reach the server before the selection or screen changes. refresh rebuilds labels and
 * enabled states from the selected row after each change.
 */
package com.valdenia.client;

import com.valdenia.menu.SpawnerManagerMenu;
import com.valdenia.net.ModNet;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

/** Lists the spawners; select a row to edit its interval, count, health and mode,
 *  or remove it. */
public class SpawnerManagerScreen extends AbstractContainerScreen<SpawnerManagerMenu> {
    private static final int C_BORDER = 0xFF2A2E33;
    private static final int C_PANEL = 0xFFC7CBD1;
    private static final int C_LABEL = 0xFF2B2F34;
    private static final int C_ACCENT = 0xFF25507A;

    /**
     * List geometry in panel-relative pixels: seven rows of 15 pixels make a 105-pixel-tall list
     * starting 22 pixels down, and both hit tests and drawing use these values.
     */
    private static final int LIST_X = 8, LIST_Y = 22, LIST_W = 248, ROW_H = 15, ROWS = 7;

    /**
     * Index into the menu's rows, or -1 for none; hasSelection also checks the upper bound, so an
     * index past the end counts as no selection.
     */
    private int selected = -1;
    private int scroll = 0;
    /**
     * Ticks left in which a second Remove press deletes the row; the tick handler counts it down
     * from 60 and restores the Remove label at zero.
     */
    private int removeArmed = 0;

    private EditBox intervalBox, healthBox;
    private Button countBtn, modeBtn, pauseBtn, bossbarBtn, announceBtn, triggerBtn, tpBtn, removeBtn, closeBtn, saveBtn;

    private boolean suppress;
    /**
     * Ticks the Save button keeps reading Saved, set to 40 by a commit.
     */
    private int savedTicks;
    /**
     * Field that had focus on the previous tick, compared each tick to detect focus leaving a
     * field.
     */
    private EditBox lastFocused;

    public SpawnerManagerScreen(SpawnerManagerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Panel width and height; the frame, list well and button offsets below are laid out
        // within 264 by 232.
        this.f_97726_ = 264;
        this.f_97727_ = 232;
    }

    @Override
    protected void m_7856_() {
        // Adopts a selection already held by the menu only while selected is still -1, so later
        // rebuilds keep the screen's own choice. The scroll puts it near the top: selected 10 with
        // 20 rows gives min(7, 13) = 7, so row 10 is the fourth row shown.
        if (selected < 0 && f_97732_.selected >= 0 && f_97732_.selected < f_97732_.rows.size()) {
            selected = f_97732_.selected;
            scroll = Math.max(0, Math.min(selected - 3, Math.max(0, f_97732_.rows.size() - ROWS)));
            click(SpawnerManagerMenu.BASE_SELECT + selected);   // the server menu opens with no selection: tell it, as a row click does
        }
        super.m_7856_();
        int x = f_97735_, y = f_97736_;

        intervalBox = new EditBox(f_96547_, x + 8, y + 140, 74, 16, Component.m_237113_("min"));
        // Interval takes up to four digits and health up to six; the filters allow an empty string
        // so a field can be cleared while typing.
        intervalBox.m_94199_(4);
        intervalBox.m_257771_(Component.m_237113_("min"));
        intervalBox.m_94153_(s -> s.matches("\\d{0,4}"));
        m_142416_(intervalBox);
        // The count is advanced locally before the server is told, so the label updates at once.
        countBtn = mk(x + 86, y + 140, 78, b -> { if (hasSelection()) { cycleCount(); click(SpawnerManagerMenu.BTN_CYCLE_COUNT); } });
        healthBox = new EditBox(f_96547_, x + 168, y + 140, 88, 16, Component.m_237113_("HP"));
        healthBox.m_94199_(6);
        healthBox.m_257771_(Component.m_237113_("HP (blank=def)"));
        healthBox.m_94153_(s -> s.matches("\\d{0,6}"));
        m_142416_(healthBox);

        modeBtn = mk(x + 8, y + 160, 120, b -> { if (hasSelection()) { row().fixed = !row().fixed; click(SpawnerManagerMenu.BTN_MODE_TOGGLE); refresh(); } });
        pauseBtn = mk(x + 132, y + 160, 124, b -> { if (hasSelection()) { row().paused = !row().paused; click(SpawnerManagerMenu.BTN_PAUSE_TOGGLE); refresh(); } });

        bossbarBtn = mk(x + 8, y + 180, 90, b -> { if (hasSelection()) { row().bossbar = !row().bossbar; click(SpawnerManagerMenu.BTN_BOSSBAR_TOGGLE); refresh(); } });
        announceBtn = mk(x + 102, y + 180, 92, b -> { if (hasSelection()) { row().announce = !row().announce; click(SpawnerManagerMenu.BTN_ANNOUNCE_TOGGLE); refresh(); } });
        triggerBtn = mk(x + 198, y + 180, 58, b -> { if (hasSelection()) click(SpawnerManagerMenu.BTN_TRIGGER); });

        // TP sends its request and then closes through the overridden close path, which commits
        // pending fields first.
        tpBtn = mk(x + 8, y + 202, 60, b -> { if (hasSelection()) { click(SpawnerManagerMenu.BTN_TP); m_7379_(); } });

        // Save is built directly rather than through mk, so its explicit commit always shows Saved
        // even when nothing changed.
        saveBtn = UiButton.create(Component.m_237113_("Save"),
                b -> commitFields(true), x + 72, y + 202, 60, 18)
                .style(UiButton.Style.ACCENT);
        m_142416_(saveBtn);

        removeBtn = mk(x + 136, y + 202, 60, b -> {
            if (!hasSelection()) return;
            // Two-step removal: the first press only arms it for 60 ticks. The second sends the
            // remove id, drops the row locally and clears the selection, so later rows shift down
            // by one index.
            if (removeArmed > 0) { click(SpawnerManagerMenu.BTN_REMOVE); f_97732_.rows.remove(selected); selected = -1; removeArmed = 0; refresh(); }
            else { removeArmed = 60; refresh(); }
        });
        closeBtn = mk(x + 200, y + 202, 56, b -> m_7379_());
        // mk leaves labels empty and refresh never relabels these three, so they get fixed text
        // here.
        closeBtn.m_93666_(Component.m_237113_("Close"));
        triggerBtn.m_93666_(Component.m_237113_("Trigger"));
        tpBtn.m_93666_(Component.m_237113_("TP"));
        refresh();
    }

    private Button mk(int bx, int by, int w, Button.OnPress p) {
        // Each button made here commits the text fields before its own action, so a typed value is
        // sent before a toggle, trigger or removal.
        Button b = UiButton.create(Component.m_237119_(), btn -> { commitFields(false); p.m_93750_(btn); }, bx, by, w, 18);
        m_142416_(b);
        return b;
    }

    private void commitFields(boolean explicit) {
        if (!hasSelection()) return;
        SpawnerManagerMenu.Row r = row();
        boolean changed = false;
        // Interval is clamped to 1..9999; an empty or unparsable field falls back to the stored
        // value, so committing a cleared box changes nothing. Only a value that differs is sent,
        // as the base id plus the value.
        int min = Mth.m_14045_(parse(intervalBox.m_94155_(), r.intervalMin), 1, 9999);
        if (min != r.intervalMin) { click(SpawnerManagerMenu.BASE_SET_INTERVAL + min); r.intervalMin = min; changed = true; }
        String hs = healthBox.m_94155_();
        // An empty health field counts as zero, which the row stores as -1 and shows as a blank
        // box. stored treats -1 as zero, so a blank field sends nothing. Typing 250 over -1 sends
        // BASE_SET_HEALTH + 250 and stores 250.
        int hp = Mth.m_14045_(hs.isEmpty() ? 0 : parse(hs, 0), 0, 999999);
        int stored = Math.max(0, r.health);
        if (hp != stored) { click(SpawnerManagerMenu.BASE_SET_HEALTH + hp); r.health = hp <= 0 ? -1 : hp; changed = true; }
        // normalise display
        suppress = true;
        intervalBox.m_94144_(String.valueOf(r.intervalMin));
        healthBox.m_94144_(r.health > 0 ? String.valueOf(r.health) : "");
        suppress = false;
        // Saved shows for 40 ticks after a change, or after any explicit commit even with nothing
        // changed.
        if (changed || explicit) { savedTicks = 40; refresh(); }
    }

    /**
     * Returns fallback for empty or unparsable text; the digit filters keep input within int
     * range.
     */
    private static int parse(String s, int fallback) {
        try { return s.isEmpty() ? fallback : Integer.parseInt(s); } catch (NumberFormatException e) { return fallback; }
    }

    private boolean hasSelection() { return selected >= 0 && selected < f_97732_.rows.size(); }
    private SpawnerManagerMenu.Row row() { return f_97732_.rows.get(selected); }

    private void cycleCount() {
        int[] steps = SpawnerManagerMenu.COUNT_STEPS;
        int i = 0;
        // Uses the last step equal to the current count; a count not among the steps leaves i at
        // 0, so the next press gives the second step. With steps 1, 2, 4 and count 4, i is 2 and
        // the count wraps to 1.
        for (int k = 0; k < steps.length; k++) if (steps[k] == row().count) i = k;
        row().count = steps[(i + 1) % steps.length];
        refresh();
    }

    private void refresh() {
        boolean h = hasSelection();
        // Disables the fields and row buttons when nothing is selected; Close is not in the loop,
        // so it stays usable.
        for (EditBox w : new EditBox[]{intervalBox, healthBox}) w.m_94186_(h);
        for (Button b : new Button[]{countBtn, modeBtn, pauseBtn, bossbarBtn, announceBtn, triggerBtn, tpBtn, removeBtn}) {
            b.f_93623_ = h;
        }
        if (h) {
            SpawnerManagerMenu.Row r = row();
            suppress = true;
            // Don't rewrite a field that's being typed in.
            if (!intervalBox.m_93696_()) intervalBox.m_94144_(String.valueOf(r.intervalMin));
            if (!healthBox.m_93696_()) healthBox.m_94144_(r.health > 0 ? String.valueOf(r.health) : "");
            suppress = false;
            countBtn.m_93666_(Component.m_237113_("Count: " + r.count));
            modeBtn.m_93666_(Component.m_237113_(r.fixed ? "Mode: fixed" : "Mode: after kill"));
            pauseBtn.m_93666_(Component.m_237113_(r.paused ? "PAUSED - resume" : "Running - pause"));
            bossbarBtn.m_93666_(Component.m_237113_("Bar: " + (r.bossbar ? "on" : "off")));
            announceBtn.m_93666_(Component.m_237113_("Chat: " + (r.announce ? "on" : "off")));
        } else {
            countBtn.m_93666_(Component.m_237113_("Count: -"));
            modeBtn.m_93666_(Component.m_237113_("Mode: -"));
            pauseBtn.m_93666_(Component.m_237113_("-"));
            bossbarBtn.m_93666_(Component.m_237113_("Bar: -"));
            announceBtn.m_93666_(Component.m_237113_("Chat: -"));
        }
        removeBtn.m_93666_(Component.m_237113_(removeArmed > 0 ? "Sure?" : "Remove"));
        saveBtn.f_93623_ = h;
        saveBtn.m_93666_(Component.m_237113_(savedTicks > 0 ? "Saved" : "Save"));
    }

    private void click(int id) { ModNet.CHANNEL.sendToServer(new ModNet.MenuButton(id)); }

    /**
     * With 5 rows this is 0; with 12 rows it is 5, so the last page shows rows 5 to 11.
     */
    private int maxScroll() { return Math.max(0, f_97732_.rows.size() - ROWS); }

    private boolean inList(double mx, double my) {
        return mx >= f_97735_ + LIST_X && mx < f_97735_ + LIST_X + LIST_W
                && my >= f_97736_ + LIST_Y && my < f_97736_ + LIST_Y + ROW_H * ROWS;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0 && inList(mx, my)) {
            // Row under the cursor is the pixel offset divided by row height, plus scroll: 40
            // pixels down with scroll 3 gives 40 / 15 = 2, so row 5.
            int row = (int) ((my - (f_97736_ + LIST_Y)) / ROW_H) + scroll;
            if (row >= 0 && row < f_97732_.rows.size()) {
                // Commits before the selection moves, since commitFields writes to whichever row
                // is selected.
                commitFields(false);
                // Unfocused, so refresh fills the boxes with the new row's values.
                m_7522_(null);
                lastFocused = null;
                selected = row;
                removeArmed = 0;
                click(SpawnerManagerMenu.BASE_SELECT + row);   // tell the server which spawner is selected
                refresh();
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Each wheel event moves exactly one row whatever its magnitude, up for a positive delta.
        if (inList(mx, my)) { scroll = Mth.m_14045_(scroll - (int) Math.signum(delta), 0, maxScroll()); return true; }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        intervalBox.m_94120_(); healthBox.m_94120_();
        // Commit whenever the focused field changes, so edits are sent before focus moves on.
        EditBox nowBox = m_7222_() instanceof EditBox eb ? eb : null;
        if (lastFocused != null && lastFocused != nowBox) commitFields(false);
        lastFocused = nowBox;
        // Both counters drop by one per tick and refresh only on reaching zero, restoring the Save
        // and Remove labels.
        if (savedTicks > 0 && --savedTicks == 0) refresh();
        if (removeArmed > 0 && --removeArmed == 0) refresh();
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_, y = f_97736_;
        Ui.frame(g, x, y, f_97726_, f_97727_);
        Ui.drawClipped(g, f_96547_, f_96539_.getString() + "  (" + f_97732_.rows.size() + ")",
                x + 8, y + 7, f_97726_ - 16, 0xFFF2F5F9);
        Ui.well(g, x + LIST_X, y + LIST_Y, LIST_W, ROW_H * ROWS);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        String sub = hasSelection() ? "Editing: " + row().id + "   (dim " + row().dim + ")"
                : "Click a spawner to edit or remove it.";
        // Drawn in panel coordinates, just above the fields at y 140.
        Ui.drawClipped(g, f_96547_, sub, 8, 128, f_97726_ - 16, hasSelection() ? 0xFF3FA9F5 : 0xFF8C97A8);
    }

    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        int x = f_97735_ + LIST_X, y = f_97736_ + LIST_Y;
        if (f_97732_.rows.isEmpty()) {
            Ui.drawClipped(g, f_96547_, "No spawners. Make one with the Boss or Ninja Summoner.",
                    x + 6, y + 5, LIST_W - 12, 0xFF8C97A8);
            return;
        }
        // Draws at most seven rows from scroll, stopping at the list's end; the right 5 pixels are
        // left for the scrollbar.
        for (int i = 0; i < ROWS; i++) {
            int idx = scroll + i;
            if (idx >= f_97732_.rows.size()) break;
            SpawnerManagerMenu.Row r = f_97732_.rows.get(idx);
            int ry = y + i * ROW_H;
            boolean sel = idx == selected;
            boolean hover = mouseX >= x && mouseX < x + LIST_W && mouseY >= ry && mouseY < ry + ROW_H;
            int lw = LIST_W - 5;
            Ui.rowBg(g, x, ry, lw, ROW_H, i, hover, sel);
            String left = f_96547_.m_92834_(r.id, 96);
            String right = r.entityName + "  " + r.x + " " + r.y + " " + r.z + "  "
                    + r.intervalMin + "m  " + r.alive + "/" + r.count
                    + (r.paused ? "  [PAUSED]" : "");
            Ui.drawClipped(g, f_96547_, left, x + 6, ry + 4, 94, sel ? 0xFFF2F5F9 : 0xFFDDE3EC);
            Ui.drawClipped(g, f_96547_, right, x + 104, ry + 4, lw - 108,
                    r.paused ? 0xFFE0A94F : sel ? 0xFFBFE0FF : 0xFF5D6675);
        }
        Ui.scrollbar(g, x + LIST_W - 4, y, ROWS * ROW_H, f_97732_.rows.size(), ROWS, scroll);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // The list is drawn after the base render so it sits above the well drawn as the
        // background.
        renderList(g, mouseX, mouseY);
        m_280072_(g, mouseX, mouseY);
    }

    // While a field is focused, Enter commits and unfocuses it and Escape only unfocuses it.
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (m_7222_() instanceof EditBox eb) {
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                commitFields(true);
                m_7522_(null);
                lastFocused = null;
                return true;
            }
            if (key == GLFW.GLFW_KEY_ESCAPE) { m_7522_(null); return true; }
            // Other keys are offered to the focused field before the screen's own key handling.
            if (eb.m_7933_(key, scan, mods) || eb.m_94204_()) return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public void m_7379_() {
        // Commits pending field edits before closing, so typed but unconfirmed values are still
        // sent.
        commitFields(false);
        super.m_7379_();
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        if (m_7222_() instanceof EditBox eb && eb.m_94204_()) return eb.m_5534_(c, mods);
        return super.m_5534_(c, mods);
    }
}
