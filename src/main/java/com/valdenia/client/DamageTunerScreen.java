/*
 * Edits a damage multiplier for one targeted mob or for its whole type, keeping a local copy of
 * the menu's values in step with what it sends. A toggle picks the scope, and the edit box holds
 * the multiplier for that scope. Apply or Enter parses the box, rounds it to hundredths and
 * encodes it into a single menu button id sent to the server. Reset sends a clear id and sets both
 * values back to 1. After each change a short confirmation replaces the footer hint for a while.
 */
package com.valdenia.client;

import com.valdenia.boss.BossDamage;
import com.valdenia.menu.DamageTunerMenu;
import com.valdenia.net.ModNet;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

/**
 * How hard one mob hits, or how hard every mob of its type hits. Multiplies
 * whatever it would have dealt.
 */
public class DamageTunerScreen extends AbstractContainerScreen<DamageTunerMenu> {

    private EditBox box;
    private Button scopeBtn;
    private Button applyBtn;
    private Button clearBtn;
    private Button closeBtn;

    /**
     * True while edits target the single mob; it starts true when the menu already holds a per-mob
     * value.
     */
    private boolean onlyThisOne;
    /**
     * Counts down from 80, and while it is above zero the footer shows the flash text instead of
     * the hint.
     */
    private int flashTicks;
    private String flash = "";

    public DamageTunerScreen(DamageTunerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The panel size is set before init, because the inherited layout uses it to work out the
        // left and top positions read there.
        f_97726_ = 224;
        f_97727_ = 140;
    }

    @Override
    protected void m_7856_() {
        // Set before anything calls currentForScope, so the box opens on the per-mob value if one
        // exists.
        onlyThisOne = f_97732_.hasEntityValue;
        super.m_7856_();
        // Read after the super call, which fills in the panel's screen position.
        int x = f_97735_;
        int y = f_97736_;

        box = new EditBox(
                f_96547_, x + 12, y + 62, 90, 18, Component.m_237113_("multiplier"));
        // Seven characters fit the longest text the filter allows, four digits, a point and two
        // decimals, e.g. 1234.56.
        box.m_94199_(7);
        // Rejects any edit that leaves more than digits with one point and two decimals; an empty
        // box, a lone point or a trailing point still pass.
        box.m_94153_(text -> text.matches("\\d{0,4}(\\.\\d{0,2})?"));
        box.m_94144_(trim(currentForScope()));
        m_142416_(box);
        m_264313_(box);

        applyBtn = UiButton.create(Component.m_237113_("Apply"), b -> apply(),
                x + 110, y + 61, 102, 20);
        m_142416_(applyBtn);

        scopeBtn = UiButton.create(scopeLabel(), b -> {
            onlyThisOne = !onlyThisOne;
            scopeBtn.m_93666_(scopeLabel());
            // Pull the matching number into the box.
            box.m_94144_(trim(currentForScope()));
        }, x + 12, y + 86, 200, 20);
        m_142416_(scopeBtn);

        clearBtn = UiButton.create(Component.m_237113_("Reset to normal"),
                b -> {
                    ModNet.CHANNEL.sendToServer(new ModNet.MenuButton(DamageTunerMenu.BTN_CLEAR));
                    // Local values reset without waiting for the server, so the panel and box show
                    // 1 at once.
                    f_97732_.typeValue = 1.0;
                    f_97732_.entityValue = 1.0;
                    f_97732_.hasEntityValue = false;
                    box.m_94144_("1");
                    flash("Back to normal damage.");
                }, x + 12, y + 110, 140, 20);
        m_142416_(clearBtn);

        closeBtn = UiButton.create(Component.m_237113_("Close"), b -> m_7379_(),
                x + 158, y + 110, 54, 20);
        m_142416_(closeBtn);
    }

    private Component scopeLabel() {
        return Component.m_237113_(onlyThisOne
                ? "Only this one  (click for every " + f_97732_.typeName + ")"
                : "Every " + f_97732_.typeName + "  (click for only this one)");
    }

    /** Which number the box is currently about. */
    private double currentForScope() {
        return onlyThisOne ? f_97732_.entityValue : f_97732_.typeValue;
    }

    private void apply() {
        // Unparseable text, such as an empty box or a lone point, falls back to the scope's
        // current value, so Apply resends it unchanged.
        double v = parse(box.m_94155_(), currentForScope());
        // Rounds to hundredths, e.g. 1.257 becomes 126 and settles as 1.26.
        int hundredths = (int) Math.round(v * 100.0);
        // The button id carries the value in hundredths. 3000000 = this one.
        int base = onlyThisOne ? DamageTunerMenu.BASE_ONE : DamageTunerMenu.BASE_TYPE;
        ModNet.CHANNEL.sendToServer(new ModNet.MenuButton(base + hundredths));
        // The stored value is the rounded one, so the panel shows exactly what was encoded.
        double settled = hundredths / 100.0;
        if (onlyThisOne) {
            f_97732_.entityValue = settled;
            f_97732_.hasEntityValue = true;
            flash("This one " + f_97732_.typeName + " deals " + trim(settled) + "x.");
        } else {
            f_97732_.typeValue = settled;
            // A per-type change wipes any per-mob override.
            f_97732_.entityValue = 1.0;
            f_97732_.hasEntityValue = false;
            flash("Every " + f_97732_.typeName + " deals " + trim(settled) + "x.");
        }
        box.m_94144_(trim(settled));
    }

    private void flash(String text) {
        flash = text;
        flashTicks = 80;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Enter applies only while the box has focus; otherwise keys fall through to the inherited
        // handling.
        if ((key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) && box.m_93696_()) { apply(); return true; }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    protected void m_181908_() {
        if (flashTicks > 0) flashTicks--;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        m_280072_(g, mouseX, mouseY);
    }

    /**
     * Left empty so the inherited label drawing adds nothing; the panel draws its own title.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        Ui.panel(g, f_96547_, x, y, f_97726_, f_97727_, "Damage Tuner", f_97732_.typeName);

        Ui.label(g, f_96547_, "Multiply everything it deals", x + 12, y + 34);

        // What each scope is currently set to, so it's never a guess.
        Ui.drawClipped(g, f_96547_, "Every " + f_97732_.typeName, x + 12, y + 47,
                f_97726_ - 90, 0xFF9A9A9A);
        // The colour changes when the type multiplier is exactly 1, so a changed value stands out.
        Ui.drawRight(g, f_96547_, trim(f_97732_.typeValue) + "x", x + f_97726_ - 12, y + 47,
                f_97732_.typeValue == 1.0 ? 0xFF707070 : 0xFFE06060);
        // The override row only appears while a per-mob value is set.
        if (f_97732_.hasEntityValue) {
            Ui.drawClipped(g, f_96547_, "This one overrides it", x + 12, y + 47 + 9,
                    f_97726_ - 90, 0xFF9A9A9A);
            Ui.drawRight(g, f_96547_, trim(f_97732_.entityValue) + "x", x + f_97726_ - 12,
                    y + 47 + 9, 0xFFE0A060);
        }

        if (flashTicks > 0) {
            Ui.drawClipped(g, f_96547_, flash, x + 12, y + 132, f_97726_ - 24, 0xFF7ED07E);
        } else {
            Ui.drawClipped(g, f_96547_, "2 is double. 0.5 is half. New spawns get it too.",
                    x + 12, y + 132, f_97726_ - 24, 0xFF707070);
        }
    }

    private static double parse(String s, double fallback) {
        // A failed parse, including empty or point-only text, yields the fallback, and parsed
        // values go through BossDamage.clamp.
        try { return BossDamage.clamp(Double.parseDouble(s.trim())); }
        catch (RuntimeException e) { return fallback; }
    }

    private static String trim(double v) {
        // Formats to two decimals, then strips trailing zeros and a dangling point: 1.50 gives
        // 1.5, 2.00 gives 2, and 0.25 stays 0.25. Locale.ROOT keeps the separator a point so the
        // stripping matches.
        String s = String.format(Locale.ROOT, "%.2f", v);
        if (s.contains(".")) s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        return s;
    }
}
