package com.valdenia.ryo;

import com.valdenia.ValdeNia;

import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * NinshuOrigins Ryo coin bridge via reflection. Every call fails closed when the mod
 * or its API cannot be resolved.
 */
public final class RyoBridge {

    /**
     * The mod id is checked through ModList before any Class.forName. This way the reflected
     * classes are never touched when the mod is absent.
     */
    private static final String NINSHU = "ninshuorigins";
    /**
     * The variable name and type tag passed to getData and setData. Both must match how
     * NinshuOrigins stores the balance.
     */
    private static final String KEY = "Ryo";
    private static final String INT_TYPE = "java.lang.Integer";

    /**
     * Resolution runs once. tried is set before the lookup, so a failed lookup is never retried,
     * and every call then returns its fallback value.
     */
    private static boolean tried;
    private static boolean ok;
    private static Method getVars;      // CapabilityUtils.getPlayerVariables(Entity)
    private static Method getData;      // PlayerVariables.getData(String, String)
    private static Method setData;      // PlayerVariables.setData(String, String, Object)
    private static Method sync;         // PlayerVariables.sync(Entity)
    private static Method stackValue;   // YenItem.getYenMoneyStackValue(ItemStack)

    private RyoBridge() {}

    public static boolean available() {
        ensure();
        return ok;
    }

    /** Single-unit coin value from NinshuOrigins, normalized over stack size. */
    public static int unitValue(ItemStack stack) {
        // Integer division drops remainders: a stack of 5 worth 250 gives 50 each, and 7 across 2
        // gives 3. The count is floored at 1 so it is never zero.
        if (stack == null || stack.m_41619_()) return 0;
        int total = coinValue(stack);
        int count = Math.max(1, stack.m_41613_());
        return total <= 0 ? 0 : total / count;
    }

    /** Total coin value of the whole stack, as reported by NinshuOrigins. */
    public static int coinValue(ItemStack stack) {
        if (!available() || stack == null || stack.m_41619_()) return 0;
        try {
            Object v = stackValue.invoke(null, stack);
            // Anything other than an Integer, including null, counts as worth nothing.
            return v instanceof Integer i ? i : 0;
        } catch (Throwable t) {
            return 0;
        }
    }

    /** Current Ryo balance, or 0 when NinshuOrigins is absent or the read fails. */
    public static int getRyo(Player player) {
        if (!available() || player == null) return 0;
        try {
            Object vars = getVars.invoke(null, player);
            if (vars == null) return 0;
            Object v = getData.invoke(vars, KEY, INT_TYPE);
            return v instanceof Integer i ? i : 0;
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Ryo read failed: {}", t.toString());
            return 0;
        }
    }

    /**
     * Adds Ryo to the player's balance (negative to subtract, clamped at 0) and syncs.
     * Returns the new balance, or -1 when the capability is unavailable or the write fails.
     */
    public static int addRyo(Player player, int amount) {
        // A zero amount returns -1, the same value as a failure.
        if (!available() || player == null || amount == 0) return -1;
        try {
            Object vars = getVars.invoke(null, player);
            if (vars == null) return -1;
            Object cur = getData.invoke(vars, KEY, INT_TYPE);
            int now = cur instanceof Integer i ? i : 0;
            // The sum is done in long so it cannot wrap. 2,000,000,000 + 500,000,000 clamps to
            // 2,147,483,647, and 30 - 50 clamps to 0.
            long next = (long) now + amount;
            int clamped = (int) Math.max(0L, Math.min(Integer.MAX_VALUE, next));
            setData.invoke(vars, KEY, INT_TYPE, clamped);
            // sync runs only after a successful write. If sync throws, the new balance is already
            // stored but -1 is still returned.
            sync.invoke(vars, player);
            return clamped;
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Ryo write failed: {}", t.toString());
            return -1;
        }
    }

    /**
     * Spends {@code amount} Ryo: re-reads the balance and only subtracts when it can
     * be covered. Returns the new balance, or -1 when the spend could not be completed
     * (insufficient / capability unavailable).
     */
    public static int spend(Player player, int amount) {
        // Non-positive amounts are refused, so spend can never add Ryo.
        if (!available() || player == null || amount <= 0) return -1;
        try {
            Object vars = getVars.invoke(null, player);
            if (vars == null) return -1;
            Object cur = getData.invoke(vars, KEY, INT_TYPE);
            int now = cur instanceof Integer i ? i : 0;
            // The balance is re-read here rather than taken from the caller. A shortfall leaves it
            // unchanged.
            if (now < amount) return -1;
            int next = now - amount;
            setData.invoke(vars, KEY, INT_TYPE, next);
            sync.invoke(vars, player);
            return next;
        } catch (Throwable t) {
            ValdeNia.LOGGER.debug("Ryo spend failed: {}", t.toString());
            return -1;
        }
    }

    private static void ensure() {
        if (tried) return;
        tried = true;
        if (!ModList.get().isLoaded(NINSHU)) return;
        try {
            Class<?> capUtils = Class.forName("net.saberart.ninshuorigins.common.utils.CapabilityUtils");
            Class<?> vars = Class.forName("net.saberart.ninshuorigins.common.capability.Player_Capability$PlayerVariables");
            Class<?> yen = Class.forName("net.saberart.ninshuorigins.common.item.geckolib.currency.YenItem");
            getVars = capUtils.getMethod("getPlayerVariables", Entity.class);
            getData = vars.getMethod("getData", String.class, String.class);
            setData = vars.getMethod("setData", String.class, String.class, Object.class);
            sync = vars.getMethod("sync", Entity.class);
            stackValue = yen.getMethod("getYenMoneyStackValue", ItemStack.class);
            ok = true;
        } catch (Throwable t) {
            // Any missing class or method leaves ok false for the rest of the run, which disables
            // every Ryo feature.
            ValdeNia.LOGGER.warn("NinshuOrigins Ryo API not readable, Ryo features disabled: {}", t.toString());
            ok = false;
        }
    }
}
