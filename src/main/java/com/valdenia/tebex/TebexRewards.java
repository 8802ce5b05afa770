package com.valdenia.tebex;

import com.valdenia.ValdeNia;
import com.valdenia.ninshu.ProficiencyBridge;

import java.util.Random;

import net.minecraft.server.level.ServerPlayer;

/**
 * Turns a pending purchase into a reward. A rolled purchase is applied and
 * shown in a case animation; a chosen one opens a picker of what the player
 * does not already have.
 */
public final class TebexRewards {

    private static final Random RANDOM = new Random();

    private TebexRewards() {
    }

    /** A case or picker is already on screen. */
    public static boolean busy(ServerPlayer player) {
        // tick checks this before every delivery. While either menu is open, the queued entry
        // waits.
        net.minecraft.world.inventory.AbstractContainerMenu m = player.f_36096_;
        return m instanceof com.valdenia.menu.TebexCaseMenu
                || m instanceof com.valdenia.menu.TebexPickMenu;
    }

    /** Delivers the player's next pending reward: rolls and opens a case, or
     *  opens a picker. */
    public static void deliver(ServerPlayer player, TebexQueue.Pending pending) {
        // Without loaded pools the reward stays queued.
        if (!TebexPools.ready()) {
            ValdeNia.LOGGER.warn("Store pools are not loaded, holding {} for {}",
                    pending.describe(), player.m_36316_().getName());
            return;
        }

        if (pending.random()) {
            // Roll, passing what the player already owns.
            Reward won = TebexPools.roll(pending.kind(), RANDOM, ownedIds(player, pending.kind()));
            if (won == null) {
                // Nothing to roll. Tell the player; the reward stays queued.
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                        "Your store reward could not be given: nothing is available to roll. Tell an admin.")
                        .m_130940_(net.minecraft.ChatFormatting.RED));
                return;
            }
            boolean ok = grant(player, won);
            // The entry is consumed whether or not grant took, so a failed grant is reported once
            // and not retried.
            TebexQueue.consume(player.m_20148_());
            if (!ok) {
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                        "Your store reward could not be applied. Tell an admin.")
                        .m_130940_(net.minecraft.ChatFormatting.RED));
                return;
            }
            openCase(player, pending.kind(), won);
        } else {
            // Keep only what the player can still receive.
            java.util.List<Reward> options = TebexPools.all(pending.kind());
            // Ids are compared exactly against ownedIds, which are lower-cased, so a pool id
            // containing capitals is never filtered out. removeIf needs all() to return a
            // modifiable list.
            options.removeIf(r -> ownedIds(player, pending.kind()).contains(r.id()));
            if (options.isEmpty()) {
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                        "There is nothing left for you to choose. Tell an admin.")
                        .m_130940_(net.minecraft.ChatFormatting.RED));
                // Having nothing to offer counts as delivered. Consuming the entry stops the same
                // message from coming back on every pass.
                TebexQueue.consume(player.m_20148_());
                return;
            }
            // A chosen reward is not consumed here; choose consumes it after a successful grant.
            // If the player closes the picker without choosing, tick reopens it on a later pass.
            openPicker(player, pending.kind(), options);
        }
    }

    /** What this player already has, as the ids a pool stores. A picker only
     *  offers what this does not contain. */
    public static java.util.List<String> ownedIds(ServerPlayer player, Reward.Kind kind) {
        java.util.List<String> out = new java.util.ArrayList<>();
        try {
            if (kind == Reward.Kind.CLAN) {
                String clan = ProficiencyBridge.clanOf(player, false);
                if (clan != null && !clan.isBlank()) {
                    // Locale.ROOT keeps lower-casing independent of the server's locale.
                    out.add(clan.toLowerCase(java.util.Locale.ROOT));
                }
            } else if (kind == Reward.Kind.KEKKEI) {
                for (String held : ProficiencyBridge.held(player, ProficiencyBridge.Kind.KEKKEI)) {
                    out.add(held.toLowerCase(java.util.Locale.ROOT));
                }
            }
        } catch (Throwable t) {
            // If ownership cannot be read, offer everything rather than block the reward.
            ValdeNia.LOGGER.debug("Could not read what {} already has: {}",
                    player.m_36316_().getName(), t.toString());
        }
        return out;
    }

    /** Applies a reward to the player. Returns whether it took. */
    public static boolean grant(ServerPlayer player, Reward reward) {
        try {
            switch (reward.kind()) {
                case SWORD -> {
                    return giveItem(player, reward.id());
                }
                case KEKKEI -> {
                    ProficiencyBridge.Choice c =
                            ProficiencyBridge.resolve(
                                    ProficiencyBridge.Kind.KEKKEI, reward.id());
                    if (c == null) {
                        return false;
                    }
                    return ProficiencyBridge.grant(player,
                            ProficiencyBridge.Kind.KEKKEI, c);
                }
                case CLAN -> {
                    ProficiencyBridge.Choice c =
                            ProficiencyBridge.resolve(
                                    ProficiencyBridge.Kind.CLAN, reward.id());
                    if (c == null) {
                        return false;
                    }
                    ProficiencyBridge.ClanResult r = ProficiencyBridge.setClan(player, c);
                    // ALREADY counts as success, so buying the clan the player already has still
                    // consumes the entry and normalises.
                    boolean ok = r == ProficiencyBridge.ClanResult.OK || r == ProficiencyBridge.ClanResult.ALREADY;
                    if (ok) {
                        // Leave the player with only this clan.
                        com.valdenia.ninshu.StarterRules.normaliseToOneClan(player, c);
                    }
                    return ok;
                }
                default -> {
                    return false;
                }
            }
        } catch (Throwable t) {
            // Any failure inside a grant becomes false, so callers handle it the same as a reward
            // that did not take.
            ValdeNia.LOGGER.warn("Granting {} to {} failed: {}",
                    reward.id(), player.m_36316_().getName(), t.toString());
            return false;
        }
    }

    private static boolean giveItem(ServerPlayer player, String id) {
        net.minecraft.resources.ResourceLocation key = net.minecraft.resources.ResourceLocation.m_135820_(id);
        if (key == null) {
            return false;
        }
        net.minecraft.world.item.Item item = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(key);
        if (item == null) {
            return false;
        }
        net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(item);
        // Only a stack the inventory did not fully take is dropped at the player. giveItem returns
        // true either way.
        if (!player.m_150109_().m_36054_(stack) && !stack.m_41619_()) {
            player.m_36176_(stack, false);
        }
        return true;
    }

    /** Opens the case animation for a rolled reward, with the winner at the
     * index the reel stops on. */
    private static void openCase(ServerPlayer player, Reward.Kind kind, Reward won) {
        java.util.List<Reward> reel = buildReel(kind, won);
        // indexOf finds the first equal entry. If the random fill drew the winner before slot 42,
        // the reel stops there, which shows the same reward. On an empty pool every slot is the
        // winner and the index is 0.
        int winIndex = reel.indexOf(won);
        if (winIndex < 0) {
            // This fallback is for a winner missing from the reel: 48 - 6 = 42, the slot buildReel
            // uses.
            reel.set(reel.size() - 6, won);
            winIndex = reel.size() - 6;
        }
        final int index = winIndex;
        // The same reel and index go to the server menu and into the client buffer, so both sides
        // stop on the same entry.
        net.minecraftforge.network.NetworkHooks.openScreen(player,
                new net.minecraft.world.MenuProvider() {
                    @Override
                    public net.minecraft.network.chat.Component m_5446_() {
                        return net.minecraft.network.chat.Component.m_237113_(kind.label() + " Case");
                    }

                    @Override
                    public net.minecraft.world.inventory.AbstractContainerMenu m_7208_(int id,
                            net.minecraft.world.entity.player.Inventory inv,
                            net.minecraft.world.entity.player.Player p) {
                        return new com.valdenia.menu.TebexCaseMenu(id, inv, kind, reel, index);
                    }
                },
                buf -> com.valdenia.menu.TebexCaseMenu.writeOpen(buf, kind, reel, index));
        player.m_6330_(net.minecraft.sounds.SoundEvents.f_12490_.m_203334_(),
                net.minecraft.sounds.SoundSource.MASTER, 0.6f, 1.0f);
    }

    /** Opens the picker for a reward the player chooses. */
    private static void openPicker(ServerPlayer player, Reward.Kind kind, java.util.List<Reward> options) {
        net.minecraftforge.network.NetworkHooks.openScreen(player,
                new net.minecraft.world.MenuProvider() {
                    @Override
                    public net.minecraft.network.chat.Component m_5446_() {
                        return net.minecraft.network.chat.Component.m_237113_("Choose your " + kind.label());
                    }

                    @Override
                    public net.minecraft.world.inventory.AbstractContainerMenu m_7208_(int id,
                            net.minecraft.world.entity.player.Inventory inv,
                            net.minecraft.world.entity.player.Player p) {
                        return new com.valdenia.menu.TebexPickMenu(id, inv, kind, options);
                    }
                },
                buf -> com.valdenia.menu.TebexPickMenu.writeOpen(buf, kind, options));
    }

    /** A reel of random pool entries, with the winner in slot 42. */
    private static java.util.List<Reward> buildReel(Reward.Kind kind, Reward won) {
        java.util.List<Reward> pool = TebexPools.all(kind);
        java.util.List<Reward> reel = new java.util.ArrayList<>(48);
        if (pool.isEmpty()) {
            // Empty pool. The reel is only for show; the reward is already
            // applied, so the safe reel is the one that cannot fail to render.
            for (int i = 0; i < 48; i++) {
                reel.add(won);
            }
            return reel;
        }
        for (int i = 0; i < 48; i++) {
            // Slots are drawn with replacement, so entries can repeat. Slot 42 is then overwritten
            // with the winner.
            reel.add(pool.get(RANDOM.nextInt(pool.size())));
        }
        int winIndex = 42;
        reel.set(winIndex, won);
        return reel;
    }

    /** The picker pressed a choice. Granted only if a pick is still owed. */
    public static void choose(ServerPlayer player, int index) {
        // A press only counts while a picker is the open menu.
        if (!(player.f_36096_ instanceof com.valdenia.menu.TebexPickMenu menu)) {
            return;
        }
        Reward chosen = menu.optionAt(index);
        if (chosen == null) {
            return;
        }
        TebexQueue.Pending pending = TebexQueue.peek(player.m_20148_());
        // This guards against a stale picker. The owed entry must still be a chosen reward of the
        // menu's kind; otherwise the press only closes the menu.
        if (pending == null || pending.random() || pending.kind() != menu.kind()) {
            // No longer owed; just close.
            player.m_6915_();
            return;
        }
        // On failure the picker stays open and the entry stays queued, so the player can pick
        // again.
        if (!grant(player, chosen)) {
            player.m_213846_(net.minecraft.network.chat.Component
                    .m_237113_("That could not be applied. Tell an admin.")
                    .m_130940_(net.minecraft.ChatFormatting.RED));
            return;
        }
        // Consume before closing, so the next pass sees the following entry rather than this one.
        TebexQueue.consume(player.m_20148_());
        player.m_6915_();
        announce(player, chosen);
    }

    /** Tells the buyer what they got, and the server of a legendary pull. */
    public static void announce(ServerPlayer player, Reward reward) {
        player.m_213846_(net.minecraft.network.chat.Component.m_237113_("You received ")
                .m_130940_(net.minecraft.ChatFormatting.GRAY)
                .m_7220_(net.minecraft.network.chat.Component.m_237113_(reward.display())
                        .m_130944_(reward.tier().chat, net.minecraft.ChatFormatting.BOLD))
                .m_7220_(net.minecraft.network.chat.Component.m_237113_(".")
                        .m_130940_(net.minecraft.ChatFormatting.GRAY)));
        // The null check skips the broadcast when the player has no server. The buyer is in the
        // player list too, so sees both lines.
        if (reward.tier() == Reward.Tier.LEGENDARY && player.m_20194_() != null) {
            net.minecraft.network.chat.Component line = net.minecraft.network.chat.Component
                    .m_237113_(player.m_36316_().getName()).m_130940_(net.minecraft.ChatFormatting.WHITE)
                    .m_7220_(net.minecraft.network.chat.Component.m_237113_(" just pulled ")
                            .m_130940_(net.minecraft.ChatFormatting.GRAY))
                    .m_7220_(net.minecraft.network.chat.Component.m_237113_(reward.display())
                            .m_130944_(reward.tier().chat, net.minecraft.ChatFormatting.BOLD))
                    .m_7220_(net.minecraft.network.chat.Component.m_237113_(" from the store.")
                            .m_130940_(net.minecraft.ChatFormatting.GRAY));
            for (ServerPlayer other : player.m_20194_().m_6846_().m_11314_()) {
                other.m_213846_(line);
            }
        }
    }
}
