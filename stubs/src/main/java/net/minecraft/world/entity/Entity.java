// Stand-in for Minecraft's Entity: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds position, rotation, flags, tags and removal state as plain fields; ticking, saving and
 * removal do much less than the game's Entity, as noted below.
 */
public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    public int f_19797_; // tickCount
    private final Set<String> tags = new LinkedHashSet<>();
    private Component customName;
    private boolean customNameVisible, glowing, noGravity, silent, invulnerable, shiftKeyDown;
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    protected Entity vehicle;
    protected final List<Entity> passengers = new ArrayList<>();
    protected final RandomSource random = RandomSource.m_216327_();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    /** Host: moves the entity into another level object (dimension change). */
    public void hostSetLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    public RandomSource m_217043_() { return random; }

    // --- position and rotation ---
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public ChunkPos m_146902_() { return new ChunkPos(((int) Math.floor(x)) >> 4, ((int) Math.floor(z)) >> 4); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        yRot = yaw;
        xRot = pitch;
    }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yaw) { yRot = yaw; }
    public void m_146926_(float pitch) { xRot = pitch; }

    public float hostWidth() { return type == null ? 0.6f : type.width; }
    public float hostHeight() { return type == null ? 1.8f : type.height; }
    public float m_20192_() { return hostHeight() * 0.85f; } // eye height
    public AABB m_20191_() {
        double w = hostWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + hostHeight(), z + w);
    }
    public double m_20188_() { return y + m_20192_(); } // getEyeY
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    /**
     * The partial tick is ignored, so this gives the current eye position, whereas the game
     * interpolates between the previous and current positions.
     */
    public Vec3 m_20299_(float partial) { return m_146892_(); }
    public Vec3 m_20154_() { return m_20252_(1.0f); }
    public Vec3 m_20252_(float partial) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double cy = Math.cos(yaw), sy = Math.sin(yaw), cp = Math.cos(pitch), sp = Math.sin(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    // --- tags, names, flags ---
    public void m_6593_(Component name) { customName = name; }
    public boolean m_8077_() { return customName != null; }
    public void m_20340_(boolean visible) { customNameVisible = visible; }
    protected Component typeName() { return type == null ? Component.m_237113_("entity") : type.m_20676_(); }
    public Component m_7755_() { return customName != null ? customName : typeName(); }
    public Component m_5446_() { return m_7755_(); }
    public String m_6302_() { return uuid.toString(); }
    public void m_146915_(boolean glow) { glowing = glow; }
    public boolean m_146886_() { return glowing; }
    public void m_20242_(boolean v) { noGravity = v; }
    public void m_20225_(boolean v) { silent = v; }
    public void m_20331_(boolean v) { invulnerable = v; }
    public boolean m_20147_() { return invulnerable; }
    public void m_20260_(boolean v) { shiftKeyDown = v; } // host setter: sneaking
    public boolean m_6144_() { return shiftKeyDown; }
    public boolean m_20310_(int level) { return false; }
    public void m_213846_(Component message) { }
    public boolean m_20159_() { return vehicle != null; }
    public boolean m_20160_() { return !passengers.isEmpty(); }

    /** Forge's per-entity data, saved under "ForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // --- life cycle ---
    public boolean m_6084_() { return removalReason == null; }
    public boolean m_213877_() { return removalReason != null; }
    /**
     * Only the first reason is recorded; unlike the game, riders and passengers are not dismounted
     * and the level is not told the entity left.
     */
    public void m_142467_(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void m_146870_() { m_142467_(RemovalReason.DISCARDED); }
    /** Host: clears the removed state (a player coming back through respawn or login). */
    public void hostRevive() { removalReason = null; }

    /** Called by the level once per tick. */
    public void m_8119_() { f_19797_++; }

    // --- saving ---
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128362_("UUID", uuid);
        // Position and rotation go under PosX/PosY/PosZ, Yaw and Pitch, where the game writes Pos
        // and Rotation lists and also Motion, so the layout differs from the game's.
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        // The name is stored as plain text, whereas the game stores a serialized component.
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        tag.m_128379_("CustomNameVisible", customNameVisible);
        tag.m_128379_("Glowing", glowing);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Silent", silent);
        tag.m_128379_("Invulnerable", invulnerable);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.m_129297_(t));
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("PosX")) m_6034_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        if (tag.m_128441_("Yaw")) yRot = tag.m_128457_("Yaw");
        if (tag.m_128441_("Pitch")) xRot = tag.m_128457_("Pitch");
        customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        glowing = tag.m_128471_("Glowing");
        noGravity = tag.m_128471_("NoGravity");
        silent = tag.m_128471_("Silent");
        invulnerable = tag.m_128471_("Invulnerable");
        tags.clear();
        ListTag list = tag.m_128437_("Tags", 8);
        for (int i = 0; i < list.size(); i++) tags.add(list.m_128778_(i));
        persistentData = tag.m_128441_("ForgeData") ? tag.m_128469_("ForgeData").m_6426_() : null;
        m_7378_(tag);
    }

    /** Subclass hook: write extra state (called by m_20240_). */
    protected void m_7380_(CompoundTag tag) { }
    /** Subclass hook: read extra state (called by m_20258_). */
    protected void m_7378_(CompoundTag tag) { }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "#" + id + "[" + m_7755_().getString() + " @ "
                + String.format("%.1f, %.1f, %.1f", x, y, z) + "]";
    }
}
