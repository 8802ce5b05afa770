// Stand-in for Minecraft's IntTag: a plain host class for running the mod here, not the real one.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int value;

    public IntTag(int value) { this.value = value; }

    public static IntTag m_128679_(int v) { return new IntTag(v); }

    @Override public Number m_8103_() { return value; }
    @Override public byte m_7060_() { return TAG_INT; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(value); }
    @Override public String toString() { return value + ""; }
}
