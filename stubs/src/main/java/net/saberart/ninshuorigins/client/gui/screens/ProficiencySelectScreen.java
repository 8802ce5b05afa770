// Stand-in for the Ninshu Origins mod: the screen where a new ninja picks two proficiencies, not the real one.
package net.saberart.ninshuorigins.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.saberart.ninshuorigins.NinshuOrigins;
import net.saberart.ninshuorigins.client.network.CSProficiencyChoicePacket;

public class ProficiencySelectScreen extends Screen {
    /** The proficiencies in bit order: Ninjutsu is bit 1, Kenjutsu bit 2, Taijutsu bit 4 ... */
    public static final String[] PROFICIENCIES = { "Ninjutsu", "Kenjutsu", "Taijutsu", "Shurikenjutsu", "Genjutsu", "Medical" };
    public static final int PICKS = 2;

    private int mask;
    private String note = "";
    private final List<Button> toggles = new ArrayList<>();

    public ProficiencySelectScreen() {
        super(Component.m_237113_("Choose your proficiencies"));
    }

    @Override
    protected void m_7856_() {
        toggles.clear();
        int x = f_96543_ / 2 - 75;
        for (int i = 0; i < PROFICIENCIES.length; i++) {
            int bit = 1 << i;
            Button b = m_142416_(Button.m_253074_(label(i), btn -> toggle(bit)).m_252987_(x, 40 + i * 24, 150, 20).m_253136_());
            toggles.add(b);
        }
        m_142416_(Button.m_253074_(Component.m_237113_("Confirm"), btn -> confirm())
                .m_252987_(x, 40 + PROFICIENCIES.length * 24 + 8, 150, 20).m_253136_());
    }

    private Component label(int i) {
        return Component.m_237113_(PROFICIENCIES[i] + ((mask & (1 << i)) != 0 ? " [x]" : " [ ]"));
    }

    private void toggle(int bit) {
        if ((mask & bit) == 0 && Integer.bitCount(mask) >= PICKS) {
            note = "You can only pick " + PICKS + ".";
            return;
        }
        mask ^= bit;
        note = "";
        for (int i = 0; i < toggles.size(); i++) toggles.get(i).m_93666_(label(i));
    }

    private void confirm() {
        if (Integer.bitCount(mask) != PICKS) {
            note = "Pick " + PICKS + " proficiencies first.";
            return;
        }
        NinshuOrigins.PACKET_HANDLER.sendToServer(new CSProficiencyChoicePacket(mask));
        f_96541_.m_91152_(null);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280614_(f_96547_, f_96539_, f_96543_ / 2 - 60, 15, 0xFFFFFF, true);
        g.m_280056_(f_96547_, "Selected " + Integer.bitCount(mask) + " of " + PICKS, f_96543_ / 2 - 40, 27, 0xAAAAAA, false);
        if (!note.isEmpty()) g.m_280056_(f_96547_, note, f_96543_ / 2 - 60, f_96544_ - 30, 0xFF5555, false);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
