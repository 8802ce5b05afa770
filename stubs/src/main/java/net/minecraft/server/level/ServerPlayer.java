// Stand-in for Minecraft's ServerPlayer: a plain host class for running the mod here, not the real one.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_; // server
    public final ServerGamePacketListenerImpl f_8906_; // connection
    /** Every message this player received, as printed without the "[Name]" prefix ("text", "[actionbar] text" ...). */
    public final List<String> received = new ArrayList<>();
    private int permissionLevel;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private float respawnAngle;
    private boolean respawnForced, disconnected;
    public int f_8940_; // containerCounter
    private Component tabListDisplayName;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    @Override public MinecraftServer m_20194_() { return f_8924_; }

    // --- permissions ---
    /** Host setter: the op level (0-4). */
    public void setPermissionLevel(int level) { permissionLevel = level; }
    @Override public boolean m_20310_(int level) { return permissionLevel >= level; }

    // --- messages ---
    /** Host: records and prints one thing this player received; channel null for chat, else "actionbar", "title" ... */
    public void hostReceive(String channel, String text) {
        String name = m_36316_().getName();
        received.add(channel == null ? text : "[" + channel + "] " + text);
        System.out.println(channel == null ? "[" + name + "] " + text : "[" + name + " " + channel + "] " + text);
    }

    /**
     * In this stub the text reaches the player's log directly. In the game, sendSystemMessage
     * sends a ClientboundSystemChatPacket through the connection, so here it never shows up in
     * f_8906_'s sent list. The same holds for the sound in m_6330_.
     */
    @Override public void m_213846_(Component message) { hostReceive(null, message.getString()); }
    @Override public void m_5661_(Component message, boolean actionBar) { hostReceive(actionBar ? "actionbar" : null, message.getString()); }
    @Override public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        hostReceive("sound", String.valueOf(sound.m_11660_()));
    }

    // --- menus ---
    /** nextContainerCounter: the id of the next menu opened for this player. */
    public void m_9217_() { f_8940_ = f_8940_ % 100 + 1; }

    @Override
    public void m_6915_() {
        if (f_8906_ != null && f_36096_ != f_36095_) {
            f_36096_.m_6877_(this);
        }
        super.m_6915_();
    }

    // --- position ---
    /** teleportTo another (or the same) level. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        if (level != m_9236_()) {
            m_9236_().hostRemove(this);
            hostSetLevel(level);
            level.hostAdd(this);
        }
        m_7678_(x, y, z, yaw, pitch);
    }

    public BlockPos m_8961_() { return respawnPosition; }
    public ResourceKey<Level> m_8963_() { return respawnDimension; }
    public float m_8962_() { return respawnAngle; }
    /**
     * The sendMessage flag is ignored in this stub. In the game, passing true with a new non-null
     * position also tells the player that the spawn point was set.
     */
    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        respawnDimension = pos == null ? Level.f_46428_ : dimension;
        respawnPosition = pos;
        respawnAngle = angle;
        respawnForced = forced;
    }

    // --- connection and tab list ---
    public boolean m_9232_() { return disconnected; }
    public void m_9230_() { disconnected = true; } // disconnect

    /**
     * This stub only stores the name the event returns. Forge also broadcasts a display-name
     * update packet to every player when the name changes, so no packet reaches any connection
     * here.
     */
    public void refreshTabListName() {
        PlayerEvent.TabListNameFormat event = new PlayerEvent.TabListNameFormat(this);
        MinecraftForge.EVENT_BUS.post(event);
        tabListDisplayName = event.getDisplayName();
    }

    public Component m_8957_() { return tabListDisplayName; } // getTabListDisplayName

    // --- stats ---
    public ServerStatsCounter m_8951_() { return stats; }
    public void m_6278_(Stat<?> stat, int amount) { stats.m_13023_(this, stat, amount); } // awardStat

    @Override
    public void m_8119_() {
        // Only play_time is awarded each tick in this stub, while the game's player tick also
        // counts other time stats.
        super.m_8119_();
        m_6278_(Stats.f_12988_.m_12902_(Stats.f_144255_), 1);
    }

    @Override
    protected void hostAwardKill(LivingEntity victim) {
        m_6278_(Stats.f_12988_.m_12902_(victim instanceof Player ? Stats.f_12938_ : Stats.f_12936_), 1);
    }

    @Override
    public void m_6667_(DamageSource source) {
        boolean wasDead = hostIsDead();
        super.m_6667_(source);
        if (wasDead || !hostIsDead()) return;
        m_6278_(Stats.f_12988_.m_12902_(Stats.f_12935_), 1);
        if (f_8924_.m_129900_().m_46207_(GameRules.f_46142_)) {
            LivingEntity killer = m_21232_();
            // This stub builds one of two fixed English texts. In the game, the death message
            // comes from the combat tracker and depends on the damage type.
            String text = killer != null
                    ? m_36316_().getName() + " was slain by " + killer.m_5446_().getString()
                    : m_36316_().getName() + " died";
            f_8924_.m_6846_().m_240416_(Component.m_237113_(text), false);
        }
    }

    // --- player file ---
    /** Host: the player file (uuid, name, position, dimension, health, inventory, persistent data, stats ...). */
    public CompoundTag saveHost(CompoundTag tag) {
        m_20240_(tag);
        tag.m_128359_("Name", m_36316_().getName());
        tag.m_128359_("Dimension", m_9236_().m_46472_().m_135782_().toString());
        if (respawnPosition != null) {
            tag.m_128405_("SpawnX", respawnPosition.m_123341_());
            tag.m_128405_("SpawnY", respawnPosition.m_123342_());
            tag.m_128405_("SpawnZ", respawnPosition.m_123343_());
            tag.m_128359_("SpawnDimension", respawnDimension.m_135782_().toString());
            tag.m_128350_("SpawnAngle", respawnAngle);
            tag.m_128379_("SpawnForced", respawnForced);
        }
        tag.m_128365_("Stats", stats.hostSave());
        return tag;
    }

    /** Host: reads a tag written by saveHost. The level is chosen by the server from the "Dimension" key. */
    public void loadHost(CompoundTag tag) {
        m_20258_(tag);
        if (tag.m_128441_("SpawnX")) {
            respawnPosition = new BlockPos(tag.m_128451_("SpawnX"), tag.m_128451_("SpawnY"), tag.m_128451_("SpawnZ"));
            respawnDimension = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(tag.m_128461_("SpawnDimension")));
            respawnAngle = tag.m_128457_("SpawnAngle");
            respawnForced = tag.m_128471_("SpawnForced");
        }
        stats.hostLoad(tag.m_128469_("Stats"));
        if (m_21223_() <= 0) hostResurrect(); // logged out while dead: back with full health
    }
}
