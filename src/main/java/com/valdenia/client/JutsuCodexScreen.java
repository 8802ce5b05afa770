/*
 * Lets a player assign four jutsu slots, each with its own cooldown, plus range, auto-targeting
 * and a max-health override, for one mob or its whole type. On init it copies the menu's config
 * into a local JutsuConfig. Each control changes that copy, sends a matching menu button id to the
 * server, and calls refresh, which rewrites every label from the copy. Jutsu choices come from the
 * menu's parallel id and name lists; when the id list is empty, slots cannot change and a warning
 * is drawn. Health is sent as typed, encoded into a button id.
 */
package com.valdenia.client;

import com.valdenia.jutsu.JutsuConfig;
import com.valdenia.loot.LootScope;
import com.valdenia.menu.JutsuCodexMenu;
import com.valdenia.net.ModNet;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

/**
 * The jutsu codex: four jutsu a mob casts at its target. Each slot picks its
 * jutsu from the NinshuOrigins registry and its own cooldown.
 */
public class JutsuCodexScreen extends AbstractContainerScreen<JutsuCodexMenu> {

    private static final int C_BORDER = 0xFF2A2E33;
    private static final int C_PANEL = 0xFFC7CBD1;
    private static final int C_LABEL = 0xFF2B2F34;
    private static final int C_ACCENT = 0xFF25507A;
    private static final int SLOTS = 4;

    /**
     * Local mirror of the menu's config that every label reads; only the handlers here change it,
     * each alongside the id it sends.
     */
    private final JutsuConfig cfg = new JutsuConfig();

    private final Button[] nameBtn = new Button[SLOTS];
    private final Button[] cdBtn = new Button[SLOTS];
    private Button rangeBtn;
    private Button autoBtn;
    private Button scopeBtn;
    private EditBox healthBox;

    public JutsuCodexScreen(JutsuCodexMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 282;
        this.f_97727_ = 208;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Copies exactly SLOTS entries, so both arrays must hold at least SLOTS.
        System.arraycopy(f_97732_.cfg.slot, 0, cfg.slot, 0, SLOTS);
        System.arraycopy(f_97732_.cfg.cooldownTicks, 0, cfg.cooldownTicks, 0, SLOTS);
        cfg.range = f_97732_.cfg.range;
        cfg.autoTarget = f_97732_.cfg.autoTarget;
        cfg.health = f_97732_.cfg.health;

        int x = f_97735_;
        int y = f_97736_;

        for (int i = 0; i < SLOTS; i++) {
            final int slot = i;
            // Rows sit 22 pixels apart, starting 34 below the top; the control rows go under the
            // last one.
            int ry = y + 34 + i * 22;

            m_142416_(UiButton.create(Component.m_237113_("<"), b -> {
                step(slot, -1);
                click(JutsuCodexMenu.BASE_SLOT_PREV + slot);
                refresh();
            }, x + 8, ry, 14, 18));

            // Clicking the name steps forward, the same as the right arrow.
            nameBtn[i] = UiButton.create(Component.m_237119_(), b -> {
                step(slot, 1);
                click(JutsuCodexMenu.BASE_SLOT_NEXT + slot);
                refresh();
            }, x + 24, ry, 150, 18);
            m_142416_(nameBtn[i]);

            m_142416_(UiButton.create(Component.m_237113_(">"), b -> {
                step(slot, 1);
                click(JutsuCodexMenu.BASE_SLOT_NEXT + slot);
                refresh();
            }, x + 176, ry, 14, 18));

            cdBtn[i] = UiButton.create(Component.m_237119_(), b -> {
                // Cooldown cycles through the menu's fixed steps, and a value not in that list
                // jumps to the second step.
                cfg.cooldownTicks[slot] = cycle(JutsuCodexMenu.COOLDOWN_STEPS,
                        cfg.cooldownTicks[slot]);
                click(JutsuCodexMenu.BASE_SLOT_CD + slot);
                refresh();
            }, x + 194, ry, 44, 18);
            cdBtn[i].m_257544_(Tooltip.m_257550_(
                    Component.m_237113_("Cooldown before this slot can fire again")));
            m_142416_(cdBtn[i]);

            // Test only sends its id and changes nothing locally, so no refresh follows.
            m_142416_(UiButton.create(Component.m_237113_("Test"),
                    b -> click(JutsuCodexMenu.BASE_SLOT_TEST + slot), x + 240, ry, 34, 18));
        }

        // With four rows this is y + 126, and the row at by2 is y + 148.
        int by = y + 34 + SLOTS * 22 + 4;
        rangeBtn = add(x + 8, by, 88, b -> {
            // Range is matched as an int, so 24.0 finds a step of 24.
            cfg.range = cycle(JutsuCodexMenu.RANGE_STEPS, (int) cfg.range);
            click(JutsuCodexMenu.BTN_CYCLE_RANGE);
            refresh();
        });
        autoBtn = add(x + 100, by, 104, b -> {
            cfg.autoTarget = !cfg.autoTarget;
            click(JutsuCodexMenu.BTN_TOGGLE_AUTOTARGET);
            refresh();
        });
        autoBtn.m_257544_(Tooltip.m_257550_(Component.m_237113_(
                "ON: the mob grabs the nearest player in range even if it normally ignores you.")));

        healthBox = new EditBox(
                this.f_96547_, x + 208, by, 66, 18, Component.m_237113_("Health"));
        healthBox.m_94199_(6);
        // The text is set before the responder is attached, so filling it on open sends nothing; a
        // health of 0 or less shows as blank.
        healthBox.m_94144_(cfg.health > 0 ? String.valueOf(cfg.health) : "");
        healthBox.m_257771_(Component.m_237113_("HP"));
        // Six digits at most, so parseInt in sendHealth cannot overflow.
        healthBox.m_94153_(s -> s.matches("\\d{0,6}"));
        healthBox.m_94151_(this::sendHealth);
        healthBox.m_257544_(Tooltip.m_257550_(Component.m_237113_(
                "Override this mob's max health. Blank keeps its own.")));
        m_142416_(healthBox);

        int by2 = by + 22;
        // This only sends the switch; its label follows the menu's scope, not the local copy.
        scopeBtn = add(x + 8, by2, 150, b -> click(JutsuCodexMenu.BTN_SWITCH_SCOPE));
        add(x + 162, by2, 44, b -> {
            // Local defaults: every slot empty with a 100-tick cooldown (5s), range 24,
            // auto-target on, and health -1, which shows as blank.
            for (int k = 0; k < SLOTS; k++) { cfg.slot[k] = null; cfg.cooldownTicks[k] = 100; }
            cfg.range = 24.0;
            cfg.autoTarget = true;
            cfg.health = -1;
            healthBox.m_94144_("");
            click(JutsuCodexMenu.BTN_CLEAR);
            refresh();
        }).m_93666_(Component.m_237113_("Clear"));
        // Save sends its id before closing the screen.
        add(x + 210, by2, 64, b -> { click(JutsuCodexMenu.BTN_SAVE); m_7379_(); }).m_93666_(Component.m_237113_("Save"));

        refresh();
    }

    private Button add(int x, int y, int w, Button.OnPress onPress) {
        Button b = UiButton.create(Component.m_237119_(), onPress, x, y, w, 18);
        m_142416_(b);
        return b;
    }

    private static int cycle(int[] steps, int cur) {
        // Finds the last index whose step equals cur and returns the next one, wrapping: steps {a,
        // b, c} with cur c gives a. If cur is absent, i stays 0 and the result is steps[1 %
        // length].
        int i = 0;
        for (int k = 0; k < steps.length; k++) if (steps[k] == cur) { i = k; }
        return steps[(i + 1) % steps.length];
    }

    private void step(int slot, int dir) {
        // Walks positions 0..n, where 0 means empty and k means jutsuIds entry k-1. With three
        // ids, empty plus 1 gives the first id, the third id plus 1 wraps to empty, and empty
        // minus 1 gives the third. An id missing from the list lands on position 0 and steps as if
        // the slot were empty.
        int n = f_97732_.jutsuIds.size();
        // With no ids the slot stays as it is.
        if (n == 0) return;
        int pos = cfg.slot[slot] == null ? 0 : f_97732_.jutsuIds.indexOf(cfg.slot[slot]) + 1;
        pos = Math.floorMod(pos + dir, n + 1);
        cfg.slot[slot] = (pos == 0) ? null : f_97732_.jutsuIds.get(pos - 1);
    }

    private String nameOf(ResourceLocation id) {
        if (id == null) return "- empty -";
        int idx = f_97732_.jutsuIds.indexOf(id);
        // Ids that are not in the list fall back to their path.
        return idx >= 0 ? f_97732_.jutsuNames.get(idx) : id.m_135815_();
    }

    private void sendHealth(String s) {
        int hp;
        // Empty text counts as 0.
        try { hp = s.isEmpty() ? 0 : Integer.parseInt(s); }
        catch (NumberFormatException e) { return; }
        // Zero or less stores -1, the same value Clear uses, which shows blank on the next init;
        // the sent id carries the value clamped to 0..999999.
        cfg.health = hp <= 0 ? -1 : hp;
        click(JutsuCodexMenu.BASE_SET_HEALTH + Math.max(0, Math.min(999_999, hp)));
    }

    private void refresh() {
        for (int i = 0; i < SLOTS; i++) {
            String nm = nameOf(cfg.slot[i]);
            // The name is cut to 142 pixels so it fits the 150-wide button, while the tooltip
            // keeps the full name and the id beneath it.
            nameBtn[i].m_93666_(Component.m_237113_(this.f_96547_.m_92834_(nm, 142)));
            nameBtn[i].m_257544_(Tooltip.m_257550_(Component.m_237113_(
                    nm + (cfg.slot[i] != null ? "\n" + cfg.slot[i] : ""))));
            cdBtn[i].m_93666_(Component.m_237113_(fmt(cfg.cooldownTicks[i])));
        }
        rangeBtn.m_93666_(Component.m_237113_("Range: " + (int) cfg.range));
        autoBtn.m_93666_(Component.m_237113_("Auto-target: " + (cfg.autoTarget ? "ON" : "off")));
        scopeBtn.m_93666_(Component.m_237113_(f_97732_.scope == LootScope.ENTITY_TYPE
                ? "Scope: ALL " + f_97732_.targetType.m_135815_() : "Scope: this one mob"));
    }

    private static String fmt(int ticks) {
        float s = ticks / 20.0F;
        // Converts at 20 ticks per second: 100 gives 5s, and 30 gives 1.5s.
        return (s == Math.rint(s) ? String.valueOf((int) s) : String.valueOf(s)) + "s";
    }

    private void click(int id) {
        ModNet.CHANNEL.sendToServer(new ModNet.MenuButton(id));
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_, y = f_97736_, inner = this.f_97726_ - 16;
        Ui.panel(g, f_96547_, x, y, f_97726_, f_97727_, this.f_96539_.getString(), null);
        Ui.drawClipped(g, f_96547_, "4 jutsu the mob casts at its target.", x + 8, y + 24, inner, Ui.MUTED);
        // An empty id list means step never changes a slot, so this warning accounts for arrows
        // that do nothing.
        if (f_97732_.jutsuIds.isEmpty()) {
            Ui.drawClipped(g, f_96547_, "No jutsu registry found - is NinshuOrigins installed?",
                    x + 8, y + f_97727_ - 13, inner, Ui.BAD);
        }
    }

    /**
     * Left empty so the inherited label drawing adds nothing; the panel draws its own title.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) { }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Skipped until the box has been built.
        if (healthBox != null) healthBox.m_94120_();
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // When an edit box has focus, keys go to it first, and while it can take input every key
        // is kept from the inherited handling, so keys that double as screen shortcuts do not act
        // on the screen.
        if (this.m_7222_() instanceof EditBox eb) {
            // While an edit box has focus, Escape drops the focus instead of closing the screen.
            if (key == GLFW.GLFW_KEY_ESCAPE) { this.m_7522_(null); return true; }
            if (eb.m_7933_(key, scan, mods) || eb.m_94204_()) return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        // Typed characters go straight to a focused box that can take input.
        if (this.m_7222_() instanceof EditBox eb
                && eb.m_94204_())
            return eb.m_5534_(c, mods);
        return super.m_5534_(c, mods);
    }
}
