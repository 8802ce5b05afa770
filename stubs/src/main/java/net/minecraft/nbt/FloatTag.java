// Stand-in for Minecraft's FloatTag: a plain host class for running the mod here, not the real one.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float value;

    public FloatTag(float value) { this.value = value; }

    @Override public Number m_8103_() { return value; }
    @Override public byte m_7060_() { return TAG_FLOAT; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(value); }
    @Override public String toString() { return value + "f"; }
}
