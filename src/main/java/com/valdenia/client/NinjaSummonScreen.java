/*
 * Client settings panel for summoning ninjas. m_7856_ copies rank, village, count, interval, rogue
 * and hostile from the menu f_97732_ into fields and builds one widget per setting, then calls
 * refresh() to write their labels. Each button first updates its field, then sends a fixed or
 * offset id to the server as a ModNet MenuButton, then calls refresh(). The labels therefore
 * follow local state, not a server reply. The health box sends its value on every accepted edit.
 */
package com.valdenia.client;

import com.valdenia.menu.NinjaSummonMenu;
import com.valdenia.net.ModNet;
import com.valdenia.ninja.NinjaSummoner;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

/**
 * Compact summoner GUI: rank, village, count, health, spawn-point timer, rogue,
 * hostility, spawn here, timed spawn point. A text screen — no item slots, no
 * player inventory strip.
 */
public class NinjaSummonScreen extends AbstractContainerScreen<NinjaSummonMenu> {

    // GUI palette (matches LootEditorScreen)
    private static final int C_BORDER  = 0xFF2A2E33;
    private static final int C_PANEL   = 0xFFC7CBD1;
    private static final int C_LABEL   = 0xFF2B2F34;
    private static final int C_ACCENT  = 0xFF25507A;

    /**
     * Local mirrors of the menu settings, written by the buttons and read by refresh() and
     * m_280003_.
     */
    private int rank, village, count, intervalMin;
    private boolean rogue, hostile;

    private final Button[] rankButtons = new Button[9];   // -1 + 0‑7 → widgets 0‑8
    private Button villageBtn, countBtn, intervalBtn, rogueBtn, hostileBtn;
    private EditBox healthBox;

    public NinjaSummonScreen(NinjaSummonMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 236;   // title bar + padding + widgets
        this.f_97727_ = 192;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        rank = f_97732_.rank;
        village = f_97732_.village;
        // Count and interval are floored at 1, so a zero or negative menu value shows as 1.
        count = Math.max(1, f_97732_.count);
        intervalMin = Math.max(1, f_97732_.intervalMin);
        rogue = f_97732_.rogue;
        hostile = f_97732_.hostile;
        int x = f_97735_, y = f_97736_;

        // Rank row — nine small buttons, active one highlighted by refresh()
        for (int i = 0; i < 9; i++) {
            final int idx = i - 1;                   // slot 0 → rank -1 (random)
            Button b = UiButton.create(Component.m_237113_(i == 0 ? "?" : NinjaSummoner.RANKS[i - 1]), bt -> {
                rank = idx;
                // Rank ids are 101 + rank: random sends 100, rank 0 sends 101 and rank 7 sends
                // 108.
                click(101 + idx);
                refresh();
            }, x + 8 + i * 25, y + 20, 23, 18);
            b.m_257544_(Tooltip.m_257550_(i == 0 ? Component.m_237113_("Random rank (weighted like natural spawns)")
                    : Component.m_237113_("Rank " + NinjaSummoner.RANKS[i - 1] + "  -  "
                            + NinjaSummoner.RANK_HP[i - 1] + " HP  -  spawn weight "
                            + NinjaSummoner.RANK_WEIGHT[i - 1])));
            rankButtons[i] = b;
            m_142416_(b);
        }

        villageBtn = full(x + 8, y + 54, b -> {
            // Goes from -1 to 0, then up by one until village equals VILLAGES.length, then back to
            // -1; with three villages the order from -1 is 0, 1, 2, 3, -1.
            village = village < 0 ? 0 : (village >= NinjaSummoner.VILLAGES.length ? -1 : village + 1);
            click(NinjaSummonMenu.BTN_CYCLE_VILLAGE);
            refresh();
        });
        countBtn = half(x + 8, y + 74, b -> {
            count = cycle(NinjaSummonMenu.COUNT_STEPS, count);
            click(NinjaSummonMenu.BTN_CYCLE_COUNT);
            refresh();
        });

        // Custom health; blank means the default
        healthBox = new EditBox(f_96547_, x + 122, y + 74, 106, 18, Component.m_237113_("Health"));
        healthBox.m_94199_(6);
        // A health of zero or less shows as blank, which sendHealth turns back into 0.
        healthBox.m_94144_(f_97732_.health > 0 ? String.valueOf(f_97732_.health) : "");
        healthBox.m_257771_(Component.m_237113_("HP (blank = default)"));
        // Only up to six digits pass, so sendHealth never sees a sign or a letter.
        healthBox.m_94153_(s -> s.matches("\\d{0,6}"));
        healthBox.m_94151_(this::sendHealth);
        m_142416_(healthBox);

        intervalBtn = full(x + 8, y + 94, b -> {
            intervalMin = cycle(NinjaSummonMenu.INTERVAL_STEPS, intervalMin);
            click(NinjaSummonMenu.BTN_CYCLE_INTERVAL);
            refresh();
        });
        intervalBtn.m_257544_(Tooltip.m_257550_(Component.m_237113_(
                "Timer for 'Make a timed spawn point'. Not used by 'Spawn here'.")));

        rogueBtn = half(x + 8, y + 114, b -> {
            rogue = !rogue;
            click(NinjaSummonMenu.BTN_TOGGLE_ROGUE);
            refresh();
        });
        hostileBtn = half(x + 122, y + 114, b -> {
            hostile = !hostile;
            click(NinjaSummonMenu.BTN_TOGGLE_HOSTILE);
            refresh();
        });

        m_142416_(UiButton.create(Component.m_237113_("Spawn here (where you look)"), b -> click(NinjaSummonMenu.BTN_SPAWN_HERE),
                x + 8, y + 138, 220, 18).style(UiButton.Style.ACCENT));
        m_142416_(UiButton.create(Component.m_237113_("Make a timed spawn point here"), b -> {
            click(NinjaSummonMenu.BTN_MAKE_SPAWNPOINT);
            m_7379_();
        }, x + 8, y + 160, 220, 18));

        // Must come after every widget above exists: refresh() relabels all nine rank buttons and
        // the five setting buttons, and the setting buttons have no text until it runs.
        refresh();
    }

    /**
     * full and half both register the button and return it for refresh() to relabel. Halves are
     * 106 px wide, so those at x + 8 and x + 122 leave an 8 px gap.
     */
    private Button full(int bx, int by, Button.OnPress onPress) {
        Button b = UiButton.create(Component.m_237119_(), onPress, bx, by, 220, 18);
        m_142416_(b);
        return b;
    }

    private Button half(int bx, int by, Button.OnPress onPress) {
        Button b = UiButton.create(Component.m_237119_(), onPress, bx, by, 106, 18);
        m_142416_(b);
        return b;
    }

    /** Returns the step after {@code cur}, wrapping to the start. */
    private static int cycle(int[] steps, int cur) {
        // i ends at the last step equal to cur, or at 0 when none matches; with steps {1, 2, 4},
        // cur 4 wraps to 1 and cur 3 gives 2.
        int i = 0;
        for (int k = 0; k < steps.length; k++) if (steps[k] == cur) i = k;
        return steps[(i + 1) % steps.length];
    }

    private void sendHealth(String s) {
        int hp;
        // Empty text sends 0, the same value that shows as blank when the screen opens.
        try { hp = s.isEmpty() ? 0 : Integer.parseInt(s); } catch (NumberFormatException e) { return; }
        click(NinjaSummonMenu.BASE_SET_HEALTH + Math.max(0, Math.min(999_999, hp)));
    }

    private void refresh() {
        for (int i = 0; i < 9; i++) {
            // Button i stands for rank i - 1, so rank 2 wraps button 3's name in brackets.
            boolean sel = (i - 1) == rank;
            rankButtons[i].m_93666_(Component.m_237113_((sel ? "[" : "")
                    + (i == 0 ? "?" : NinjaSummoner.RANKS[i - 1]) + (sel ? "]" : "")));
        }
        villageBtn.m_93666_(Component.m_237113_("Village: " + NinjaSummoner.villageName(village)));
        countBtn.m_93666_(Component.m_237113_("Count: " + count));
        intervalBtn.m_93666_(Component.m_237113_("Spawn-point timer: " + intervalMin + " min"));
        rogueBtn.m_93666_(Component.m_237113_("Rogue: " + (rogue ? "ON" : "off")));
        hostileBtn.m_93666_(Component.m_237113_("Hostile to me: " + (hostile ? "ON" : "off")));
    }

    private void click(int id) {
        ModNet.CHANNEL.sendToServer(new ModNet.MenuButton(id));
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_, y = f_97736_;
        Ui.frame(g, x, y, f_97726_, f_97727_);
        // Title, clipped to the panel width
        Ui.drawClipped(g, f_96547_, f_96539_.getString(), x + 8, y + 7, f_97726_ - 16, 0xFFF2F5F9);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // A rank of 0 or above indexes RANKS, RANK_HP and RANK_WEIGHT directly; -1 shows the
        // random text instead.
        String info = rank < 0 ? "Rank: random (weighted like natural spawns)"
                : "Rank " + NinjaSummoner.RANKS[rank] + "  -  " + NinjaSummoner.RANK_HP[rank]
                + " HP  -  spawn weight " + NinjaSummoner.RANK_WEIGHT[rank];
        // Drawn at y 42, between the rank row (20 to 38) and the village button at 54; grey for
        // random, blue for a chosen rank.
        Ui.drawClipped(g, f_96547_, info, 8, 42, f_97726_ - 16, rank < 0 ? 0xFF8C97A8 : 0xFF3FA9F5);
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
        // healthBox is null until m_7856_ has run.
        if (healthBox != null) healthBox.m_94120_();
    }

    // Same E-key-closes-the-container trap as the loot editor: leave keys to the
    // focused EditBox while it has focus.
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (m_7222_() instanceof EditBox eb) {
            // Escape only drops focus here.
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
