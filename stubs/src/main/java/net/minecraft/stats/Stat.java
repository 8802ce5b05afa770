// Stand-in for Minecraft's Stat: a plain host class for running the mod here, not the real one.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) { this.type = type; this.value = value; }

    public StatType<T> m_12859_() { return type; }
    public T m_12867_() { return value; }

    /** e.g. "minecraft.custom:minecraft.play_time" */
    @Override public String toString() { return "minecraft." + type.name + ":" + String.valueOf(value).replace(':', '.'); }
}
