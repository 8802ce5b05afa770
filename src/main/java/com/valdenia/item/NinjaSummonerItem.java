/*
 * Implements an operator-only item that opens a summon menu, with the menu's settings kept in a
 * compound on the stack. readSettings and writeSettings share the key names and a fixed array
 * order, and the menu factory in the use handler unpacks that array by index. The same stack is
 * also handed to NinjaSummonMenu.writeOpen for the client side. When NinjaSummoner reports that
 * the ninja type is missing, using the item shows a hint and the tooltip adds a warning line
 * instead.
 */
package com.valdenia.item;

import com.valdenia.menu.NinjaSummonMenu;
import com.valdenia.ninja.NinjaSummoner;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/** The Ninja Summoner — right-click opens the summon menu (operators only).
 *  Needs NinshuOrigins installed; otherwise it just shows a hint. */
public class NinjaSummonerItem extends Item {

    private static final String TAG = "NinjaSummon";
    public NinjaSummonerItem(Properties props) { super(props); }

    /** Stored settings: rank, village, count, rogue, hostile, interval (minutes), health. */
    public static int[] readSettings(ItemStack stack) {
        // A missing compound reads as empty, so each default applies: rank -1, village -1, count
        // 1, rogue 0, hostile 0, interval 5 minutes and health -1. Count and interval are raised
        // to at least 1, so a stored Count of 0 reads as 1.
        CompoundTag t = stack.m_41784_().m_128469_(TAG);
        return new int[]{
                t.m_128441_("Rank") ? t.m_128451_("Rank") : -1,
                t.m_128441_("Village") ? t.m_128451_("Village") : -1,
                t.m_128441_("Count") ? Math.max(1, t.m_128451_("Count")) : 1,
                t.m_128471_("Rogue") ? 1 : 0,
                t.m_128471_("Hostile") ? 1 : 0,
                t.m_128441_("Interval") ? Math.max(1, t.m_128451_("Interval")) : 5,
                t.m_128441_("Health") ? t.m_128451_("Health") : -1};
    }

    public static void writeSettings(ItemStack stack, int rank, int village, int count,
                                     boolean rogue, boolean hostile, int intervalMin, int health) {
        // Replaces the whole compound and stores the values as given; clamping happens only when
        // they are read back.
        CompoundTag t = new CompoundTag();
        t.m_128405_("Rank", rank);
        t.m_128405_("Village", village);
        t.m_128405_("Count", count);
        t.m_128379_("Rogue", rogue);
        t.m_128379_("Hostile", hostile);
        t.m_128405_("Interval", intervalMin);
        t.m_128405_("Health", health);
        stack.m_41784_().m_128365_(TAG, t);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On the client the result only mirrors the permission check; the menu is opened only by
        // the server path below.
        if (level.f_46443_) {
            return player.m_20310_(2)
                    ? InteractionResultHolder.m_19090_(stack)
                    : InteractionResultHolder.m_19098_(stack);
        }
        if (!player.m_20310_(2)) return InteractionResultHolder.m_19098_(stack);
        // Without the ninja type the item still consumes the use and only shows the action-bar
        // hint.
        if (!NinjaSummoner.ninjaTypeExists()) {
            player.m_5661_(Component.m_237113_(
                    "[Boss Control] This needs the NinshuOrigins mod installed.")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19096_(stack);
        }
        if (player instanceof ServerPlayer sp) {
            MenuProvider provider = new MenuProvider() {
                @Override public Component m_5446_() { return Component.m_237115_("container.valdenia.ninja_summon"); }
                @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                    // Built on the server from the stack's settings at the moment the menu is
                    // created. The indexes follow readSettings' array order, and booleans come
                    // back as 1 or 0.
                    NinjaSummonMenu m = new NinjaSummonMenu(id, inv);
                    int[] s = readSettings(stack);
                    m.rank = s[0];
                    m.village = s[1];
                    m.count = Math.max(1, s[2]);
                    m.rogue = s[3] != 0;
                    m.hostile = s[4] != 0;
                    m.intervalMin = Math.max(1, s[5]);
                    m.health = s[6];
                    return m;
                }
            };
            // The extra data for the client is written by writeOpen from the same stack,
            // separately from the server menu fields set above.
            NetworkHooks.openScreen(sp, provider, buf -> NinjaSummonMenu.writeOpen(buf, stack));
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("item.valdenia.ninja_summoner.desc").m_130940_(ChatFormatting.GRAY));
        if (!NinjaSummoner.ninjaTypeExists()) {
            tip.add(Component.m_237115_("item.valdenia.ninja_summoner.missing")
                    .m_130940_(ChatFormatting.RED));
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) { return true; }
}
