// Stand-in for the Ninshu Origins mod: the starter scroll that rolls a new ninja's clan, nature and village, not the real one.
package net.saberart.ninshuorigins.common.item.starter;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.saberart.ninshuorigins.NinshuOrigins;
import net.saberart.ninshuorigins.client.network.SCOpenProficiencyPacket;
import net.saberart.ninshuorigins.common.capability.Player_Capability.PlayerVariables;
import net.saberart.ninshuorigins.common.data.Clan;
import net.saberart.ninshuorigins.common.data.Natures;
import net.saberart.ninshuorigins.common.data.Village;
import net.saberart.ninshuorigins.common.utils.CapabilityUtils;
import net.minecraftforge.network.PacketDistributor;

public class StarterItem extends Item {
    /** The great villages a new ninja can be born in. */
    private static final Village[] BIRTH_VILLAGES = { Village.LEAF, Village.SAND, Village.MIST, Village.CLOUD, Village.STONE };

    public StarterItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_ || !(player instanceof ServerPlayer sp)) return InteractionResultHolder.m_19098_(stack);
        PlayerVariables vars = CapabilityUtils.getPlayerVariables(sp);
        if (vars.Starter_Used) {
            sp.m_213846_(Component.m_237113_("You have already begun your path."));
            return new InteractionResultHolder<>(InteractionResult.FAIL, stack);
        }
        RandomSource r = sp.m_217043_();
        Clan.Enum clan = Clan.Enum.values()[1 + r.m_188503_(Clan.Enum.values().length - 1)];
        Natures.Enum nature = Natures.Enum.values()[1 + r.m_188503_(Natures.Enum.values().length - 1)];
        Village village = BIRTH_VILLAGES[r.m_188503_(BIRTH_VILLAGES.length)];
        String id = String.valueOf(clan.getID());
        vars.setData("ClanDNA", "java.lang.String", id);
        vars.setData("Clan", "java.lang.Integer", clan.getID());
        vars.setData("BirthClan", "java.lang.Integer", clan.getID());
        vars.setData("Nature_Proficiencies", "java.lang.String", String.valueOf(nature.getID()));
        vars.setData("Village", "java.lang.Integer", village.ordinal());
        vars.setData("Starter_Used", "java.lang.Boolean", true);
        vars.sync(sp);
        stack.m_41774_(1);
        ItemStack release = clan.getReleaseItemStack();
        if (!release.m_41619_() && !sp.m_150109_().m_36054_(release)) sp.m_36176_(release, false);
        sp.m_213846_(Component.m_237113_("You were born into the " + pretty(clan.name()) + " clan of the "
                + pretty(village.name()) + " village. Your nature is " + pretty(nature.name()) + "."));
        NinshuOrigins.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> sp), new SCOpenProficiencyPacket());
        return InteractionResultHolder.m_19096_(stack);
    }

    private static String pretty(String enumName) {
        String s = enumName.toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
