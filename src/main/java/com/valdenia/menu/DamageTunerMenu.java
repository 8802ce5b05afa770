/*
 * Lets an operator scale mob damage through button ids. The server constructor and writeOpen take
 * a snapshot of the target's values from BossDamage, and fromNetwork rebuilds them on the client
 * in the same field order. The click handler decodes each id into a reset, a type-wide multiplier
 * or a single-mob multiplier, writes it to BossDamage and mirrors the result in the public fields.
 * Only the player who opened the menu, and only with permission level 2, keeps it valid.
 */
package com.valdenia.menu;

import com.valdenia.boss.BossDamage;
import com.valdenia.data.ValdeNiaSavedData;
import com.valdenia.registry.ModMenus;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Menu opened by the Damage Tuner item (the damage values live in
 * {@link com.valdenia.boss.BossDamage}). Its buttons scale the damage of a whole mob type or of
 * this one mob, or reset both back to normal.
 */
public class DamageTunerMenu extends AbstractContainerMenu {

    /**
     * Button ids encode a multiplier in hundredths above a base, so 1_000_150 sets the whole type
     * to 1.5x. The two bases sit 2_000_000 apart, so their ranges never overlap.
     */
    public static final int BASE_TYPE = 1_000_000;   // scale this whole type, hundredths = id - base
    public static final int BASE_ONE = 3_000_000;     // scale THIS one only
    public static final int BTN_CLEAR = 1;            // reset the type and this mob back to normal

    /**
     * With this span, BASE_TYPE accepts ids from 1_000_000 to 1_100_000 inclusive, which covers
     * 0.00x through 1000.00x.
     */
    private static final int MAX_HUNDREDTHS = 100_000;   // encoding range per base (gives scales up to 1000.00x with 2-dp precision)

    private final Player player;
    /**
     * These fields are a snapshot of the target for display, and the click handler updates them
     * after each change.
     */
    public int entityId;
    public String typeName = "";
    public double typeValue = 1.0;
    public double entityValue = 1.0;
    public boolean hasEntityValue = false;

    /** Client factory. */
    public DamageTunerMenu(int id, Inventory inv) {
        super(ModMenus.DAMAGE_TUNER.get(), id);
        this.player = inv.f_35978_;
    }

    /** Server factory. */
    public DamageTunerMenu(int id, Inventory inv, Entity target) {
        this(id, inv);
        this.entityId = target.m_19879_();
        this.typeName = BossDamage.nameOfType(target);
        this.typeValue = BossDamage.typeValue(target);
        this.entityValue = BossDamage.entityValue(target);
        this.hasEntityValue = BossDamage.hasEntityValue(target);
    }

    /**
     * Reads exactly what writeOpen writes, in the same order: a var-int entity id, the type name,
     * the type value, the entity value, then the flag. Changing one side without the other
     * misreads the buffer.
     */
    public static DamageTunerMenu fromNetwork(int id, Inventory inv, FriendlyByteBuf buf) {
        DamageTunerMenu m = new DamageTunerMenu(id, inv);
        m.entityId = buf.m_130242_();
        m.typeName = buf.m_130277_();
        m.typeValue = buf.readDouble();
        m.entityValue = buf.readDouble();
        m.hasEntityValue = buf.readBoolean();
        return m;
    }

    public static void writeOpen(FriendlyByteBuf buf, Entity target) {
        buf.m_130130_(target.m_19879_());
        buf.m_130070_(BossDamage.nameOfType(target));
        buf.writeDouble(BossDamage.typeValue(target));
        buf.writeDouble(BossDamage.entityValue(target));
        buf.writeBoolean(BossDamage.hasEntityValue(target));
    }

    @Override
    public boolean m_6366_(Player p, int id) {
        // On the client a click is accepted without acting; only the server changes damage, and
        // only for players with permission level 2.
        if (p.m_9236_().f_46443_) return true;
        if (!p.m_20310_(2)) return false;
        if (!(p.m_9236_() instanceof ServerLevel)) return false;

        // The mob is looked up by the id captured at open. If it is no longer there, the click is
        // still consumed and the player only gets a message.
        Entity e = p.m_9236_().m_6815_(entityId);
        if (e == null) {
            p.m_213846_(Component.m_237113_("That mob is gone.").m_130940_(ChatFormatting.RED));
            return true;
        }

        // This is checked before the ranges; id 1 is far below both bases, so it cannot be read as
        // a multiplier.
        if (id == BTN_CLEAR) {
            BossDamage.clearType(e);
            BossDamage.clearEntity(e);
            typeValue = 1.0;
            entityValue = 1.0;
            hasEntityValue = false;
            dirty(p);
            p.m_213846_(Component.m_237113_(typeName + " is back to normal damage.").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (inRange(id, BASE_TYPE)) {
            double mult = (id - BASE_TYPE) / 100.0;   // hundredths -> 2 decimal scale
            BossDamage.setType(e, mult);              // scale the whole type
            // A type-wide change drops this mob's own value, so afterwards it follows the new type
            // value like the rest.
            BossDamage.clearEntity(e);                // drop this mob's own value
            // The value is read back from BossDamage rather than taken from mult, so the message
            // shows what BossDamage actually stored.
            typeValue = BossDamage.typeValue(e);
            entityValue = 1.0;
            hasEntityValue = false;
            dirty(p);
            p.m_213846_(
                    Component.m_237113_("Every ").m_130940_(ChatFormatting.GRAY)
                            .m_7220_(Component.m_237113_(typeName).m_130944_(ChatFormatting.RED, ChatFormatting.BOLD))
                            .m_7220_(Component.m_237113_(" now deals " + trim(typeValue) + "x damage, including ones not spawned yet.")
                                    .m_130940_(ChatFormatting.GRAY)));
            return true;
        }
        if (inRange(id, BASE_ONE)) {
            double mult = (id - BASE_ONE) / 100.0;
            BossDamage.setEntity(e, mult);
            entityValue = BossDamage.entityValue(e);
            hasEntityValue = true;
            p.m_213846_(Component.m_237113_("This one " + typeName + " deals " + trim(entityValue)
                            + "x damage. Others of its kind are unchanged.").m_130940_(ChatFormatting.RED));
            return true;
        }
        return false;
    }

    /**
     * Both ends are inclusive: inRange(1_100_000, BASE_TYPE) is true, and 1_100_001 is false.
     */
    private static boolean inRange(int id, int base) {
        return id >= base && id <= base + MAX_HUNDREDTHS;
    }

    /**
     * Marks the world's saved data dirty so the change is written on the next save; without a
     * server nothing is marked.
     */
    private static void dirty(Player p) {
        if (p.m_20194_() != null) ValdeNiaSavedData.get(p.m_20194_()).m_77762_();
    }

    /**
     * Formats to two decimals with a '.' in any locale, then strips trailing zeros and a bare dot.
     * For example, 1.5 gives "1.50" and then "1.5", while 2.0 gives "2.00" and then "2".
     */
    private static String trim(double v) {
        String s = String.format(Locale.ROOT, "%.2f", v);
        if (s.contains(".")) s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        return s;
    }

    /**
     * The menu has no slots, so shift-clicking moves nothing.
     */
    @Override public ItemStack m_7648_(Player p, int index) { return ItemStack.f_41583_; }
    @Override public boolean m_6875_(Player p) { return p == player && p.m_20310_(2); }
}
