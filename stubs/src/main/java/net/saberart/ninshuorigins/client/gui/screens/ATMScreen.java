// Stand-in for the Ninshu Origins mod: the ATM screen with the balance and its buttons, not the real one.
package net.saberart.ninshuorigins.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.saberart.ninshuorigins.NinshuOrigins;
import net.saberart.ninshuorigins.client.network.CSMenuButtonPacket;
import net.saberart.ninshuorigins.common.capability.Player_Capability;
import net.saberart.ninshuorigins.common.menu.ATMMenu;

public class ATMScreen extends AbstractContainerScreen<ATMMenu> {
    private final Inventory inventory;

    public ATMScreen(ATMMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.inventory = inventory;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        button("Deposit coins", ATMMenu.DEPOSIT, 30);
        button("Withdraw 100", ATMMenu.WITHDRAW_100, 55);
        button("Withdraw 500", ATMMenu.WITHDRAW_500, 80);
    }

    private void button(String label, int id, int y) {
        m_142416_(Button.m_253074_(Component.m_237113_(label), b -> NinshuOrigins.PACKET_HANDLER.sendToServer(new CSMenuButtonPacket(id)))
                .m_252987_(f_97735_ + 38, f_97736_ + y, 100, 20).m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        m_280273_(g);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        CompoundTag vars = Player_Capability.CLIENT.get(inventory.f_35978_.m_20148_());
        g.m_280056_(f_96547_, "Balance: " + (vars == null ? 0 : vars.m_128451_("Ryo")) + " Ryo", f_97728_, 18, 0x404040, false);
    }
}
