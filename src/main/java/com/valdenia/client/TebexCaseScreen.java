/*
 * Client screen that animates a horizontal reel of rewards moving to the menu's winIndex, then
 * reveals the winning reward. Each tick advances elapsed. Below 96 ticks the reel spins and
 * tickReelSound clicks as each new cell passes. After that, revealed grows, the win sound plays
 * once, and after 10 more ticks the Close button appears and finished becomes true. Drawing
 * derives the reel position from elapsed plus the partial tick through offset, so motion stays
 * smooth between ticks.
 */
package com.valdenia.client;

import com.valdenia.menu.TebexCaseMenu;
import com.valdenia.tebex.Reward;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Spins the reel and shows the outcome. Client-only. */
public class TebexCaseScreen extends AbstractContainerScreen<TebexCaseMenu> {
    /**
     * Cell pitch and height in pixels; cells are drawn 4 pixels narrower and 6 shorter, leaving
     * gaps.
     */
    private static final int CELL = 62;
    private static final int CELL_H = 74;
    /**
     * Spin length, and the extra ticks after it before the spin counts as finished.
     */
    private static final float SPIN_TICKS = 96;
    private static final float SETTLE_TICKS = 10;

    private final Random random = new Random();
    private float elapsed = 0;
    private boolean finished = false;
    private boolean soundedWin = false;
    /**
     * Cell index that last played a click, so each cell clicks once.
     */
    private int lastTickedCell = -1;
    /**
     * Ticks since the spin ended; drives the result box growth and the settle delay.
     */
    private float revealed = 0;
    private UiButton closeBtn;

    public TebexCaseScreen(TebexCaseMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 340;
        this.f_97727_ = 190;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        closeBtn = UiButton.create(Component.m_237113_("Close"), b -> m_7379_(),
                f_97735_ + f_97726_ / 2 - 40, f_97736_ + f_97727_ - 26, 80, 20);
        // Close stays hidden until the settle period ends.
        closeBtn.f_93624_ = false;
        m_142416_(closeBtn);
    }

    private float offset(float partial) {
        // Quartic ease-out of progress t moves the reel toward target, the offset that centres the
        // winning cell under the marker: winIndex 20 with width 340 gives 20 * 62 - 170 + 31 =
        // 1101. In the last fifth of the spin a sine bump under 6 pixels, shrinking to zero at t =
        // 1, adds a small overshoot.
        float t = Math.min(1f, (elapsed + partial) / SPIN_TICKS);
        float eased = 1f - (float) Math.pow(1f - t, 4);
        int centre = f_97726_ / 2;
        float target = f_97732_.winIndex * CELL - centre + CELL / 2f;
        float wobble = 0f;
        if (t > 0.8f) {
            float k = (t - 0.8f) / 0.2f;
            wobble = (float) (Math.sin(k * Math.PI) * 6 * (1 - k));
        }
        return eased * target + wobble;
    }

    private boolean spinning() { return elapsed < SPIN_TICKS; }

    @Override
    protected void m_181908_() {
        elapsed += 1f;
        if (!spinning()) {
            revealed += 1f;
            if (revealed > SETTLE_TICKS && !finished) {
                finished = true;
                if (closeBtn != null) closeBtn.f_93624_ = true;
            }
            if (!soundedWin && revealed >= 1f) { soundedWin = true; playWinSound(); }
        }
        tickReelSound();
    }

    private void tickReelSound() {
        if (!spinning() || f_96541_ == null) return;
        // The cell index changes once per 62 pixels of travel, each change playing one click
        // pitched between 1.2 and 1.4.
        int cell = (int) (offset(0f) / CELL);
        if (cell == lastTickedCell) return;
        lastTickedCell = cell;
        float pitch = 1.2f + random.nextFloat() * 0.2f;
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12215_.m_203334_(), pitch, 0.35f));
    }

    private void playWinSound() {
        if (f_96541_ == null) return;
        Reward w = f_97732_.winner();
        // A missing winner plays the common-tier sound.
        SoundEvent sound = switch (w == null ? Reward.Tier.COMMON : w.tier()) {
            case LEGENDARY -> SoundEvents.f_12496_;
            case RARE -> SoundEvents.f_12275_;
            default -> SoundEvents.f_12210_.m_203334_();
        };
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(sound, 1.0f, 0.9f));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        int x = f_97735_, y = f_97736_;
        Reward w = f_97732_.winner();
        Ui.panel(g, f_96547_, x, y, f_97726_, f_97727_,
                f_97732_.kind.label() + " Case", spinning() ? "Opening" : (w == null ? "" : w.tier().label));

        int reelY = y + 40;
        int reelH = CELL_H;
        Ui.well(g, x + 8, reelY, f_97726_ - 16, reelH);
        g.m_280588_(x + 9, reelY + 1, x + f_97726_ - 9, reelY + reelH - 1);
        drawReel(g, x, reelY, reelH, pt);
        g.m_280618_();

        drawMarker(g, x + f_97726_ / 2, reelY, reelH);

        if (!spinning() && w != null) {
            drawResult(g, x, y, w);
        } else {
            Ui.drawCentred(g, f_96547_, "Good luck", x + f_97726_ / 2, y + f_97727_ - 32, 0xFF8C97A8);
        }
    }

    private void drawReel(GuiGraphics g, int x, int reelY, int reelH, float pt) {
        float off = offset(pt);
        // Only cells that can be visible are drawn: from one before the current cell to the panel
        // width in cells plus three, capped at the reel's end. At offset 1101 this is cells 16 to
        // 24.
        int first = Math.max(0, (int) (off / CELL) - 1);
        int last = Math.min(f_97732_.reel.size() - 1, first + (f_97726_ / CELL) + 3);
        for (int i = first; i <= last; i++) {
            Reward r = f_97732_.reel.get(i);
            int cx = x + Math.round(i * CELL - off);
            // Only the winning cell gets a border, and only once the spin has stopped.
            drawCell(g, r, cx, reelY + 3, CELL - 4, reelH - 6, !spinning() && i == f_97732_.winIndex);
        }
        int fade = 26;
        Ui.vgrad(g, x + 9, reelY + 1, fade, reelH - 2, 0, 0);
        g.m_280024_(x + 9, reelY + 1, x + 9 + fade, reelY + reelH - 1, 0xEE0F1319, 0x000F1319);
        g.m_280024_(x + f_97726_ - 9 - fade, reelY + 1, x + f_97726_ - 9, reelY + reelH - 1, 0x000F1319, 0xEE0F1319);
    }

    private void drawCell(GuiGraphics g, Reward r, int cx, int cy, int w, int h, boolean won) {
        g.m_280509_(cx, cy, cx + w, cy + h, r.tier().dim());
        g.m_280509_(cx, cy + h - 3, cx + w, cy + h, r.tier().argb);
        if (won) {
            g.m_280509_(cx, cy, cx + w, cy + 2, r.tier().argb);
            g.m_280509_(cx, cy, cx + 2, cy + h, r.tier().argb);
            g.m_280509_(cx + w - 2, cy, cx + w, cy + h, r.tier().argb);
        }
        ItemStack icon = iconFor(r);
        if (!icon.m_41619_()) {
            g.m_280480_(icon, cx + w / 2 - 8, cy + 12);
        } else {
            Ui.drawCentred(g, f_96547_, initials(r.display()), cx + w / 2, cy + 16, r.tier().argb);
        }
        String name = r.display();
        int maxW = w - 4;
        String shown = f_96547_.m_92895_(name) > maxW ? f_96547_.m_92834_(name, maxW - 6) + ".." : name;
        Ui.drawCentred(g, f_96547_, shown, cx + w / 2, cy + h - 16, 0xFFDDE3EC);
    }

    private ItemStack iconFor(Reward r) {
        // Only sword rewards map to an item, by parsing the id as a resource location and looking
        // it up in the Forge item registry; any other case returns ItemStack.f_41583_.
        if (r.kind() != Reward.Kind.SWORD) return ItemStack.f_41583_;
        ResourceLocation key = ResourceLocation.m_135820_(r.id());
        if (key == null) return ItemStack.f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(key);
        return item == null ? ItemStack.f_41583_ : new ItemStack(item);
    }

    private String initials(String s) {
        // Null or empty gives "?"; one word gives its first two characters, more words give the
        // first letters of the first two, upper-cased: "Iron Blade" gives "IB".
        if (s == null || s.isEmpty()) return "?";
        String[] parts = s.split(" ");
        if (parts.length == 1) return s.substring(0, Math.min(2, s.length())).toUpperCase();
        return ("" + parts[0].charAt(0) + parts[1].charAt(0)).toUpperCase();
    }

    private void drawMarker(GuiGraphics g, int cx, int reelY, int reelH) {
        // The marker is blue while spinning and takes the winning tier's colour afterwards.
        int colour = spinning() ? 0xFF3FA9F5 : winColour();
        g.m_280509_(cx - 1, reelY - 4, cx + 1, reelY + reelH + 4, colour);
        // Five rows, each one pixel narrower per side, form arrowheads above and below the reel.
        for (int i = 0; i < 5; i++) {
            g.m_280509_(cx - 5 + i, reelY - 4 - i, cx + 5 - i, reelY - 3 - i, colour);
            g.m_280509_(cx - 5 + i, reelY + reelH + 3 + i, cx + 5 - i, reelY + reelH + 4 + i, colour);
        }
    }

    private int winColour() {
        Reward w = f_97732_.winner();
        return w == null ? 0xFF3FA9F5 : w.tier().argb;
    }

    private void drawResult(GuiGraphics g, int x, int y, Reward w) {
        int cx = x + f_97726_ / 2;
        int ry = y + f_97727_ - 46;
        // Padding grows from 0 to 6 pixels over the first 6 ticks after the spin; at revealed 3 it
        // is 3.
        float k = Math.min(1f, revealed / 6f);
        int pad = Math.round(6 * k);
        int width = f_96547_.m_92895_(w.display()) + 28;
        g.m_280509_(cx - width / 2 - pad, ry - 3, cx + width / 2 + pad, ry + 13, w.tier().dim());
        g.m_280509_(cx - width / 2 - pad, ry + 11, cx + width / 2 + pad, ry + 13, w.tier().argb);
        Ui.drawCentred(g, f_96547_, w.display(), cx, ry + 1, w.tier().argb);
        Ui.drawCentred(g, f_96547_, w.tier().label + " " + f_97732_.kind.label(), cx, ry - 15, 0xFF8C97A8);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {}

    @Override
    public boolean m_7043_() { return false; }

    /**
     * Reports finished, which stays false until the settle period has passed.
     */
    @Override
    public boolean m_6913_() { return finished; }
}
