/*
 * Stores Boss Summoner settings as four integers in a sub-tag of the item's NBT and opens the
 * boss-summon menu seeded from them. Using the item checks operator level 2. On the server it then
 * builds a menu whose fields are copied from readSettings, and the stack itself is also written
 * into the opening buffer for the client.
 */
package com.valdenia.item;

import com.valdenia.boss.BossCatalog;
import com.valdenia.menu.BossSummonMenu;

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

/**
 * Opens the Boss Summoner menu, seeded with the settings stored on the item. OP2.
 */
public class BossSummonerItem extends Item {

    private static final String TAG = "BossSummon";

    public BossSummonerItem(Properties properties) {
        super(properties);
    }

    /** @return {selected(-1 none), count, health(-1 none), intervalMinutes} */
    public static int[] readSettings(ItemStack stack) {
        // getCompound yields an empty tag when the key is missing, so an unconfigured item reads
        // as {-1, 1, -1, 30}; Count and Interval are raised to at least 1, e.g. a stored Count of
        // 0 reads as 1, while Sel and Health keep any stored value.
        CompoundTag t = stack.m_41784_().m_128469_(TAG);
        return new int[]{
                t.m_128441_("Sel") ? t.m_128451_("Sel") : -1,
                t.m_128441_("Count") ? Math.max(1, t.m_128451_("Count")) : 1,
                t.m_128441_("Health") ? t.m_128451_("Health") : -1,
                t.m_128441_("Interval") ? Math.max(1, t.m_128451_("Interval")) : 30};
    }

    public static void writeSettings(ItemStack stack, int selected, int count, int health, int intervalMin) {
        // Replaces the whole sub-tag and stores the values unclamped; the floor of 1 is applied
        // only when reading.
        CompoundTag t = new CompoundTag();
        t.m_128405_("Sel", selected);
        t.m_128405_("Count", count);
        t.m_128405_("Health", health);
        t.m_128405_("Interval", intervalMin);
        stack.m_41784_().m_128365_(TAG, t);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client only mirrors the permission check to pick the hand result; the menu is opened
        // from the server side alone.
        if (level.f_46443_) {
            return player.m_20310_(2) ? InteractionResultHolder.m_19090_(stack)
                    : InteractionResultHolder.m_19098_(stack);
        }
        if (!player.m_20310_(2)) {
            return InteractionResultHolder.m_19098_(stack);
        }
        if (player instanceof ServerPlayer sp) {
            MenuProvider provider = new MenuProvider() {
                @Override
                public Component m_5446_() {
                    return Component.m_237115_("container.valdenia.boss_summon");
                }

                @Override
                public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                    BossSummonMenu m = new BossSummonMenu(id, inv);
                    // Settings are read when the menu is created, from the stack that was in hand
                    // when the item was used.
                    int[] s = BossSummonerItem.readSettings(stack);
                    m.selected = s[0];
                    m.count = Math.max(1, s[1]);
                    m.health = s[2];
                    m.intervalMin = Math.max(1, s[3]);
                    return m;
                }
            };
            NetworkHooks.openScreen(sp, provider, buf -> BossSummonMenu.writeOpen(buf, stack));
        }
        // CONSUME is returned on the server once the permission check passes, whether or not a
        // menu was opened.
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("item.valdenia.boss_summoner.desc").m_130940_(ChatFormatting.GRAY));
        if (!BossCatalog.modPresent()) {
            tip.add(Component.m_237115_("item.valdenia.boss_summoner.missing").m_130940_(ChatFormatting.RED));
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Always renders with the enchantment glint.
        return true;
    }
}
