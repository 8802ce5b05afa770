/*
 * Implements an operator-only item that places a quest giver on the block face the player clicks,
 * and removes one when a sneaking player clicks a living entity; both actions go through
 * QuestGiver. Placement reports success or failure in a message, and nothing is placed when
 * QuestGiver reports that it is unavailable.
 */
package com.valdenia.item;

import com.valdenia.quest.QuestGiver;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** The Quest Giver item — right-click a block to place a quest giver there,
 *  or sneak + right-click a quest giver to remove it (operators only).
 *  Only does anything when NinshuOrigins is installed. */
public class QuestGiverItem extends Item {

    public QuestGiverItem(Properties props) { super(props); }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Player player = ctx.m_43723_();
        Level level = ctx.m_43725_();
        // Uses with no player, and uses by non-operators, return PASS on both sides so that other
        // handling can take the click.
        if (player == null) return InteractionResult.PASS;
        if (!player.m_20310_(2)) return InteractionResult.PASS; // not an op
        // The client only signals success; placement happens on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.PASS;

        if (!QuestGiver.available()) {
            player.m_5661_(Component.m_237113_(
                    "[Boss Control] This needs the NinshuOrigins mod installed.")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }

        BlockPos adjacent = ctx.m_8083_().m_121945_(ctx.m_43719_());
        // Centres the spot horizontally and keeps its Y at the bottom of the block: clicking the
        // top face of the block at (10, 64, -3) gives (10.5, 65, -2.5).
        Vec3 pos = new Vec3(adjacent.m_123341_() + 0.5, adjacent.m_123342_(), adjacent.m_123343_() + 0.5);
        // face the player
        float yaw = player.m_146908_() + 180f;
        // A player yaw of 90 becomes 270, a half turn from the player's heading. A non-null return
        // from place counts as placed.
        if (QuestGiver.place(serverLevel, pos, yaw, null) != null) {
            player.m_5661_(Component.m_237113_(
                    "Quest Giver placed. Anyone can right-click it (empty hand) for missions.")
                    .m_130940_(ChatFormatting.GREEN), false);
        } else {
            player.m_5661_(Component.m_237113_(
                    "Couldn't place the Quest Giver here.").m_130940_(ChatFormatting.RED), true);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player,
                                                  LivingEntity target, InteractionHand hand) {
        // Only sneaking operators get past these checks; everyone else gets PASS so that other
        // handling can take the click.
        if (!player.m_20310_(2)) return InteractionResult.PASS;
        if (!player.m_6144_()) return InteractionResult.PASS;
        // The client answers SUCCESS without knowing whether the target is a quest giver. The
        // server returns CONSUME only when remove succeeds, and PASS otherwise.
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (QuestGiver.remove(target)) {
            player.m_5661_(Component.m_237113_("Quest Giver removed.")
                    .m_130940_(ChatFormatting.YELLOW), true);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("item.valdenia.quest_giver.desc1").m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237115_("item.valdenia.quest_giver.desc2").m_130940_(ChatFormatting.DARK_GRAY));
        if (!QuestGiver.available()) {
            tip.add(Component.m_237115_("item.valdenia.quest_giver.missing").m_130940_(ChatFormatting.RED));
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) { return true; }
}
