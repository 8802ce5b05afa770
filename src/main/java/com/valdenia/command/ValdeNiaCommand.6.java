package com.valdenia.command;

import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.data.SpawnerEntry;
import com.valdenia.jutsu.JutsuConfig;
import com.valdenia.spawner.SpawnerManager;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Brigadier handlers for spawners and loot. Each returns 1 on success and 0 after reporting an
 * error to the source. Listings that find nothing still count as success.
 */
public final class ValdeNiaCommand {

        private static int infoSpawner(CommandContext<CommandSourceStack> ctx) {
                SpawnerEntry en = require(ctx);
                if (en == null) return 0;
                long now = ctx.getSource().m_81377_().m_129783_().m_46467_();
                // nextSpawnTick uses Long.MIN_VALUE to mean no tick is scheduled. That case is
                // checked before subtracting, because MIN_VALUE minus the current time would wrap
                // around to a large positive count. Later, untilTicks / 1200 gives minutes and %
                // 1200 / 20 gives seconds, so 3725 ticks shows as 3 min 6 s.
                long untilTicks = en.nextSpawnTick == Long.MIN_VALUE ? -1 : en.nextSpawnTick - now;
                send(ctx, "id: " + en.id);
                send(ctx, "entity: " + en.entityType);
                send(ctx, "pos: " + (int) en.pos.f_82479_ + " " + (int) en.pos.f_82480_ + " " + (int) en.pos.f_82481_
                                + "  yaw " + en.yaw);
                send(ctx, "dimension: " + en.dimension.m_135782_());
                send(ctx, "interval: " + en.intervalMinutes() + " min   mode: " + en.mode);
                send(ctx, "count: " + en.count + "   alive: " + en.liveUuids.size());
                // No scheduled tick means the next spawn waits for the current group to die
                send(ctx, "next spawn: " + (en.nextSpawnTick == Long.MIN_VALUE ? "waiting for a kill"
                                : untilTicks <= 0 ? "now / pending"
                                                : (untilTicks / 1200) + " min " + (untilTicks % 1200 / 20) + " s"));
                send(ctx, "name: " + (en.customName == null ? "<default>" : en.customName));
                send(ctx, "bossbar: " + en.bossbar + "   announce: " + en.announce + "   persistent: " + en.persistent);
                // A lifetime of 0 means forever. Integer division shows anything under 1200 ticks
                // as 0 min.
                send(ctx, "lifetime: " + (en.lifetimeTicks == 0 ? "forever" : (en.lifetimeTicks / 1200) + " min"));
                send(ctx, "forceload: " + en.forceload + "   activationRange: " + en.activationRange);
                send(ctx, "spawn nbt: " + (en.spawnNbt == null ? "<none>" : en.spawnNbt));
                // A health of 0 or below shows as default.
                send(ctx, "health: " + (en.health > 0 ? en.health : "default"));
                // Only this entity id prints the ninja rank, village and rogue lines.
                if (en.entityType.toString().equals("ninshuorigins:ninja")) {
                        String rn = en.ninjaRank < 0 ? "random"
                                        : new String[] { "E","D","C","B","A","S","SS","Z" }
                                                        // Ranks above 7 all show as Z, and a negative rank
                                                        // means random.
                                                        [Math.min(7, en.ninjaRank)];
                        // Village 0 means none and 1 maps to the first name in the list. Values
                        // above 10 all show the last name, and negative values mean random.
                        String vn = en.ninjaVillage < 0 ? "random"
                                        : en.ninjaVillage == 0 ? "none"
                                                        : new String[] { "Leaf","Sand","Mist","Cloud","Rain",
                                                                        "Snow","Stone","Star","Waterfall","Sound" }
                                                                        [Math.min(9, en.ninjaVillage - 1)];
                        send(ctx, "ninja: rank " + rn + ", village " + vn + ", rogue " + en.ninjaRogue);
                }
                send(ctx, "stamped loot entries: " + en.loot.size());
                send(ctx, "paused: " + en.paused);
                return 1;
        }

        private static int setPaused(CommandContext<CommandSourceStack> ctx, boolean paused) {
                SpawnerEntry en = require(ctx);
                if (en == null) return 0;
                en.paused = paused;
                ValdeNiaSavedData.get(ctx.getSource().m_81377_()).m_77762_();
                ok(ctx, (paused ? "paused" : "resumed") + " spawner '" + en.id + "'");
                return 1;
        }

        private static int triggerSpawner(CommandContext<CommandSourceStack> ctx) {
                SpawnerEntry en = require(ctx);
                if (en == null) return 0;
                String result = SpawnerManager.triggerNow(ctx.getSource().m_81377_(), en);
                ok(ctx, "trigger '" + en.id + "': " + result);
                return 1;
        }

        private static int tpSpawner(CommandContext<CommandSourceStack> ctx) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
                SpawnerEntry en = require(ctx);
                if (en == null) return 0;
                ServerPlayer p = ctx.getSource().m_81375_();
                var srv = ctx.getSource().m_81377_();
                net.minecraft.server.level.ServerLevel level = srv.m_129880_(en.dimension);
                // When the dimension is not loaded, an error is reported and the player is not
                // moved.
                if (level == null) {
                        ctx.getSource().m_81352_(net.minecraft.network.chat.Component.m_237113_("That dimension is not loaded."));
                        return 0;
                }
                // The entry's yaw is kept and the pitch is always 0.
                p.m_8999_(level, en.pos.f_82479_, en.pos.f_82480_, en.pos.f_82481_, en.yaw, 0);
                ok(ctx, "teleported to spawner '" + en.id + "'");
                return 1;
        }

        @FunctionalInterface
        private interface Mutator { void apply(SpawnerEntry e); }

        /**
         * Shared path for setters. The entry is resolved, the mutator runs, count is clamped, then
         * the saved data is touched and the change is confirmed. A missing id returns 0 before the
         * mutator runs.
         */
        private static int mutate(CommandContext<CommandSourceStack> ctx, Mutator m, String what) {
                SpawnerEntry en = require(ctx);
                if (en == null) return 0;
                m.apply(en);
                // This clamp runs after every mutator, so a count of 0 or below ends up as 1
                // before the data is saved.
                if (en.count < 1) en.count = 1;
                ValdeNiaSavedData.get(ctx.getSource().m_81377_()).m_77762_();
                ok(ctx, "'" + en.id + "': " + what);
                return 1;
        }

        /**
         * Add the HELD item to a spawner's stamped loot. chance is given in
         * percent (0..100); min/max are stored in ascending order.
         */
        private static int addSpawnerLoot(CommandContext<CommandSourceStack> ctx, int min, int max, boolean playerKillOnly)
                        throws com.mojang.brigadier.exceptions.CommandSyntaxException {
                SpawnerEntry en = require(ctx);
                if (en == null) return 0;
                ItemStack held = ctx.getSource().m_81375_().m_21205_();
                // An empty main hand is rejected before anything is added or saved.
                if (held.m_41619_()) {
                        ctx.getSource().m_81352_(net.minecraft.network.chat.Component
                                        .m_237113_("Hold the item to add in your main hand."));
                        return 0;
                }
                // The chance is given in percent and stored as a fraction, so 25 becomes 0.25. The
                // message multiplies it back by 100 for display.
                float chance = FloatArgumentType.getFloat(ctx, "chance") / 100.0F;
                en.loot.add(new com.valdenia.loot.LootEntry(held.m_41777_(), chance,
                                Math.min(min, max), Math.max(min, max), playerKillOnly));
                ValdeNiaSavedData.get(ctx.getSource().m_81377_()).m_77762_();
                ok(ctx, "added " + held.m_41786_().getString() + " @ " + chance * 100f
                                + "% to spawner '" + en.id + "' (" + en.loot.size() + " total)");
                return 1;
        }

        /**
         * Add an item given as an argument to a spawner's stamped loot — the
         * item-arg twin of {@link #addSpawnerLoot}'s held-item add, with the
         * same chance/count/playerKillOnly model.
         */
        private static int addSpawnerLootItem(CommandContext<CommandSourceStack> ctx, int min, int max,
                        boolean playerKillOnly)
                        throws com.mojang.brigadier.exceptions.CommandSyntaxException {
                SpawnerEntry en = require(ctx);
                if (en == null) return 0;
                net.minecraft.world.item.ItemStack stack =
                                net.minecraft.commands.arguments.item.ItemArgument
                                                .m_120963_(ctx, "item").m_120980_(1, false);
                float chance = FloatArgumentType.getFloat(ctx, "chance") / 100.0F;
                en.loot.add(new com.valdenia.loot.LootEntry(stack, chance,
                                Math.min(min, max), Math.max(min, max), playerKillOnly));
                ValdeNiaSavedData.get(ctx.getSource().m_81377_()).m_77762_();
                ok(ctx, "added " + stack.m_41786_().getString() + " @ " + chance * 100f
                                + "% to spawner '" + en.id + "' (" + en.loot.size() + " total)");
                return 1;
        }

        private static int listSpawnerLoot(CommandContext<CommandSourceStack> ctx) {
                SpawnerEntry en = require(ctx);
                if (en == null) return 0;
                if (en.loot.isEmpty()) {
                        ok(ctx, "spawner '" + en.id + "' has no stamped loot");
                        return 1;
                }
                send(ctx, "Stamped loot for '" + en.id + "':");
                // Indexes start at 0 and follow the stored order of the list.
                int i = 0;
                for (var l : en.loot)
                        send(ctx, "  " + (i++) + ": " + l.stack.m_41613_() + "x " + l.stack.m_41786_().getString()
                                        + "  " + l.chance * 100f + "%  count " + l.min + "-" + l.max
                                        + (l.playerKillOnly ? "  player-kill-only" : ""));
                return 1;
        }

        /**
         * Add the held item to an ENTITY TYPE's shared loot.
         * Same chance/count/playerKillOnly flags as spawner loot.
         */
        private static int addTypeLoot(CommandContext<CommandSourceStack> ctx, int min, int max, boolean playerKillOnly)
                        throws com.mojang.brigadier.exceptions.CommandSyntaxException {
                net.minecraft.resources.ResourceLocation type =
                                net.minecraft.commands.arguments.ResourceLocationArgument.m_107011_(ctx, "entity");
                // Unknown entity ids are rejected before any loot is stored under them.
                if (!net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.containsKey(type)) {
                        ctx.getSource().m_81352_(net.minecraft.network.chat.Component.m_237113_("Unknown entity type: " + type));
                        return 0;
                }
                ItemStack held = ctx.getSource().m_81375_().m_21205_();
                if (held.m_41619_()) {
                        ctx.getSource().m_81352_(net.minecraft.network.chat.Component
                                        .m_237113_("Hold the item to add in your main hand."));
                        return 0;
                }
                float chance = FloatArgumentType.getFloat(ctx, "chance") / 100.0f;
                ValdeNiaSavedData d = ValdeNiaSavedData.get(ctx.getSource().m_81377_());
                java.util.List<com.valdenia.loot.LootEntry> list = d.getTypeLoot(type);
                list.add(new com.valdenia.loot.LootEntry(
                                held.m_41777_(), chance, Math.min(min, max), Math.max(min, max), playerKillOnly));
                // The list is written back through setTypeLoot after the add. The new entry then
                // reaches the saved data whether or not getTypeLoot returned a live list.
                d.setTypeLoot(type, list);
                ok(ctx, "added " + held.m_41786_().getString() + " @ " + chance * 100f
                                + "% to ALL " + type + " (" + list.size() + " total)");
                return 1;
        }

        /**
         * Item-arg twin of {@link #addTypeLoot} — shared loot for an entity
         * type, with an item argument instead of the held one.
         */
        private static int addTypeLootItem(CommandContext<CommandSourceStack> ctx, int min, int max, boolean playerKillOnly)
                        throws com.mojang.brigadier.exceptions.CommandSyntaxException {
                net.minecraft.resources.ResourceLocation type =
                                net.minecraft.commands.arguments.ResourceLocationArgument.m_107011_(ctx, "entity");
                if (!net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.containsKey(type)) {
                        ctx.getSource().m_81352_(net.minecraft.network.chat.Component.m_237113_("Unknown entity type: " + type));
                        return 0;
                }
                net.minecraft.world.item.ItemStack stack =
                                net.minecraft.commands.arguments.item.ItemArgument
                                                .m_120963_(ctx, "item").m_120980_(1, false);
                float chance = FloatArgumentType.getFloat(ctx, "chance") / 100.0f;
                ValdeNiaSavedData d = ValdeNiaSavedData.get(ctx.getSource().m_81377_());
                java.util.List<com.valdenia.loot.LootEntry> list = d.getTypeLoot(type);
                list.add(new com.valdenia.loot.LootEntry(
                                stack, chance, Math.min(min, max), Math.max(min, max), playerKillOnly));
                d.setTypeLoot(type, list);
                ok(ctx, "added " + stack.m_41786_().getString() + " @ " + chance * 100f
                                + "% to ALL " + type + " (" + list.size() + " total)");
                return 1;
        }

        private static int listTypeLoot(CommandContext<CommandSourceStack> ctx) {
                // There is no registry check here, so loot stored under any id can be listed, even
                // when the id is not a registered type.
                net.minecraft.resources.ResourceLocation type =
                                net.minecraft.commands.arguments.ResourceLocationArgument.m_107011_(ctx, "entity");
                java.util.List<com.valdenia.loot.LootEntry> list =
                                ValdeNiaSavedData.get(ctx.getSource().m_81377_()).getTypeLoot(type);
                if (list.isEmpty()) {
                        ok(ctx, "no type-loot for " + type);
                        return 1;
                }
                send(ctx, "Type loot for " + type + ":");
                int i = 0;
                for (var l : list)
                        send(ctx, "  " + (i++) + ": " + l.stack.m_41613_() + "x " + l.stack.m_41786_().getString()
                                        + "  " + l.chance * 100f + "%  count " + l.min + "-" + l.max
                                        + (l.playerKillOnly ? "  player-kill-only" : ""));
                return 1;
        }

        private static int clearTypeLoot(CommandContext<CommandSourceStack> ctx) {
                // Clearing stores an empty list. It needs no registry check and succeeds even when
                // nothing was stored.
                net.minecraft.resources.ResourceLocation type =
                                net.minecraft.commands.arguments.ResourceLocationArgument.m_107011_(ctx, "entity");
                ValdeNiaSavedData.get(ctx.getSource().m_81377_())
                                .setTypeLoot(type, java.util.List.of());
                ok(ctx, "cleared type-loot for " + type);
                return 1;
        }

        private static int listLootTypes(CommandContext<CommandSourceStack> ctx) {
                java.util.Map<net.minecraft.resources.ResourceLocation, java.util.List<com.valdenia.loot.LootEntry>> all =
                                ValdeNiaSavedData.get(ctx.getSource().m_81377_()).getAllTypeLoot();
                if (all.isEmpty()) {
                        ok(ctx, "no entity types have custom loot");
                        return 1;
                }
                send(ctx, "Types with custom loot:");
                // Types are printed in whatever order the map iterates.
                all.forEach((t, l) -> send(ctx, "  " + t + " (" + l.size() + ")"));
                return 1;
        }

        /** Resolve {@code <id>} to its entry or report the miss. */
        private static SpawnerEntry require(CommandContext<CommandSourceStack> ctx) {
                String id = StringArgumentType.getString(ctx, "id");
                SpawnerEntry en = ValdeNiaSavedData.get(ctx.getSource().m_81377_()).getSpawner(id);
                if (en == null) ctx.getSource().m_81352_(Component.m_237113_("No spawner named '" + id + "'."));
                return en;
        }

        /**
         * Adds the [Boss Control] prefix for one-line confirmations. send leaves it off for
         * multi-line listings.
         */
        private static void ok(CommandContext<CommandSourceStack> ctx, String msg) {
                feedback(ctx.getSource(), Component.m_237113_("[Boss Control] " + msg));
        }

        private static void send(CommandContext<CommandSourceStack> ctx, String msg) {
                feedback(ctx.getSource(), Component.m_237113_(msg));
        }

        /**
         * The JutsuConfig counterpart of Mutator.
         */
        private interface JutsuMutator { void apply(JutsuConfig j); }
        @FunctionalInterface
        private interface LootAdder {
                int run(CommandContext<CommandSourceStack> c, int min, int max, boolean pko)
                                throws com.mojang.brigadier.exceptions.CommandSyntaxException;
        }
}
