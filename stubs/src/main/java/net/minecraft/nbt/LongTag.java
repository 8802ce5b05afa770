// Stand-in for Minecraft's LongTag: a plain host class for running the mod here, not the real one.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long value;

    public LongTag(long value) { this.value = value; }

    @Override public Number m_8103_() { return value; }
    @Override public byte m_7060_() { return TAG_LONG; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }
    @Override public String toString() { return value + "L"; }
}
