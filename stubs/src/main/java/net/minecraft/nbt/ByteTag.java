// Stand-in for Minecraft's ByteTag: a plain host class for running the mod here, not the real one.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte value;

    public ByteTag(byte value) { this.value = value; }

    @Override public Number m_8103_() { return value; }
    @Override public byte m_7060_() { return TAG_BYTE; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }
    @Override public String toString() { return value + "b"; }
}
