/*
 * Client screen for a container menu that lists the menu's jutsu rows and lets the player search
 * them. It edits either two global multipliers or, after a row is clicked, that jutsu's cooldown
 * override in ticks and its damage multiplier. The editing index into filtered decides between
 * list mode and detail mode, and refreshMode shows, enables or unfocuses widgets to match. Changes
 * go out as ModNet.JutsuTune packets only when a box is committed: on Enter, when focus moves
 * elsewhere (checked each tick), on leaving detail mode, or in m_7379_. A commit that sends a
 * packet also updates the menu's local values so the list redraws at once.
 */
package com.valdenia.client;

import com.valdenia.jutsu.JutsuTuning;
import com.valdenia.menu.JutsuTunerMenu;
import com.valdenia.net.ModNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

public class JutsuTunerScreen extends AbstractContainerScreen<JutsuTunerMenu> {
    /**
     * CHROME_H is the panel height apart from the list, so f_97727_ is always CHROME_H plus rows
     * times ROW_H; with the starting 8 rows that is 112 + 120 = 232.
     */
    private static final int ROW_H = 15, LIST_Y = 56, CHROME_H = 112;
    private int rows = 8;
    /**
     * COL_CD and COL_DMG are right edges of the two value columns, measured from the panel's left;
     * NAME_MAX is the width that names are clipped to.
     */
    private static final int COL_CD = 238, COL_DMG = 286, NAME_MAX = 178;

    /**
     * Index into filtered, not into the menu's rows; -1 means list mode. It stays valid only while
     * filtered is unchanged, and the search box is hidden in detail mode for that reason.
     */
    private int editing = -1;
    private int scroll = 0;
    /**
     * While true, commit returns at once and the search handler does nothing, so text written by
     * the screen itself is not taken as user input.
     */
    private boolean suppress = false;
    private final List<JutsuTunerMenu.Row> filtered = new ArrayList<>();

    private EditBox searchBox, cdBox, dmgBox, gCdBox, gDmgBox;
    private Button backBtn, clearBtn, resetBtn, closeBtn;
    /**
     * The visible EditBox that was focused at the last tick; when it differs from the one focused
     * now, it is committed.
     */
    private EditBox lastFocused;

    public JutsuTunerScreen(JutsuTunerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_  = 300;
        this.f_97727_ = CHROME_H + rows * ROW_H;
    }

    private int listBottom() {
        return LIST_Y + rows * ROW_H;
    }

    @Override
    protected void m_7856_() {
        int avail = this.f_96544_ - 20;
        // Fit between 6 and 12 rows to the screen. For example, f_96544_ = 300 gives avail 280,
        // and (280 - 112) / 15 = 11 rows, so the height is 277.
        this.rows = Mth.m_14045_((avail - CHROME_H) / ROW_H, 6, 12);
        this.f_97727_ = CHROME_H + rows * ROW_H;

        super.m_7856_();
        int x = f_97735_, y = f_97736_;
        // Everything below the list sits just under it so nothing overlaps.
        int footY = y + listBottom() + 32;

        // A re-init (a resize) keeps the search, so the list and the row being edited still match.
        String query = searchBox == null ? "" : searchBox.m_94155_();
        searchBox = new EditBox(f_96547_, x + 8, y + 28, 186, 16, Ui.lit("search"));
        searchBox.m_94199_(40);
        searchBox.m_94144_(query);
        searchBox.m_257771_(Ui.lit("Search jutsu"));
        searchBox.m_94151_(s -> { if (!suppress) { scroll = 0; refilter(); } });
        m_142416_(searchBox);

        // Global boxes accept up to three digits and two decimals, such as 12.5 but not 1234. The
        // regex also allows an empty box, and an empty box commits as 1.0.
        gCdBox = numBox(x + 112, y + listBottom() + 10, 46, "\\d{0,3}(\\.\\d{0,2})?");
        gCdBox.m_94144_(trim(f_97732_.cooldownMult));
        gCdBox.m_257544_(Tooltip.m_257550_(Ui.lit("Multiplies every jutsu cooldown that has no setting of its own.")));
        m_142416_(gCdBox);

        gDmgBox = numBox(x + 236, y + listBottom() + 10, 46, "\\d{0,3}(\\.\\d{0,2})?");
        gDmgBox.m_94144_(trim(f_97732_.damageMult));
        gDmgBox.m_257544_(Tooltip.m_257550_(Ui.lit("Multiplies every jutsu damage value that has no setting of its own.")));
        m_142416_(gDmgBox);

        // Detail fields: column 120..200.
        cdBox = numBox(x + 120, y + 51, 80, "\\d{0,5}");
        cdBox.m_257771_(Ui.lit("auto"));
        m_142416_(cdBox);
        dmgBox = numBox(x + 120, y + 86, 80, "\\d{0,3}(\\.\\d{0,2})?");
        dmgBox.m_257771_(Ui.lit("1"));
        m_142416_(dmgBox);

        // List mode (only shown when not editing one jutsu)
        resetBtn = m_142416_(UiButton.create(Ui.lit("Reset everything"), b -> {
            // Op 3 with an empty tag resets everything on the server; the local menu values are
            // reset to match, because no data is read back here.
            ModNet.CHANNEL.sendToServer(new ModNet.JutsuTune(3, "", 0));
            f_97732_.cooldownMult = 1.0;
            f_97732_.damageMult   = 1.0;
            for (JutsuTunerMenu.Row r : f_97732_.rows) { r.override = 0; r.dmg = 1.0; }
            suppress = true;
            gCdBox.m_94144_("1");
            gDmgBox.m_94144_("1");
            suppress = false;
            refilter();
        }, x + 8, footY, 120, 18).style(UiButton.Style.DANGER));

        // Detail mode (only shown when editing one jutsu)
        backBtn = m_142416_(UiButton.create(Ui.lit("Back to list"), b -> {
            commitDetail();
            editing = -1;
            refreshMode();
        }, x + 8, footY, 100, 18));
        // Sends the same values a blank commit would send: op 2 with 0 clears the cooldown
        // override, and op 4 with 1.0 sets the damage back to neutral.
        clearBtn = m_142416_(UiButton.create(Ui.lit("Clear this jutsu"), b -> {
            JutsuTunerMenu.Row r = current();
            if (r == null) return;
            r.override = 0;
            r.dmg = 1.0;
            ModNet.CHANNEL.sendToServer(new ModNet.JutsuTune(2, r.tag, 0));
            ModNet.CHANNEL.sendToServer(new ModNet.JutsuTune(4, r.tag, 1.0));
            fillDetail(r);
        }, x + 112, footY, 100, 18));
        closeBtn = m_142416_(UiButton.create(Ui.lit("Close"), b -> m_7379_(),
                x + f_97726_ - 8 - 70, footY, 70, 18));

        refilter();
    }

    private EditBox numBox(int bx, int by, int w, String filter) {
        EditBox b = new EditBox(f_96547_, bx, by, w, 16, Ui.lit("value"));
        b.m_94199_(6);
        // The filter uses whole-string matches, so a keystroke that would leave text outside the
        // pattern is rejected rather than trimmed.
        b.m_94153_(s -> s.matches(filter));
        return b;
    }

    /**
     * Returns null when not editing or when the index has gone past the end of filtered.
     */
    private JutsuTunerMenu.Row current() {
        return (editing >= 0 && editing < filtered.size()) ? filtered.get(editing) : null;
    }

    /**
     * Rebuilds filtered from the menu rows using a case-insensitive substring match on the name;
     * an empty or blank query keeps every row.
     */
    private void refilter() {
        String q = searchBox == null ? "" : searchBox.m_94155_().trim().toLowerCase(Locale.ROOT);
        filtered.clear();
        for (JutsuTunerMenu.Row r : f_97732_.rows) {
            if (!q.isEmpty() && !r.name.toLowerCase(Locale.ROOT).contains(q)) continue;
            filtered.add(r);
        }
        // Clamps scroll so the last page stays full. For example, with 20 matches and 8 rows,
        // scroll stays between 0 and 12; if a search leaves only 5 matches, the upper bound is
        // max(0, -3) = 0.
        scroll = Mth.m_14045_(scroll, 0, Math.max(0, filtered.size() - rows));
        refreshMode();
    }

    private void refreshMode() {
        boolean detail = editing >= 0;
        searchBox.f_93624_ = !detail;
        gCdBox.f_93624_ = !detail;
        gDmgBox.f_93624_ = !detail;
        resetBtn.f_93624_ = !detail;

        cdBox.f_93624_ = detail;
        dmgBox.f_93624_ = detail;
        backBtn.f_93624_ = detail;
        clearBtn.f_93624_ = detail;

        // Widgets are never removed, so a hidden EditBox would keep focus;
        // activity and focus follow visibility.
        for (EditBox w : new EditBox[]{ searchBox, gCdBox, gDmgBox, cdBox, dmgBox }) {
            w.f_93623_ = w.f_93624_;
            if (!w.f_93624_ && w.m_93696_()) w.m_93692_(false);
        }

        // Entering detail mode loads the selected row's values into the detail boxes.
        if (detail) fillDetail(current());
    }

    private void fillDetail(JutsuTunerMenu.Row r) {
        if (r == null) return;
        suppress = true;
        cdBox.m_94144_(r.override > 0 ? String.valueOf(r.override) : "");
        // Default values show as blank, so the "auto" and "1" hints appear. Damage within 1e-4 of
        // 1.0 counts as default, so floating-point noise does not show as 1.0000001.
        dmgBox.m_94144_(Math.abs(r.dmg - 1.0) > 1.0e-4 ? trim(r.dmg) : "");
        suppress = false;
    }

    /** Commits a box's value to the server (runs on Enter/blur, not per keystroke). */
    private void commit(EditBox box) {
        if (box == null || suppress) return;
        String s = box.m_94155_();
        if (box == gCdBox || box == gDmgBox) {
            // On a parse failure, parseD returns 1.0, so text such as "." ends up neutral; "5."
            // parses as 5.0 and is clamped by JutsuTuning.clampMult.
            double v = s.isEmpty() ? 1.0 : JutsuTuning.clampMult(parseD(s));
            // Op 0 goes with the cooldown multiplier and op 1 with the damage multiplier; the
            // empty tag marks the value as global.
            int op = box == gCdBox ? 0 : 1;
            ModNet.CHANNEL.sendToServer(new ModNet.JutsuTune(op, "", v));
            if (op == 0) f_97732_.cooldownMult = v; else f_97732_.damageMult = v;
            suppress = true;
            // The box is rewritten with the clamped value, so the player sees what was actually
            // sent.
            box.m_94144_(trim(v));
            suppress = false;
            return;
        }
        JutsuTunerMenu.Row r = current();
        if (r == null) return;
        if (box == cdBox) {
            // A blank box sends 0 for the tag through op 2, which is the same value the rows treat
            // as no override.
            int t = s.isEmpty() ? 0 : Math.max(0, parseI(s));
            r.override = t;
            ModNet.CHANNEL.sendToServer(new ModNet.JutsuTune(2, r.tag, t));
            suppress = true;
            box.m_94144_(t > 0 ? String.valueOf(t) : "");
            suppress = false;
        } else if (box == dmgBox) {
            double d = s.isEmpty() ? 1.0 : JutsuTuning.clampMult(parseD(s));
            r.dmg = d;
            ModNet.CHANNEL.sendToServer(new ModNet.JutsuTune(4, r.tag, d));
            suppress = true;
            box.m_94144_(Math.abs(d - 1.0) > 1.0e-4 ? trim(d) : "");
            suppress = false;
        }
    }

    /**
     * Commits both detail boxes, whether or not they changed, before leaving detail mode.
     */
    private void commitDetail() {
        commit(cdBox);
        commit(dmgBox);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Commit whichever box just lost focus, then tick the visible ones.
        EditBox now = m_7222_() instanceof EditBox eb && eb.f_93624_ ? eb : null;
        if (lastFocused != null && lastFocused != now) commit(lastFocused);
        lastFocused = now;
        for (EditBox w : new EditBox[]{ searchBox, gCdBox, gDmgBox, cdBox, dmgBox })
            if (w != null && w.f_93624_) w.m_94120_();
    }

    @Override
    public void m_7379_() {
        // Commits any pending edit before the screen closes, since no later tick will run.
        if (lastFocused != null) commit(lastFocused);
        super.m_7379_();
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        if (editing < 0 && btn == 0) {
            int x = f_97735_, y = f_97736_, w = f_97726_;
            int listX = x + 8, listW = w - 16 - 6;
            // The list hit area stops 6 px short of the inner width, leaving room for the
            // scrollbar drawn at listX + listW + 2.
            if (mx >= listX && mx <= listX + listW && my >= y + LIST_Y && my < y + listBottom()) {
                // Maps the pixel offset to a row. For example, with scroll 3, a click 40 px below
                // the list top gives 40 / 15 = 2, so idx is 5.
                int idx = scroll + (int) ((my - (y + LIST_Y)) / ROW_H);
                if (idx >= 0 && idx < filtered.size()) {
                    // Commits the pending box and clears lastFocused, so the next tick does not
                    // commit it again against the newly selected row.
                    if (lastFocused != null) { commit(lastFocused); lastFocused = null; }
                    m_7522_(null);
                    editing = idx;
                    refreshMode();
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (editing < 0 && !filtered.isEmpty()) {
            // Each wheel event moves exactly one row, whatever delta's size; a positive delta
            // decreases scroll, and the same clamp as refilter applies.
            scroll = Mth.m_14045_(scroll - (int) Math.signum(delta), 0, Math.max(0, filtered.size() - rows));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // The focused EditBox always gets the key first — a held digit must type and
        // erasing must work, not be mistaken for navigation.
        if (m_7222_() instanceof EditBox eb && eb.f_93624_) {
            // Enter commits and drops focus; clearing lastFocused stops the tick from committing
            // the same box a second time.
            if (key == GLFW.GLFW_KEY_ENTER
                    || key == GLFW.GLFW_KEY_KP_ENTER) {
                commit(eb);
                m_7522_(null);
                lastFocused = null;
                return true;
            }
            // Escape in a box only drops focus, without committing, and the key does not reach the
            // code below.
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                m_7522_(null);
                lastFocused = null;
                return true;
            }
            // Any key the box accepts, or any key pressed while m_94204_ reports true, is consumed
            // here so it never reaches the screen's own key handling.
            if (eb.m_7933_(key, scan, mods) || eb.m_94204_()) return true;
        }

        // Escape with no focused box in detail mode returns to the list instead of closing the
        // screen.
        if (key == GLFW.GLFW_KEY_ESCAPE && editing >= 0) {
            commitDetail();
            editing = -1;
            refreshMode();
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        // Typed characters go to the focused EditBox so none reach the game.
        if (m_7222_() instanceof EditBox eb && eb.m_94204_()) return eb.m_5534_(c, mods);
        return super.m_5534_(c, mods);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {}

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mx, int my) {
        int x = f_97735_, y = f_97736_, w = f_97726_;
        // Counts rows with a cooldown override or a damage value off 1.0, using the same 1e-4
        // tolerance as fillDetail.
        int tuned = 0;
        for (JutsuTunerMenu.Row r : f_97732_.rows)
            if (r.override > 0 || Math.abs(r.dmg - 1.0) > 1.0e-4) tuned++;

        if (editing < 0) {
            Ui.panel(g, f_96547_, x, y, w, f_97727_, "Jutsu Tuner", null);

            Ui.drawRight(g, f_96547_, tuned == 0 ? "none tuned" : tuned + " tuned",
                    x + w - 8, y + 32, tuned == 0 ? Ui.MUTED : Ui.GOOD);

            int listX = x + 8, listW = w - 16 - 6;
            Ui.drawClipped(g, f_96547_, "Jutsu", listX + 6, y + LIST_Y - 12, NAME_MAX, Ui.MUTED);
            Ui.drawRight(g, f_96547_, "cooldown", x + COL_CD, y + LIST_Y - 12, Ui.MUTED);
            Ui.drawRight(g, f_96547_, "damage", x + COL_DMG, y + LIST_Y - 12, Ui.MUTED);
            Ui.well(g, listX, y + LIST_Y, listW, rows * ROW_H);

            // Draws at most rows entries starting at scroll, and stops early when filtered runs
            // out.
            for (int i = 0; i < rows; i++) {
                int idx = scroll + i;
                if (idx >= filtered.size()) break;
                JutsuTunerMenu.Row r = filtered.get(idx);
                int ry = y + LIST_Y + i * ROW_H;
                boolean hover = mx >= listX && mx <= listX + listW && my >= ry && my < ry + ROW_H;
                Ui.rowBg(g, listX, ry, listW, ROW_H, i, hover, false);

                boolean set = r.override > 0 || Math.abs(r.dmg - 1.0) > 1.0e-4;
                Ui.drawClipped(g, f_96547_, r.name, listX + 6, ry + 4, NAME_MAX, Ui.TEXT);
                // Cooldown shows as ticks with a "t" suffix, for example 40t; damage shows as "x"
                // plus trim, for example x1.5.
                Ui.drawRight(g, f_96547_, r.override > 0 ? r.override + "t" : "-", x + COL_CD, ry + 4,
                        r.override > 0 ? Ui.GOOD : Ui.MUTED);
                Ui.drawRight(g, f_96547_, Math.abs(r.dmg - 1.0) > 1.0e-4 ? "x" + trim(r.dmg) : "-", x + COL_DMG, ry + 4,
                        Math.abs(r.dmg - 1.0) > 1.0e-4 ? Ui.GOOD : Ui.MUTED);
                // A 2 px bar on the row's left edge marks any jutsu that has either setting.
                if (set) g.m_280509_(listX, ry, listX + 2, ry + ROW_H, Ui.GOOD);
            }
            if (filtered.isEmpty())
                Ui.drawClipped(g, f_96547_, "No jutsu matches that search.", listX + 6, y + LIST_Y + 6, listW - 12, Ui.MUTED);
            Ui.scrollbar(g, listX + listW + 2, y + LIST_Y, rows * ROW_H, filtered.size(), rows, scroll);

            // The labels sit 10 px below the divider, on the same line as the global boxes at
            // listBottom() + 10, each one to the left of its box.
            int gy = y + listBottom() + 4;
            Ui.rule(g, x + 8, gy, w - 16);
            Ui.label(g, f_96547_, "All cooldowns x", x + 8, gy + 10);
            Ui.label(g, f_96547_, "All damage x", x + 164, gy + 10);
        } else {
            JutsuTunerMenu.Row r = current();
            Ui.panel(g, f_96547_, x, y, w, f_97727_, "Jutsu Tuner", null);

            Ui.drawClipped(g, f_96547_, r == null ? "" : r.name, x + 8, y + 31, w - 16, Ui.TITLE);
            Ui.rule(g, x + 8, y + 45, w - 16);

            g.m_280056_(f_96547_, "Cooldown", x + 8 + 4, y + 55, Ui.TEXT, false);
            Ui.drawClipped(g, f_96547_, "ticks - 20 = 1s", x + 206, y + 55, w - 206 - 8, Ui.MUTED);
            Ui.drawClipped(g, f_96547_, "Blank follows the global multiplier.", x + 8 + 4, y + 70, w - 16 - 4, Ui.FAINT);

            g.m_280056_(f_96547_, "Damage", x + 8 + 4, y + 90, Ui.TEXT, false);
            Ui.drawClipped(g, f_96547_, "x multiplier", x + 206, y + 90, w - 206 - 8, Ui.MUTED);
            Ui.drawClipped(g, f_96547_, "Blank follows the global multiplier.", x + 8 + 4, y + 105, w - 16 - 4, Ui.FAINT);

            Ui.rule(g, x + 8, y + 120, w - 16);
            Ui.drawClipped(g, f_96547_, "Press Enter to apply, or click away.", x + 8 + 4, y + 126, w - 16 - 4, Ui.MUTED);
            Ui.drawClipped(g, f_96547_, "Damage applies when the caster is identified", x + 8 + 4, y + 138, w - 16 - 4, Ui.FAINT);
            Ui.drawClipped(g, f_96547_, "within 1.5 seconds of the cast.", x + 8 + 4, y + 150, w - 16 - 4, Ui.FAINT);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mx, my, partialTick);
        m_280072_(g, mx, my);
    }

    private static int parseI(String s) {
        // Returns 0 for text that does not parse, such as a number too large for an int.
        try { return Math.max(0, Integer.parseInt(s)); } catch (NumberFormatException e) { return 0; }
    }

    private static double parseD(String s) {
        try { return Double.parseDouble(s); } catch (NumberFormatException e) { return 1.0; }
    }

    private static String trim(double d) {
        // Whole values print without a decimal part: 2.0 becomes "2", while 1.25 stays "1.25".
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
