/*
 * Announces to a player, with a title, chat lines and a sound, when their clan or village as
 * reported by TabInfo changes. tick() polls the online players every CHECK_TICKS calls and
 * compares each against the last pair seen in LAST. LAST is keyed by UUID and pruned of players no
 * longer online, and forget() drops an entry sooner. Both announcements use title() for the
 * on-screen part, and save() and load() carry the enabled flag.
 */
package com.valdenia.ninshu;

import com.valdenia.rank.TabInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class ClanWatch {
    public static volatile boolean enabled = true;

    private static final int CHECK_TICKS = 20;

    /**
     * Record equality compares both strings, null included, so a change to either one is seen.
     */
    private record Known(String clan, String village) {
    }

    private static final Map<UUID, Known> LAST = new HashMap<>();
    private static int timer = 0;

    private ClanWatch() {
    }

    public static void forget(UUID id) {
        LAST.remove(id);
    }

    public static void tick(MinecraftServer server) {
        if (server == null || !enabled) return;
        if (++timer < CHECK_TICKS) return;
        timer = 0;
        // Skips the sweep when ProficiencyBridge reports it is not available; the timer has
        // already been reset by then.
        if (!ProficiencyBridge.available()) return;

        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            String clan = TabInfo.clanOf(sp);
            String village = TabInfo.villageOf(sp);
            Known now = new Known(clan, village);

            // put stores the new pair and hands back the old one. A first sighting only records,
            // so a joining player, or any player after LAST is emptied, gets no announcement.
            Known before = LAST.put(sp.m_20148_(), now);
            if (before == null || now.equals(before)) continue;

            // Changes to null are recorded but not announced. A clan change wins over a village
            // change in the same sweep: when both change, only the clan announcement runs, and it
            // names the village too.
            boolean clanChanged = !Objects.equals(before.clan(), clan) && clan != null;
            boolean villageChanged = !Objects.equals(before.village(), village) && village != null;

            if (clanChanged) {
                announceClan(sp, clan, village);
            } else if (villageChanged) {
                announceVillage(sp, village);
            }
        }

        // Drops entries for players no longer online, so LAST holds only online players after each
        // sweep.
        LAST.keySet().removeIf(id -> server.m_6846_().m_11259_(id) == null);
    }

    private static void announceClan(ServerPlayer sp, String clan, String village) {
        // With no village, the subtitle falls back to a plain line instead of naming one.
        title(sp, Component.m_237113_(clan + " Clan")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE),
                village == null
                        ? Component.m_237113_("This is your clan").m_130940_(ChatFormatting.GRAY)
                        : Component.m_237113_("of the " + village).m_130940_(ChatFormatting.YELLOW));

        sp.m_213846_(Component.m_237113_("You are now ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(clan)
                        .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(village == null ? "."
                                : " of the " + village + ".")
                        .m_130940_(ChatFormatting.GRAY)));
        sp.m_213846_(Component.m_237113_("Your clan release item is what its abilities "
                        + "are used from - hold it and right click.")
                .m_130940_(ChatFormatting.DARK_GRAY));
        sp.m_213846_(Component.m_237113_("Check any time with /clan.")
                .m_130940_(ChatFormatting.DARK_GRAY));

        sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_12275_,
                SoundSource.PLAYERS, 0.6f, 1.4f);
    }

    private static void announceVillage(ServerPlayer sp, String village) {
        title(sp, Component.m_237113_(village)
                        .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD),
                Component.m_237113_("This is your village now").m_130940_(ChatFormatting.GRAY));

        sp.m_213846_(Component.m_237113_("You belong to the ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(village)
                        .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(".").m_130940_(ChatFormatting.GRAY)));
        sp.m_213846_(Component.m_237113_("It is beside your name in the tab list, and "
                        + "/clan shows it any time.")
                .m_130940_(ChatFormatting.DARK_GRAY));
        // Lowercased with Locale.ROOT so the warp name does not depend on the server's default
        // locale. village is non-null here because villageChanged requires it.
        sp.m_213846_(Component.m_237113_("Your village warp is /warp "
                        + village.toLowerCase(Locale.ROOT) + ", and it is where "
                        + "you respawn.").m_130940_(ChatFormatting.DARK_GRAY));

        sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_12275_,
                SoundSource.PLAYERS, 0.6f, 1.2f);
    }

    private static void title(ServerPlayer sp, Component main, Component sub) {
        // Fade-in, stay and fade-out are 10, 60 and 20 ticks. The subtitle is sent before the
        // title text so it is already set when the title appears.
        sp.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
        sp.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(sub));
        sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(main));
    }

    public static CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128379_("On", enabled);
        return t;
    }

    public static void load(CompoundTag t) {
        if (t.m_128456_()) return;
        // A missing On key turns the watch on; an empty tag leaves enabled unchanged.
        enabled = !t.m_128441_("On") || t.m_128471_("On");
    }
}
