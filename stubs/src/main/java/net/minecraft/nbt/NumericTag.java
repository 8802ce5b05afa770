// Stand-in for Minecraft's NumericTag: a plain host class for running the mod here, not the real one.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number m_8103_();
    public long m_7046_() { return m_8103_().longValue(); }
    public int m_7047_() { return m_8103_().intValue(); }
    public double m_7061_() { return m_8103_().doubleValue(); }
    public byte m_7063_() { return m_8103_().byteValue(); }
    public float m_7057_() { return m_8103_().floatValue(); }
    @Override public Tag m_6426_() { return this; }
    @Override public String m_7916_() { return toString(); }
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).m_8103_().equals(m_8103_()); }
    @Override public int hashCode() { return m_8103_().hashCode(); }
}
