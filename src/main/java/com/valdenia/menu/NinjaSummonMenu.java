package com.valdenia.menu;

import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.data.SpawnerEntry;
import com.valdenia.item.NinjaSummonerItem;
import com.valdenia.ninja.NinjaSummoner;
import com.valdenia.registry.ModMenus;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Settings GUI for the {@link NinjaSummonerItem}. The wand's current settings
 * are pushed to the client in the open-screen packet via {@link #writeOpen},
 * and the server commits changes back into the wand's NBT when a button is
 * clicked. The two action buttons:
 *
 * <ul>
 *   <li>{@link #BTN_SPAWN_HERE}      — one-shot summon at the look target.</li>
 *   <li>{@link #BTN_MAKE_SPAWNPOINT} — create a FIXED_INTERVAL spawner at the
 *       look target from rank/village/rogue/count/interval/health.</li>
 * </ul>
 *
 * Wire format when opened (offset fields use 0 = "unset"):
 *   byte    rank         (+1)
 *   varint  village      (+1)
 *   varint  count
 *   bool    rogue
 *   bool    hostile
 *   varint  intervalMin
 *   varint  health       (+1; 0 → -1 = keep rolled HP)
 */
public class NinjaSummonMenu extends AbstractContainerMenu {

    /** Selector cycles over these counts. */
    public static final int[] COUNT_STEPS = { 1, 2, 3, 4, 5, 8, 10, 16, 32 };
    /** Auto-spawn interval options (minutes). */
    public static final int[] INTERVAL_STEPS = { 1, 2, 3, 5, 10, 15, 20, 30, 45, 60 };

    /**
     * Action ids 1..2 and setting ids 10..14 sit below BASE_SET_RANK, so they never fall inside
     * the rank or health ranges.
     */
    public static final int BTN_SPAWN_HERE      = 1;
    public static final int BTN_MAKE_SPAWNPOINT = 2;

    /** Click ids for the individual setting buttons. */
    public static final int BTN_CYCLE_VILLAGE   = 10;
    public static final int BTN_CYCLE_COUNT     = 11;
    public static final int BTN_TOGGLE_ROGUE    = 12;
    public static final int BTN_TOGGLE_HOSTILE  = 13;
    public static final int BTN_CYCLE_INTERVAL  = 14;
    /** Base offset for explicit rank set via clickMenuButton(101 + rank); 100 clears it. */
    public static final int BASE_SET_RANK       = 100;
    /** Base offset for explicit HP set via clickMenuButton(1000000 + hp); 0 clears it. */
    public static final int BASE_SET_HEALTH     = 1_000_000;

    private final Player player;

    /**
     * The fields below are the draft. Each setting click writes all of them to the held wand at
     * once.
     */
    public int rank;         // -1..8 (-1 = not yet picked)
    public int village;      // -1..VILLAGES.length, cycled by BTN_CYCLE_VILLAGE
    public int count;        // 1..32
    public boolean rogue;
    public boolean hostile;
    public int intervalMin = 5;
    /** Explicit HP -- {@code -1} means "keep the ninja's rolled HP". */
    public int health = -1;

    /** Opening on the client (decodes the fields written by {@link #writeOpen}). */
    public static NinjaSummonMenu fromNetwork(int id, Inventory inv, FriendlyByteBuf buf) {
        NinjaSummonMenu menu = new NinjaSummonMenu(id, inv);
        // Undoes the +1 offsets from writeOpen. A stored 0 comes back as -1.
        menu.rank       = buf.readByte()                 - 1;
        menu.village    = buf.m_130242_()                - 1;
        menu.count      = buf.m_130242_();
        menu.rogue      = buf.readBoolean();
        menu.hostile    = buf.readBoolean();
        menu.intervalMin= buf.m_130242_();
        // A stored 0 decodes as -1, meaning the rolled HP is kept.
        menu.health     = buf.m_130242_()                - 1;
        return menu;
    }

    public NinjaSummonMenu(int id, Inventory inv) {
        super(ModMenus.NINJA_SUMMON.get(), id);
        this.player = inv.f_35978_;
        this.rank = -1;
        this.village = -1;
        this.count = 1;
    }

    /** Writes the wand's settings into the open-screen packet. */
    public static void writeOpen(FriendlyByteBuf buf, ItemStack wand) {
        int[] settings = NinjaSummonerItem.readSettings(wand);
        // rank is -1..8, so rank+1 is 0..9 and fits the byte.
        buf.writeByte(settings[0] + 1);
        buf.m_130130_(settings[1] + 1);
        // count and interval are forced to at least 1 on the way out, so the client never sees 0.
        buf.m_130130_(Math.max(1, settings[2]));
        buf.writeBoolean(settings[3] != 0);
        buf.writeBoolean(settings[4] != 0);
        buf.m_130130_(Math.max(1, settings[5]));
        // Any stored health of -1 or lower is sent as 0, so it reads back as -1.
        buf.m_130130_(Math.max(0, settings[6] + 1));
    }

    /** Protocol commands piped through {@link #m_6366_}. */
    @Override
    public boolean m_6366_(Player player, int buttonId) {
        if (player.m_9236_().f_46443_) return true;
        if (!player.m_20310_(2)) return false;

        // Rank selection: 100..109
        if (buttonId >= BASE_SET_RANK && buttonId <= BASE_SET_RANK + 9) {
            // 100 gives rank -1 (cleared), 101 gives rank 0, and 109 gives rank 8.
            this.rank = buttonId - BASE_SET_RANK - 1;
            persistSettings();
            return true;
        }

        // Explicit HP: 1000000..1999999; offset 0 == "keep rolled HP",
        // non-zero values set a fixed HP.
        if (buttonId >= BASE_SET_HEALTH && buttonId < BASE_SET_HEALTH + 1_000_000) {
            // Example: 1,000,250 sets 250 HP. 1,000,000 clears it back to -1.
            int hp = buttonId - BASE_SET_HEALTH;
            this.health = hp <= 0 ? -1 : hp;
            persistSettings();
            return true;
        }

        switch (buttonId) {
            case BTN_SPAWN_HERE -> { doSpawnHere(); return true; }
            case BTN_MAKE_SPAWNPOINT -> { doMakeSpawnPoint(); return true; }
            case BTN_CYCLE_VILLAGE -> {
                // Cycles -1, 0, 1, ..., VILLAGES.length, then back to -1. VILLAGES.length itself
                // is a reachable value.
                this.village = village < 0 ? 0 : village >= NinjaSummoner.VILLAGES.length ? -1 : village + 1;
                persistSettings();
                return true;
            }
            case BTN_CYCLE_COUNT -> {
                int idx = 0;
                // A count not in COUNT_STEPS leaves idx at 0, so the next click jumps to 2.
                // Example: 7 becomes 2, and 32 wraps to 1.
                for (int i = 0; i < COUNT_STEPS.length; i++) if (COUNT_STEPS[i] == count) idx = i;
                this.count = COUNT_STEPS[(idx + 1) % COUNT_STEPS.length];
                persistSettings();
                return true;
            }
            case BTN_TOGGLE_ROGUE -> { this.rogue = !rogue; persistSettings(); return true; }
            case BTN_TOGGLE_HOSTILE -> { this.hostile = !hostile; persistSettings(); return true; }
            case BTN_CYCLE_INTERVAL -> {
                int idx = 0;
                // The same rule applies here: an unlisted interval goes to 2, and 60 wraps to 1.
                for (int i = 0; i < INTERVAL_STEPS.length; i++) if (INTERVAL_STEPS[i] == intervalMin) idx = i;
                this.intervalMin = INTERVAL_STEPS[(idx + 1) % INTERVAL_STEPS.length];
                persistSettings();
                return true;
            }
            default -> { return false; }
        }
    }

    /** Commit the current GUI draft back into the wand's NBT. */
    private void persistSettings() {
        // With no summoner wand in either hand, the change stays in this menu only.
        ItemStack wand = wandInHand(player);
        if (wand != null) {
            NinjaSummonerItem.writeSettings(wand, rank, village, count, rogue, hostile, intervalMin, health);
        }
    }

    /** Sample where the player is looking: a block surface, else 3 blocks ahead at foot level. */
    private Vec3 lookTarget(double reach, boolean forSpawnPoint) {
        Vec3 eye = player.m_20299_(1f);
        Vec3 dir = player.m_20252_(1f);
        Vec3 end = eye.m_82549_(dir.m_82490_(reach));
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(eye, end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // Steps one block out from the hit face, so the result is the free block in front of
            // the surface. It is centred on x/z, with y at the block's bottom.
            BlockPos bp = hit.m_82425_().m_121945_(hit.m_82434_());
            return new Vec3(bp.m_123341_() + 0.5, bp.m_123342_(), bp.m_123343_() + 0.5);
        }
        // The fallback uses only the x/z parts of the look vector, so the offset shrinks as the
        // view tilts. At a 45° pitch it is about 2.1 blocks.
        Vec3 ahead = player.m_20182_().m_82520_(dir.f_82479_ * 3.0, 0.0, dir.f_82481_ * 3.0);
        return new Vec3(ahead.f_82479_, player.m_20186_(), ahead.f_82481_);
    }

    private void doSpawnHere() {
        if (!(player instanceof ServerPlayer sp)) return;
        if (!NinjaSummoner.ninjaTypeExists()) {
            sp.m_5661_(msg("NinshuOrigins is not installed - can't summon ninjas.",
                    ChatFormatting.RED), true);
            return;
        }
        Vec3 pos = lookTarget(24.0, false);
        // When hostile is set, the summoned ninjas are aimed at the summoning player.
        LivingEntity target = hostile ? sp : null;
        List<Entity> spawned = NinjaSummoner.spawn(
                sp.m_284548_(), pos, sp.m_146908_(), rank, village, count,
                rogue, true, health, target);
        sp.m_5661_(msg("Summoned " + spawned.size() + " x rank "
                + NinjaSummoner.rankName(rank) + " ninja ("
                + NinjaSummoner.villageName(village) + ")"
                + (health > 0 ? ", " + health + " HP" : "")
                + (rogue ? ", rogue" : "")
                + (hostile ? ", hostile to you" : "")
                + " at " + (int) pos.f_82479_ + " " + (int) pos.f_82480_ + " " + (int) pos.f_82481_,
                ChatFormatting.GREEN), false);
    }

    private void doMakeSpawnPoint() {
        if (!(player instanceof ServerPlayer sp)) return;
        Vec3 v = lookTarget(24.0, true);
        BlockPos bp = BlockPos.m_274446_(v);
        // The id comes from the block coordinates, e.g. (10, 64, -3) gives "ninja_10_64_-3". Two
        // spawn points in the same block would share an id, hence the check below.
        String id = "ninja_" + bp.m_123341_() + "_" + bp.m_123342_() + "_" + bp.m_123343_();
        ValdeNiaSavedData data = ValdeNiaSavedData.get(sp.f_8924_);
        if (data.getSpawner(id) != null) {
            sp.m_5661_(msg("A spawn point already exists here (id '" + id
                    + "'). Tune it with /valdenia spawner set " + id + " ...",
                    ChatFormatting.YELLOW), false);
            return;
        }
        int mins = Math.max(1, intervalMin);
        // The interval is in ticks at 20 per second, so 5 minutes gives 6000. The long literal
        // keeps the product a long.
        SpawnerEntry e = new SpawnerEntry(id, NinjaSummoner.NINJA_ID,
                sp.m_284548_().m_46472_(), v, 20L * 60 * mins);
        e.mode = SpawnerEntry.Mode.FIXED_INTERVAL;
        // The spawner clamps count again, so it never stores a count below 1.
        e.count = Math.max(1, count);
        e.announce = false;
        e.ninjaRank     = rank;
        e.ninjaVillage  = village;
        e.ninjaRogue    = rogue;
        e.health        = health;
        e.yaw = sp.m_146908_();
        data.putSpawner(e);
        sp.m_5661_(msg("Created ninja spawn point '" + id + "': rank "
                + NinjaSummoner.rankName(rank) + " (" + NinjaSummoner.villageName(village) + ")"
                + (health > 0 ? ", " + health + " HP" : "")
                + ", keep " + e.count + " alive, every " + mins + " min. Tune: /valdenia spawner set "
                + id + " interval|count|mode|ninjarank|ninjavillage|ninjahealth ...  Remove: /valdenia spawner remove " + id,
                ChatFormatting.AQUA), false);
    }

    private static ItemStack wandInHand(Player player) {
        if (player.m_21205_().m_41720_() instanceof NinjaSummonerItem)  return player.m_21205_();
        if (player.m_21206_().m_41720_() instanceof NinjaSummonerItem)   return player.m_21206_();
        return null;
    }

    private static Component msg(String text, ChatFormatting colour) {
        return Component.m_237113_("[Boss Control] ")
                .m_130940_(ChatFormatting.DARK_AQUA)
                .m_7220_(Component.m_237113_(text).m_130940_(colour));
    }

    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
    /**
     * The menu stays open only while m_6084_() holds and a summoner wand is in either hand.
     */
    @Override public boolean m_6875_(Player player) {
        return player.m_6084_() && wandInHand(player) != null;
    }
}
