// Stand-in for Minecraft's DoubleTag: a plain host class for running the mod here, not the real one.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double value;

    public DoubleTag(double value) { this.value = value; }

    @Override public Number m_8103_() { return value; }
    @Override public byte m_7060_() { return TAG_DOUBLE; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(value); }
    @Override public String toString() { return value + "d"; }
}
