// Stand-in for the Ninshu Origins mod: the ATM's bank menu (deposit coins, withdraw Ryo), not the real one.
package net.saberart.ninshuorigins.common.menu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.saberart.ninshuorigins.common.capability.Player_Capability.PlayerVariables;
import net.saberart.ninshuorigins.common.item.NinshuItems;
import net.saberart.ninshuorigins.common.item.geckolib.currency.YenItem;
import net.saberart.ninshuorigins.common.utils.CapabilityUtils;

public class ATMMenu extends AbstractContainerMenu {
    public static final int DEPOSIT = 0, WITHDRAW_100 = 1, WITHDRAW_500 = 2;
    public static final MenuType<ATMMenu> TYPE = IForgeMenuType.create((id, inv, buf) -> new ATMMenu(id, buf.m_130135_()));

    private final BlockPos pos;

    public ATMMenu(int containerId, BlockPos pos) {
        super(TYPE, containerId);
        this.pos = pos;
    }

    @Override
    public boolean m_6875_(Player player) {
        return player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        PlayerVariables vars = CapabilityUtils.getPlayerVariables(player);
        if (vars == null || !m_6875_(player)) return false;
        if (id == DEPOSIT) {
            int total = 0;
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack st = player.m_150109_().m_8020_(i);
                int v = YenItem.getYenMoneyStackValue(st);
                if (v <= 0) continue;
                total += v;
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
            vars.setData("Ryo", "java.lang.Integer", vars.Ryo + total);
            player.m_213846_(Component.m_237113_("Deposited " + total + " Ryo. Balance: " + vars.Ryo + " Ryo"));
        } else if (id == WITHDRAW_100 || id == WITHDRAW_500) {
            int amount = id == WITHDRAW_100 ? 100 : 500;
            if (vars.Ryo < amount) {
                player.m_213846_(Component.m_237113_("Not enough Ryo."));
                return false;
            }
            vars.setData("Ryo", "java.lang.Integer", vars.Ryo - amount);
            ItemStack coin = new ItemStack(NinshuItems.COINS.get(amount));
            if (!player.m_150109_().m_36054_(coin)) player.m_36176_(coin, false);
            player.m_213846_(Component.m_237113_("Withdrew " + amount + " Ryo. Balance: " + vars.Ryo + " Ryo"));
        } else {
            return false;
        }
        vars.sync(player);
        return true;
    }
}
