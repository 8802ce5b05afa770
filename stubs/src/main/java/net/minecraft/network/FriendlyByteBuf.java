// Stand-in for Minecraft's FriendlyByteBuf: a plain host class for running the mod here, not the real one.
package net.minecraft.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** An in-memory byte buffer: writes append at the writer index, reads start at 0 and advance the reader index. */
public class FriendlyByteBuf {
    private byte[] data;
    private int writerIndex, readerIndex;

    public FriendlyByteBuf() { data = new byte[64]; }

    /** Host: a buffer to read the given bytes. */
    public FriendlyByteBuf(byte[] bytes) { data = bytes.clone(); writerIndex = bytes.length; }

    /** Host: the bytes written so far. */
    public byte[] toByteArray() { return Arrays.copyOf(data, writerIndex); }

    public int readableBytes() { return writerIndex - readerIndex; }

    // ---- raw bytes
    private void put(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
    }

    private int get() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") exceeds writerIndex(" + writerIndex + ")");
        return data[readerIndex++] & 0xFF;
    }

    private final DataOutputStream out = new DataOutputStream(new OutputStream() {
        @Override public void write(int b) { put(b); }
    });
    private final DataInputStream in = new DataInputStream(new InputStream() {
        @Override public int read() { return readerIndex < writerIndex ? get() : -1; }
    });

    private interface IoWrite { void run() throws IOException; }
    private interface IoRead<T> { T run() throws IOException; }
    private FriendlyByteBuf writeIo(IoWrite op) { try { op.run(); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
    private <T> T readIo(IoRead<T> op) {
        try { return op.run(); } catch (IOException e) { throw new IndexOutOfBoundsException("read past the end of the buffer: " + e); }
    }

    // ---- netty-style primitives
    public FriendlyByteBuf writeBoolean(boolean v) { put(v ? 1 : 0); return this; }
    public boolean readBoolean() { return get() != 0; }
    public FriendlyByteBuf writeByte(int v) { put(v); return this; }
    public byte readByte() { return (byte) get(); }
    public FriendlyByteBuf writeInt(int v) { return writeIo(() -> out.writeInt(v)); }
    public int readInt() { return readIo(in::readInt); }
    public FriendlyByteBuf writeLong(long v) { return writeIo(() -> out.writeLong(v)); }
    public long readLong() { return readIo(in::readLong); }
    public FriendlyByteBuf writeFloat(float v) { return writeIo(() -> out.writeFloat(v)); }
    public float readFloat() { return readIo(in::readFloat); }
    public FriendlyByteBuf writeDouble(double v) { return writeIo(() -> out.writeDouble(v)); }
    public double readDouble() { return readIo(in::readDouble); }
    public FriendlyByteBuf writeBytes(byte[] b) { for (byte x : b) put(x); return this; }

    // ---- Minecraft's helpers
    public FriendlyByteBuf m_130130_(int v) { // writeVarInt
        while ((v & ~0x7F) != 0) { put(v & 0x7F | 0x80); v >>>= 7; }
        put(v);
        return this;
    }

    public int m_130242_() { // readVarInt
        int v = 0, shift = 0, b;
        do {
            b = get();
            v |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return v;
    }

    /**
     * Writes strings of any length; Minecraft's writeUtf throws when the text passes 32767
     * characters.
     */
    public FriendlyByteBuf m_130070_(String s) { // writeUtf
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        return writeBytes(b);
    }

    public String m_130277_() { return m_130136_(32767); } // readUtf

    /**
     * Only the decoded length is checked against maxLength; Minecraft also rejects a byte count
     * above three times maxLength before decoding.
     */
    public String m_130136_(int maxLength) {
        int n = m_130242_();
        if (n < 0 || n > readableBytes()) throw new IndexOutOfBoundsException("string of " + n + " bytes past the end of the buffer");
        String s = new String(data, readerIndex, n, StandardCharsets.UTF_8);
        readerIndex += n;
        if (s.length() > maxLength) throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf m_130077_(UUID id) { writeLong(id.getMostSignificantBits()); return writeLong(id.getLeastSignificantBits()); }
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }

    /**
     * A position goes out as three ints, 12 bytes, where Minecraft packs it into one long.
     */
    public FriendlyByteBuf m_130064_(BlockPos p) { writeInt(p.m_123341_()); writeInt(p.m_123342_()); return writeInt(p.m_123343_()); }
    public BlockPos m_130135_() { return new BlockPos(readInt(), readInt(), readInt()); }

    public FriendlyByteBuf m_130068_(Enum<?> e) { return m_130130_(e.ordinal()); }
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

    public FriendlyByteBuf m_130079_(CompoundTag tag) { // writeNbt (null allowed)
        if (tag == null) return writeByte(0);
        return writeIo(() -> NbtIo.writeRoot(tag, out));
    }

    /**
     * No NbtAccounter size limit applies here, unlike Minecraft's readNbt, which caps the read at
     * 2097152 bytes.
     */
    public CompoundTag m_130260_() { return readIo(() -> NbtIo.readRoot(in)); } // readNbt (null when written null)

    /**
     * The item goes as a present flag and its whole saved compound; Minecraft sends a flag, a
     * VarInt item id, a count byte and the tag.
     */
    public FriendlyByteBuf m_130055_(ItemStack stack) { // writeItem
        if (stack.m_41619_()) return writeBoolean(false);
        writeBoolean(true);
        return m_130079_(stack.m_41739_(new CompoundTag()));
    }

    public ItemStack m_130267_() { return readBoolean() ? ItemStack.m_41712_(m_130260_()) : ItemStack.f_41583_; } // readItem

    // ---- components: contents, style and siblings, recursively
    public FriendlyByteBuf m_130083_(Component c) { // writeComponent
        // Components go as a binary tree of text, style and siblings, where Minecraft writes them
        // as one JSON string; only ChatFormatting colors, the five flags, click events and
        // show_text hovers are carried here.
        MutableComponent m = c instanceof MutableComponent mc ? mc : Component.m_237113_(c.getString());
        writeBoolean(m.key != null);
        m_130070_(m.key != null ? m.key : m.literal);
        if (m.key != null) {
            m_130130_(m.args.length);
            for (Object a : m.args) {
                writeBoolean(a instanceof Component);
                if (a instanceof Component ac) m_130083_(ac); else m_130070_(String.valueOf(a));
            }
        }
        writeStyle(m.m_7383_());
        m_130130_(m.m_7360_().size());
        for (Component s : m.m_7360_()) m_130083_(s);
        return this;
    }

    public Component m_130238_() { return readComponent(); }

    private MutableComponent readComponent() {
        boolean translatable = readBoolean();
        String text = m_130277_();
        MutableComponent c;
        if (translatable) {
            Object[] args = new Object[m_130242_()];
            for (int i = 0; i < args.length; i++) args[i] = readBoolean() ? readComponent() : m_130277_();
            c = Component.m_237110_(text, args);
        } else c = Component.m_237113_(text);
        c.m_6270_(readStyle());
        for (int i = m_130242_(); i > 0; i--) c.m_7220_(readComponent());
        return c;
    }

    private void writeFlag(Boolean b) { put(b == null ? 0 : b ? 2 : 1); }
    private Boolean readFlag() { int b = get(); return b == 0 ? null : b == 2; }

    private void writeStyle(Style s) {
        put(s.color == null ? 0 : s.color.ordinal() + 1);
        writeFlag(s.bold); writeFlag(s.italic); writeFlag(s.underlined); writeFlag(s.strikethrough); writeFlag(s.obfuscated);
        writeBoolean(s.clickEvent != null);
        if (s.clickEvent != null) { m_130068_(s.clickEvent.m_130622_()); m_130070_(s.clickEvent.m_130623_()); }
        Component hover = s.hoverEvent == null ? null : s.hoverEvent.m_130823_(HoverEvent.Action.f_130831_);
        writeBoolean(hover != null);
        if (hover != null) m_130083_(hover);
    }

    private Style readStyle() {
        int color = get();
        Boolean bold = readFlag(), italic = readFlag(), underlined = readFlag(), strike = readFlag(), obf = readFlag();
        ClickEvent click = readBoolean() ? new ClickEvent(m_130066_(ClickEvent.Action.class), m_130277_()) : null;
        HoverEvent hover = readBoolean() ? new HoverEvent(HoverEvent.Action.f_130831_, readComponent()) : null;
        return new Style(color == 0 ? null : ChatFormatting.values()[color - 1], bold, italic, underlined, strike, obf, click, hover);
    }
}
