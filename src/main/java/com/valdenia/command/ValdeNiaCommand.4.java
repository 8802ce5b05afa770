package com.valdenia.command;
import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.event.RankNameHandler;
import com.valdenia.jutsu.JutsuTags;
import com.valdenia.jutsu.JutsuTuning;
import com.valdenia.quest.NinjaQuests;
import com.valdenia.quest.QuestBridge;
import com.valdenia.quest.QuestGiver;
import com.valdenia.rank.RankDisplay;
import com.valdenia.rank.RankTeams;
import com.valdenia.ryo.RyoBridge;
import com.valdenia.ryo.RyoFeatures;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Handlers for the /valdenia subcommands. Each returns a Brigadier result, 0 meaning nothing
 * was done. Most setting changes also mark ValdeNiaSavedData dirty so they are written out with
 * the world.
 */
public final class ValdeNiaCommand {

    private static int questGiverList(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        List<Entity> all = findQuestGivers(src);
        if (all.isEmpty()) {
            feedback(src, Component.m_237113_("No Quest Givers are placed."));
            return 0;
        }
        feedback(src, Component.m_237113_(all.size() + " Quest Giver"
                + (all.size() == 1 ? "" : "s") + ":"));
        for (Entity e : all) {
            feedback(src, Component.m_237113_(String.format("  %s at %d %d %d (%s)",
                e.m_7755_().getString(),
                Mth.m_14107_(e.m_20185_()), Mth.m_14107_(e.m_20186_()), Mth.m_14107_(e.m_20189_()),
                e.m_9236_().m_46472_().m_135782_())));
        }
        feedback(src, Component.m_237113_(
            "/valdenia questgiver remove  removes the closest one."));
        // The number of givers listed is the command result. It is 0 when none are placed.
        return all.size();
    }

    private static int questGiverRemove(CommandContext<CommandSourceStack> ctx, double radius) {
        CommandSourceStack src = ctx.getSource();
        Vec3 from = src.m_81371_();
        // The loop returns right after the first match, so one call removes at most one Quest
        // Giver, taken in the order findQuestGivers returns them.
        for (Entity e : findQuestGivers(src)) {
            // Givers in other dimensions are skipped because their coordinates cannot be compared
            // with the sender's position.
            if (!e.m_9236_().m_46472_().equals(src.m_81372_().m_46472_())) continue;
            // Squared distance is compared with squared radius, which avoids a square root. For
            // example, radius 10 accepts anything up to 100.
            if (e.m_20182_().m_82557_(from) > radius * radius) continue;
            QuestGiver.remove(e);
            feedback(src, Component.m_237113_(String.format(
                "Removed the Quest Giver at %d %d %d.",
                Mth.m_14107_(e.m_20185_()), Mth.m_14107_(e.m_20186_()), Mth.m_14107_(e.m_20189_()))));
            return 1;
        }
        feedback(src, Component.m_237113_(
            "No Quest Giver within " + (int) radius + " blocks. " +
            "Try /valdenia questgiver list."));
        return 0;
    }

    private static int questGiverRemoveAll(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        int n = 0;
        for (Entity e : findQuestGivers(src)) { QuestGiver.remove(e); n++; }
        final int removed = n;
        feedback(src, Component.m_237113_("Removed " + removed + " Quest Giver"
            + (removed == 1 ? "" : "s") + "."));
        return removed;
    }

    // --- Ryo: bank coins automatically, show them in the tab list -------
    private static int ryoSet(CommandContext<CommandSourceStack> ctx, boolean auto) {
        CommandSourceStack src = ctx.getSource();
        boolean on = BoolArgumentType.getBool(ctx, "value");

        if (auto) {
            RyoFeatures.autoDeposit = on;
            feedback(src, Component.m_237113_(on
                ? "Picking up Ryo coins now banks them straight away."
                : "Ryo coins are picked up as items again; deposit them at an ATM."));
        } else {
            RyoFeatures.tabDisplay = on;
            // Turning the display off also clears what is already shown, because otherwise the
            // last balances would stay next to the names.
            if (!on) RyoFeatures.clearTab(src.m_81377_());
            feedback(src, Component.m_237113_(on
                ? "Ryo now shows next to every name in the tab list."
                : "Ryo removed from the tab list."));
        }
        // Marks the saved data dirty so the changed flag is written with the world.
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();

        // The setting is stored even without the Ryo provider. The note only warns that it has no
        // effect yet.
        if (!RyoBridge.available()) {
            feedback(src, Component.m_237113_(
                "Note: NinshuOrigins is not providing Ryo, so nothing will change yet."));
        }
        return 1;
    }

    private static int ryoBuy(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        if (!RyoBridge.available()) {
            feedback(src, Component.m_237113_(
                "NinshuOrigins is not providing Ryo, so nothing was charged."));
            return 0;
        }
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        int price = IntegerArgumentType.getInteger(ctx, "price");
        ItemInput item = ItemArgument.m_120963_(ctx, "item");
        int count = 1;
        // Brigadier throws IllegalArgumentException when an optional argument was not typed, so
        // count stays at its default of 1.
        try { count = IntegerArgumentType.getInteger(ctx, "count"); }
        catch (IllegalArgumentException ignored) { /* not supplied */ }

        // This check only produces the friendly messages for both sides. The real guard is the
        // negative return from spend below.
        int balance = RyoBridge.getRyo(target);
        if (balance < price) {
            target.m_213846_(Component.m_237113_(
                "You need " + price + " Ryo but only have " + balance + ".")
                .m_130940_(ChatFormatting.RED));
            feedback(src, Component.m_237113_(
                target.m_36316_().getName() + " could not afford it ("
                + balance + " of " + price + ")."));
            return 0;
        }

        // The stack is built before any Ryo is spent, so an exception thrown here ends the command
        // with the balance untouched.
        ItemStack stack = item.m_120980_(count, false);

        // spend can still fail after the balance check passed. A negative result means nothing was
        // taken, so the item is not handed over.
        int left = RyoBridge.spend(target, price);
        if (left < 0) {
            feedback(src, Component.m_237113_(
                "Charging " + target.m_36316_().getName() + " failed; nothing taken."));
            return 0;
        }
        // If the inventory does not take the stack, it is handed over by the second call instead,
        // so the player does not pay and end up with nothing.
        if (!target.m_150109_().m_36054_(stack)) target.m_36176_(stack, false);

        target.m_213846_(Component.m_237113_("Bought " + count + "x ")
            .m_130940_(ChatFormatting.GREEN)
            .m_7220_(stack.m_41786_())
            .m_7220_(Component.m_237113_(" for " + price + " Ryo. Balance: " + left)
                .m_130940_(ChatFormatting.GREEN)));
        return 1;
    }

    private static int ryoBalance(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        int bal = RyoBridge.getRyo(target);
        feedback(src, Component.m_237113_(
            target.m_36316_().getName() + " has " + bal + " Ryo."));
        // The balance is the command result, so it can be read by other commands and not only from
        // the chat message.
        return bal;
    }

    private static int ryoAdjust(CommandContext<CommandSourceStack> ctx, boolean give)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        String who = target.m_36316_().getName();

        if (give) {
            // A negative return means adding failed. The target is only told about the change
            // after it succeeds.
            int now = RyoBridge.addRyo(target, amount);
            if (now < 0) {
                feedback(src, Component.m_237113_("Could not add Ryo to " + who + "."));
                return 0;
            }
            feedback(src, Component.m_237113_(
                "Gave " + amount + " Ryo to " + who + ". Balance: " + now));
            target.m_213846_(Component.m_237113_("+" + amount + " Ryo")
                .m_130940_(ChatFormatting.GOLD));
            return 1;
        }

        // take goes through spend, so a balance smaller than the amount makes it fail, and a
        // negative result means nothing was removed.
        int left = RyoBridge.spend(target, amount);
        if (left < 0) {
            feedback(src, Component.m_237113_(who + " does not have " + amount + " Ryo."));
            return 0;
        }
        feedback(src, Component.m_237113_(
            "Took " + amount + " Ryo from " + who + ". Balance: " + left));
        target.m_213846_(Component.m_237113_("-" + amount + " Ryo")
            .m_130940_(ChatFormatting.GOLD));
        return 1;
    }

    private static int ryoTabStyle(CommandContext<CommandSourceStack> ctx, boolean shortStyle) {
        CommandSourceStack src = ctx.getSource();
        RyoFeatures.tabShort = shortStyle;
        // RyoFeatures is reset, then every online player's tab entry is refreshed, so the new
        // style shows at once instead of waiting for each balance to change.
        RyoFeatures.forgetAll();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        for (ServerPlayer p : src.m_81377_().m_6846_().m_11314_()) {
            RankNameHandler.refreshTab(src.m_81377_(), p);
        }
        if (shortStyle) {
            // The examples are chosen to sit on both sides of the thousand and million steps.
            // 999999 shows the rounding right below a million.
            feedback(src, Component.m_237113_("Tab balances are now short: "
                + RyoFeatures.shorten(750L) + ", " + RyoFeatures.shorten(1500L)
                + ", " + RyoFeatures.shorten(999999L) + ", "
                + RyoFeatures.shorten(1200000L) + ", " + RyoFeatures.shorten(15000000L) + "."));
            feedback(src, Component.m_237113_(
                "Always rounded down, so 999999 never reads as a million."));
        } else {
            feedback(src, Component.m_237113_("Tab balances are the full number again."));
        }
        return 1;
    }

    private static int ryoBankInv(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        boolean on = BoolArgumentType.getBool(ctx, "value");
        RyoFeatures.bankInventory = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();

        if (on) {
            int banked = 0;
            for (ServerPlayer p : src.m_81377_().m_6846_().m_11314_()) {
                // Only players online now are swept. The total they banked is reported.
                banked += RyoFeatures.bankLooseCoins(p);
            }
            feedback(src, Component.m_237113_(
                "Loose Ryo coins are banked automatically."
                + (banked > 0 ? "  Swept " + banked + " Ryo just now." : "")));
            feedback(src, Component.m_237113_(
                "Note: coins withdrawn from an ATM are banked again a moment later."));
        } else {
            feedback(src, Component.m_237113_("Coins stay in the inventory as items."));
        }
        return 1;
    }

    private static int ryoBankUnit(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        int max = IntegerArgumentType.getInteger(ctx, "value");
        // Zero or a negative value means every denomination banks itself, as both the feedback and
        // ryoStatus show.
        RyoFeatures.bankMaxUnit = max;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(max <= 0
            ? "Every denomination banks itself."
            : "Only coins worth " + max + " or less bank themselves."));
        feedback(src, Component.m_237113_("Denominations are 100, 500, 1000, 2000 and 5000."));
        return 1;
    }

    private static int ryoStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_(
            "Ryo auto-deposit: " + (RyoFeatures.autoDeposit ? "on" : "off")));
        feedback(src, Component.m_237113_(
            "Ryo in tab list: " + (RyoFeatures.tabDisplay ? "on" : "off")
            + (RyoBridge.available() ? "" : "  (NinshuOrigins Ryo unavailable)")));
        // A balance is shown only when a player ran the command. The console and command blocks
        // have none.
        if (src.m_81373_() instanceof ServerPlayer sp) {
            feedback(src, Component.m_237113_(
                "Your balance: " + RyoBridge.getRyo(sp) + " Ryo"));
        }
        feedback(src, Component.m_237113_("Tab style: " + (RyoFeatures.tabShort
            ? "short - 1200000 shows as " + RyoFeatures.shorten(1200000L)
            : "full number - 1200000 shows as 1200000")));
        feedback(src, Component.m_237113_(
            "Bank loose coins from the inventory: "
            + (RyoFeatures.bankInventory ? "on" : "off")));
        feedback(src, Component.m_237113_("  Banks coins worth "
            + (RyoFeatures.bankMaxUnit <= 0 ? "any amount"
                : RyoFeatures.bankMaxUnit + " or less")
            + "; bigger notes stay as items."));
        feedback(src, Component.m_237113_(
            "/valdenia ryo autodeposit|tab|bankinventory <true/false>"));
        feedback(src, Component.m_237113_(
            "/valdenia ryo bankunit <max>   0 = every denomination"));
        feedback(src, Component.m_237113_("/valdenia ryo tabstyle short|number"));
        feedback(src, Component.m_237113_(
            "/valdenia ryo balance|give|take <player> [amount]"));
        feedback(src, Component.m_237113_(
            "/valdenia ryo buy <player> <price> <item> [count]   - charge and hand over in one step"));
        return 1;
    }

    private static int ninjaQuest(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        NinjaQuests.enabled = on;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(on
            ? "Summoned ninjas will now give a quest when right-clicked with an empty hand."
            : "Summoned ninjas no longer give quests."));
        if (on && !QuestBridge.available()) {
            feedback(src, Component.m_237113_(
                "Note: NinshuOrigins' quest system isn't available - nothing will happen until it is."));
        }
        return 1;
    }

    private static int ninjaQuestStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Summoned-ninja quests: "
            + (NinjaQuests.enabled ? "on" : "off")
            + (QuestBridge.available() ? "" : "  (NinshuOrigins quest API unavailable)")));
        feedback(src, Component.m_237113_(
            "Right-click a summoned ninja with an empty hand. /valdenia ninjaquest on | off"));
        return 1;
    }

    private static int jutsuStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        feedback(src, Component.m_237113_("Jutsu Tuner"));
        feedback(src, Component.m_237113_("  all cooldowns x " + fmt(JutsuTuning.cooldownMult)
            + "   all damage x " + fmt(JutsuTuning.damageMult)));
        feedback(src, Component.m_237113_("  per-jutsu cooldown overrides: "
            + JutsuTuning.cdOverride.size()));
        feedback(src, Component.m_237113_(
            "/valdenia jutsu cooldownmult|damagemult <x> | set <jutsu> <ticks> | clear <jutsu> | list | reset"));
        return 1;
    }

    private static int jutsuMult(CommandContext<CommandSourceStack> ctx, int which) {
        CommandSourceStack src = ctx.getSource();
        // The value is clamped before it is stored, so the feedback shows what was actually
        // applied, not what was typed.
        double x = JutsuTuning.clampMult(DoubleArgumentType.getDouble(ctx, "x"));
        // 0 selects the cooldown multiplier. Any other value sets damage.
        if (which == 0) JutsuTuning.cooldownMult = x; else JutsuTuning.damageMult = x;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_((which == 0 ? "All jutsu cooldowns" : "All jutsu damage")
            + " x " + fmt(x)));
        return 1;
    }

    private static int jutsuSet(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String tag = JutsuTags.resolve(StringArgumentType.getString(ctx, "jutsu"));
        if (tag == null) {
            src.m_81352_(Component.m_237113_("Unknown jutsu. Try the tab-completed name."));
            return 0;
        }
        int ticks = IntegerArgumentType.getInteger(ctx, "ticks");
        JutsuTuning.cdOverride.put(tag, ticks);
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_(JutsuTags.pretty(tag) + " cooldown forced to "
            + ticks + " ticks (" + fmt(ticks / 20.0) + "s)."));
        return 1;
    }

    private static int jutsuClear(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String key = StringArgumentType.getString(ctx, "jutsu");
        // The raw key is tried first, so an override stored under a name that resolve no longer
        // maps can still be cleared. Otherwise the key is resolved like it is in jutsuSet.
        String tag = JutsuTuning.cdOverride.containsKey(key) ? key : JutsuTags.resolve(key);
        // Covers both an unknown name and a known jutsu that has no override. In both cases
        // nothing is saved.
        if (tag == null || JutsuTuning.cdOverride.remove(tag) == null) {
            src.m_81352_(Component.m_237113_("No override set for that jutsu."));
            return 0;
        }
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Cleared cooldown override for " + JutsuTags.pretty(tag) + "."));
        return 1;
    }

    private static int jutsuOverrides(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        Map<String, Integer> map = JutsuTuning.cdOverride;
        if (map.isEmpty()) {
            feedback(src, Component.m_237113_("No per-jutsu cooldown overrides."));
            return 0;
        }
        feedback(src, Component.m_237113_("Cooldown overrides (" + map.size() + "):"));
        map.forEach((k, v) -> feedback(src,
            Component.m_237113_("  " + JutsuTags.pretty(k) + " = " + v + " ticks")));
        // The number of overrides is the result. It is 0 when the map is empty.
        return map.size();
    }

    private static int jutsuReset(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        JutsuTuning.reset();
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        feedback(src, Component.m_237113_("Jutsu tuning reset to defaults."));
        return 1;
    }

    // --- Rank tab grouping ----------------------------------------------
    private static int rankTab(CommandContext<CommandSourceStack> ctx, boolean on) {
        CommandSourceStack src = ctx.getSource();
        // Every ranktab subcommand first checks that FTB Ranks is present, because grouping needs
        // rank data.
        if (!RankDisplay.enabled()) {
            src.m_81352_(Component.m_237113_("FTB Ranks is not installed - nothing to group by."));
            return 0;
        }
        RankDisplay.tabSort = on;
        if (on) {
            RankTeams.syncAll(src.m_81377_());
            feedback(src, Component.m_237113_("Tab list is now grouped by rank."));
        } else {
            // Turning grouping off removes the rank teams, so the tab list goes back to the
            // default alphabetical order.
            RankTeams.clearAll(src.m_81377_());
            feedback(src, Component.m_237113_(
                "Tab list grouping off; back to alphabetical."));
        }
        return 1;
    }

    private static int rankTabRefresh(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        if (!RankDisplay.enabled()) {
            src.m_81352_(Component.m_237113_("FTB Ranks is not installed - nothing to group by."));
            return 0;
        }
        // A refresh with grouping off would put players back into rank teams that the off switch
        // removed, so it is refused.
        if (!RankDisplay.tabSort) {
            src.m_81352_(Component.m_237113_(
                "Grouping is off. Turn it on with /valdenia ranktab on"));
            return 0;
        }
        RankTeams.syncAll(src.m_81377_());
        feedback(src, Component.m_237113_("Re-sorted every online player."));
        return 1;
    }

    private static int rankTabStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String state = !RankDisplay.enabled()
            ? "unavailable (FTB Ranks not installed)"
            : (RankDisplay.tabSort ? "on - tab list grouped by rank" : "off - tab list alphabetical");
        feedback(src, Component.m_237113_("Rank tab grouping: " + state
            + (RankDisplay.tabInvert ? "  (inverted)" : "")));
        feedback(src, Component.m_237113_(
            "/valdenia ranktab on | off | invert | refresh"));

        // The current order is only listed while grouping is active. Otherwise there is nothing to
        // diagnose.
        if (RankDisplay.enabled() && RankDisplay.tabSort) {
            List<RankTeams.Diagnostic> rows = RankTeams.diagnose(src.m_81377_());
            if (rows.isEmpty()) {
                feedback(src, Component.m_237113_("  (no players online to show the order)"));
                return 1;
            }
            feedback(src, Component.m_237113_("Current order, top to bottom:"));
            for (RankTeams.Diagnostic d : rows) {
                feedback(src, Component.m_237113_("  " + d.player() + " - " + d.rankId()
                    + " (power " + d.power() + ") -> section " + d.position()));
            }

            // Explain the order: identical powers fall back to A-Z.
            boolean allSame = rows.stream().map(d -> d.power()).distinct().count() <= 1;
            if (allSame) {
                feedback(src, Component.m_237113_(
                    "Every rank reports the same power, so the order fell back to A-Z."));
                feedback(src, Component.m_237113_(
                    "Set a power: value on each rank in ranks.snbt (higher = stronger), then /ftbranks reload."));
            } else {
                feedback(src, Component.m_237113_(
                    "Strongest rank should be section 0. If it is upside-down, run /valdenia ranktab invert"));
            }
        }
        return 1;
    }

    private static int rankTabInvert(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        if (!RankDisplay.enabled()) {
            src.m_81352_(Component.m_237113_("FTB Ranks is not installed - nothing to group by."));
            return 0;
        }
        // The toggle is saved, then every team is cleared and rebuilt, so no player keeps a
        // position worked out under the old direction.
        RankDisplay.tabInvert = !RankDisplay.tabInvert;
        ValdeNiaSavedData.get(src.m_81377_()).m_77762_();
        RankTeams.clearAll(src.m_81377_());
        RankTeams.syncAll(src.m_81377_());
        feedback(src, Component.m_237113_(RankDisplay.tabInvert
            ? "Tab order inverted - weakest rank now on top."
            : "Tab order back to normal - strongest rank on top."));
        return 1;
    }

    /**
     * Suggests the keys of the stored spawners. They are read again on each request, so newly
     * added spawners show up without a restart.
     */
    private static final SuggestionProvider<CommandSourceStack> SPAWNER_IDS =
        (ctx, b) -> SharedSuggestionProvider.m_82970_(
            ValdeNiaSavedData.get(ctx.getSource().m_81377_()).getSpawners().keySet(), b);

}
