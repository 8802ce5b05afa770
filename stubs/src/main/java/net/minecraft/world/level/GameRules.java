// Stand-in for Minecraft's GameRules: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<String, Key<?>> KEYS = new LinkedHashMap<>();

    public static final Key<BooleanValue> f_46133_ = register("keepInventory", () -> new BooleanValue(false));
    public static final Key<BooleanValue> f_46142_ = register("showDeathMessages", () -> new BooleanValue(true));
    public static final Key<IntegerValue> f_46149_ = register("spawnRadius", () -> new IntegerValue(10));

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        for (Key<?> k : KEYS.values()) rules.put(k, k.factory.get());
    }

    private static <T extends Value<T>> Key<T> register(String id, Supplier<T> factory) {
        Key<T> key = new Key<>(id, factory);
        KEYS.put(id, key);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) { return (T) rules.get(key); }

    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).value; }

    // host: level.dat round trip, rules as strings like the game keeps them
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        rules.forEach((k, v) -> tag.m_128359_(k.id, v.serialize()));
        return tag;
    }

    public void load(CompoundTag tag) {
        rules.forEach((k, v) -> { if (tag.m_128441_(k.id)) v.deserialize(tag.m_128461_(k.id)); });
    }

    public static final class Key<T extends Value<T>> {
        public final String id;
        final Supplier<T> factory;

        Key(String id, Supplier<T> factory) {
            this.id = id;
            this.factory = factory;
        }

        @Override public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
        abstract String serialize();

        abstract void deserialize(String s);
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        /**
         * The server argument is ignored here; the real setter also runs the rule's change
         * callback.
         */
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }

        @Override String serialize() { return Boolean.toString(value); }

        @Override void deserialize(String s) { value = Boolean.parseBoolean(s); }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        IntegerValue(int value) { this.value = value; }

        @Override String serialize() { return Integer.toString(value); }

        /**
         * An unparsable value keeps the old value here; the real rule resets it to 0.
         */
        @Override void deserialize(String s) { try { value = Integer.parseInt(s); } catch (NumberFormatException ignored) { } }
    }
}
