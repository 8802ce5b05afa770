/*
 * Shows the offered rewards as a grid of tiles, five to a row, with three rows visible at a time,
 * and sends the chosen index to the server. A tile click updates `selected` and enables Confirm.
 * The mouse wheel moves `scroll` one row at a time, and the hit test and the tile drawing both
 * skip rows outside the visible window. Confirm sends the pick once, then sets `sent`, which keeps
 * the button disabled from then on. The background pass draws the panel, the tiles, the scrollbar
 * and the selected reward's caption, so the label pass draws nothing.
 */
package com.valdenia.client;

import com.valdenia.menu.TebexPickMenu;
import com.valdenia.net.ModNet;
import com.valdenia.tebex.Reward;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The forced reward choice, in the same chrome as the rest of the mod. It can't be
 * closed with Escape. The player picks one of the offered options and confirms, which
 * sends the chosen index to the server.
 */
public class TebexPickScreen extends AbstractContainerScreen<TebexPickMenu> {

    /**
     * Tile pitch is tile size plus GAP, 66 across and 62 down, so five columns span 5*66-4 = 326
     * pixels from x+8 to x+334, which leaves room for the scrollbar at x+340.
     */
    private static final int COLS = 5;
    private static final int TILE_W = 62;
    private static final int TILE_H = 58;
    private static final int GAP = 4;

    /**
     * An index into the menu's options, with -1 meaning nothing is picked yet.
     */
    private int selected = -1;
    /**
     * Counted in rows, not pixels: it is the first visible row.
     */
    private int scroll = 0;
    private int rowsVisible = 3;
    private UiButton confirmBtn;
    /**
     * Never reset, so later tile clicks can change the highlight but can't re-enable Confirm.
     */
    private boolean sent = false;
    /**
     * Grows by 0.12 each tick and drives the sine in the selection glow.
     */
    private float pulse = 0;

    public TebexPickScreen(TebexPickMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 346;
        this.f_97727_ = 276;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        rowsVisible = 3;
        // Centred along the bottom edge: 346/2 - 45 puts its left edge at x+128, 26 pixels above
        // the bottom.
        confirmBtn = UiButton.create(Component.m_237113_("Confirm"), b -> confirm(), f_97735_ + f_97726_ / 2 - 45,
                f_97736_ + f_97727_ - 26, 90, 20);
        // Stays disabled until a tile click turns it on.
        confirmBtn.f_93623_ = false;
        m_142416_(confirmBtn);
    }

    private void confirm() {
        // Ignores a click with no pick or with an index beyond the current option list.
        if (selected < 0 || selected >= f_97732_.options.size()) {
            return;
        }
        ModNet.CHANNEL.sendToServer(new ModNet.TebexPick(selected));
        if (f_96541_ != null) {
            f_96541_.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_12496_, 1.0f, 0.8f));
        }
        // Disable the button so a second click can't send another pick.
        sent = true;
        confirmBtn.f_93623_ = false;
    }

    @Override
    protected void m_181908_() {
        pulse += 0.12f;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // A tile hit consumes the click before the superclass sees it, and a miss falls through to
        // the normal handling.
        int hit = tileAt(mx, my);
        if (hit >= 0) {
            selected = hit;
            confirmBtn.f_93623_ = !sent;
            if (f_96541_ != null) {
                f_96541_.m_91106_().m_120367_(
                        SimpleSoundInstance.m_119755_(
                                SoundEvents.f_12490_.m_203334_(), 1.0f, 0.5f));
            }
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int rows = rowCount();
        int max = Math.max(0, rows - rowsVisible);
        if (max > 0) {
            // Takes only the sign of delta, so each wheel event moves exactly one row, clamped to
            // 0..max. With 12 options there are 3 rows, max is 0, and the event is passed on.
            scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(delta)));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    private int rowCount() {
        // Ceiling division: 11 options give (11+4)/5 = 3 rows.
        return (f_97732_.options.size() + COLS - 1) / COLS;
    }

    private int gridX() {
        return f_97735_ + 8;
    }

    private int gridY() {
        return f_97736_ + 46;
    }

    private int tileAt(double mx, double my) {
        for (int i = 0; i < f_97732_.options.size(); i++) {
            // Rows scrolled out of view are skipped, so hidden tiles can't be clicked.
            int row = i / COLS - scroll;
            if (row < 0 || row >= rowsVisible) {
                continue;
            }
            int col = i % COLS;
            int tx = gridX() + col * (TILE_W + GAP);
            int ty = gridY() + row * (TILE_H + GAP);
            // The bounds are half-open, so a point in the gap between tiles matches no tile and
            // returns -1.
            if (mx >= tx && mx < tx + TILE_W && my >= ty && my < ty + TILE_H) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        super.m_88315_(g, mx, my, pt);
        m_280072_(g, mx, my);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        int x = f_97735_, y = f_97736_;
        Ui.panel(g, f_96547_, x, y, f_97726_, f_97727_, "Choose your " + f_97732_.kind().label(),
                f_97732_.options.size() + " available");
        Ui.drawCentred(g, f_96547_, "Pick one. This window stays until you do.", x + f_97726_ / 2, y + 32, Ui.MUTED);

        // Uses the same hit test as clicks, so the hover highlight matches what a click would
        // select.
        int hover = tileAt(mx, my);
        for (int i = 0; i < f_97732_.options.size(); i++) {
            int row = i / COLS - scroll;
            if (row < 0 || row >= rowsVisible) {
                continue;
            }
            int col = i % COLS;
            int tx = gridX() + col * (TILE_W + GAP);
            int ty = gridY() + row * (TILE_H + GAP);
            drawTile(g, f_97732_.options.get(i), tx, ty, i == selected, i == hover);
        }

        int rows = rowCount();
        if (rows > rowsVisible) {
            // The track covers the three visible rows, 3*62 = 186 pixels tall.
            Ui.scrollbar(g, x + f_97726_ - 6, gridY(), rowsVisible * (TILE_H + GAP), rows, rowsVisible, scroll);
        }

        // The caption sits 40 pixels above the bottom, just over the Confirm button at 26.
        if (selected >= 0 && selected < f_97732_.options.size()) {
            Reward r = f_97732_.options.get(selected);
            Ui.drawCentred(g, f_96547_, r.display() + "   " + r.tier().label, x + f_97726_ / 2, y + f_97727_ - 40,
                    r.tier().argb);
        }
    }

    private void drawTile(GuiGraphics g, Reward r, int tx, int ty, boolean sel, boolean hover) {
        g.m_280509_(tx, ty, tx + TILE_W, ty + TILE_H, sel ? r.tier().dim() : Ui.PANEL_HI);
        if (hover && !sel) {
            g.m_280509_(tx, ty, tx + TILE_W, ty + TILE_H, Ui.ROW_HOVER);
        }
        // Tier bar across the foot of the tile.
        g.m_280509_(tx, ty + TILE_H - 3, tx + TILE_W, ty + TILE_H, r.tier().argb);

        if (sel) {
            // Alpha swings between 96 and 160 as the sine of pulse runs from -1 to 1.
            int a = 96 + (int) (64 * (0.5 + 0.5 * Math.sin(pulse)));
            // Keeps the tier's RGB and replaces only its alpha byte.
            int glow = (a << 24) | (r.tier().argb & 0xFFFFFF);
            // Glows only the top, left and right edges, because the tier bar already marks the
            // bottom.
            g.m_280509_(tx, ty, tx + TILE_W, ty + 2, glow);
            g.m_280509_(tx, ty, tx + 2, ty + TILE_H, glow);
            g.m_280509_(tx + TILE_W - 2, ty, tx + TILE_W, ty + TILE_H, glow);
        }

        ItemStack icon = iconFor(r);
        if (!icon.m_41619_()) {
            // Centres a 16-pixel icon: 62/2 - 8 = 23 pixels in from the tile's left edge.
            g.m_280480_(icon, tx + TILE_W / 2 - 8, ty + 8);
        }

        String name = r.display();
        int maxW = TILE_W - 6;
        // Names wider than 56 pixels are cut to 50 pixels and given a two-dot suffix.
        String shown = f_96547_.m_92895_(name) > maxW ? f_96547_.m_92834_(name, maxW - 6) + ".." : name;
        Ui.drawCentred(g, f_96547_, shown, tx + TILE_W / 2, ty + TILE_H - 16, Ui.TEXT);
    }

    /** An item icon for sword rewards; other kinds get none. */
    private ItemStack iconFor(Reward r) {
        if (r.kind() != Reward.Kind.SWORD) {
            return ItemStack.f_41583_;
        }
        ResourceLocation key = ResourceLocation.m_135820_(r.id());
        // When the id doesn't parse, key is null and the tile shows no icon.
        if (key == null) {
            return ItemStack.f_41583_;
        }
        Item item = ForgeRegistries.ITEMS.getValue(key);
        // An id with no registered item also gives an empty stack, which drawTile skips.
        return item == null ? ItemStack.f_41583_ : new ItemStack(item);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        // Title and captions are drawn in the background pass.
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
