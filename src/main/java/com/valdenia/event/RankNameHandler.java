package com.valdenia.event;

import com.valdenia.ValdeNia;
import com.valdenia.net.ModNet;
import com.valdenia.net.RankNamePacket;
import com.valdenia.rank.RankDisplay;
import com.valdenia.rank.RankTeams;
import com.valdenia.rank.TabInfo;
import com.valdenia.ryo.RyoFeatures;

import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "valdenia")
public final class RankNameHandler {

    private RankNameHandler() {}

    // --- cache the final formatted name (runs last, after every other formatter) ---
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onNameFormat(PlayerEvent.NameFormat e) {
        // Runs at LOWEST priority so the cached name carries every other listener's changes. While
        // rank display is off nothing is cached, and existing entries stay until the player logs
        // out.
        if (!RankDisplay.enabled()) return;
        Component name = e.getDisplayname();
        if (name != null) RankDisplay.NAMES.put(e.getEntity().m_20148_(), name.m_6881_());
    }

    /** Tab list name: cached rank name (or fallback) plus the optional stats suffix. */
    @SubscribeEvent
    public static void onTabName(PlayerEvent.TabListNameFormat e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;

        // Fallback order: the cached rank name (only while ranks are enabled), then the event's
        // current name, then the player's own m_7755_ value.
        Component base = null;
        if (RankDisplay.enabled()) base = RankDisplay.NAMES.get(sp.m_20148_());

        if (base == null) base = e.getDisplayName();
        if (base == null) base = sp.m_7755_();

        MutableComponent stats = TabInfo.suffixComponentFor(sp);
        // With no stats suffix and ranks disabled the event is left unchanged.
        if (stats == null) {
            if (RankDisplay.enabled()) e.setDisplayName(base);
            return; // no suffix and ranks hidden → untouched vanilla default
        }
        // Base and suffix are joined by one space, so base "A" and suffix "B" show as "A B".
        e.setDisplayName(base.m_6881_().m_7220_(Component.m_237113_(" ")).m_7220_(stats));
    }

    /** Resend THIS player's tab entry immediately */
    public static void refreshTab(MinecraftServer server, ServerPlayer sp) {
        if (server == null || sp == null) return;
        // Any failure is only logged at debug level, so callers never see an exception from this
        // method.
        try {
            sp.refreshTabListName(); // vanilla resend
            server.m_6846_().m_11268_(new ClientboundPlayerInfoUpdatePacket(
                    EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME),
                    List.of(sp)));
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Tab refresh failed for {}: {}", sp.m_36316_().getName(), t.toString());
        }
    }

    // --- on login: build the joining player's names, send them everyone's rank names, announce theirs ---
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!RankDisplay.enabled()) return;
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        var server = sp.f_8924_;
        // deferred to the server thread's task queue
        server.execute(() -> {
            sp.refreshDisplayName();
            sp.m_5446_();
            RankTeams.sync(sp);
            // Sends every cached name, the joiner's own included, only to the joiner. Players with
            // no cached name are skipped.
            for (ServerPlayer other : server.m_6846_().m_11314_()) {
                Component c = RankDisplay.NAMES.get(other.m_20148_());
                if (c != null) ModNet.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                        new RankNamePacket(other.m_20148_(), c));
            }
            broadcast(server, sp);
        });
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Cleanup runs even while rank display is off, so no cached name outlives a session.
        RankDisplay.NAMES.remove(e.getEntity().m_20148_());
        RyoFeatures.forget(e.getEntity().m_20148_());
    }

    // Every 100 ticks rebuild each player's display name and push it to clients when it changed.
    private static int tick = 0;
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !RankDisplay.enabled()) return;
        if (++tick < 100) return;
        tick = 0;
        var server = e.getServer();
        if (server == null) return;
        // Order is refreshed once per pass, before any per-player sync.
        RankTeams.refreshOrder();
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            Component before = RankDisplay.NAMES.get(sp.m_20148_());
            sp.refreshDisplayName();   // Vanilla builds the name
            sp.m_5446_();
            Component after = RankDisplay.NAMES.get(sp.m_20148_());
            // Only a non-null name that differs from the previous one is broadcast. RankTeams.sync
            // still runs for every player.
            if (after != null && !Objects.equals(after, before)) broadcast(server, sp);
            RankTeams.sync(sp); // each player's current rank "team";
        }
    }

    /**
     * The mod packet is sent to all clients only when a name is cached. The UPDATE_DISPLAY_NAME
     * info update is always sent.
     */
    private static void broadcast(MinecraftServer server, ServerPlayer sp) {
        Component c = RankDisplay.NAMES.get(sp.m_20148_());
        if (c != null)
            ModNet.CHANNEL.send(PacketDistributor.ALL.noArg(),
                    new RankNamePacket(sp.m_20148_(), c));
        // The info update carries the tab-list name, so that name is rebuilt first.
        refreshTab(server, sp);
    }
}
