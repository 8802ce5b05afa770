// Stand-in for Minecraft's NbtIo: a plain host class for running the mod here, not the real one.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Gzipped binary NBT, as the game's .dat files. */
public class NbtIo {

    /** Host: writes the tag gzipped to the path (through a temp file), creating parent folders. */
    public static void write(CompoundTag tag, Path path) throws IOException {
        if (path.getParent() != null) Files.createDirectories(path.getParent());
        Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(tmp))))) {
            writeRoot(tag, out);
        }
        Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
    }

    /** Host: reads a file written by write(); null when the file does not exist. */
    public static CompoundTag read(Path path) throws IOException {
        if (!Files.exists(path)) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))))) {
            return readRoot(in);
        }
    }

    public static void writeRoot(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag readRoot(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type == Tag.TAG_END) return null;
        in.readUTF();
        // Minecraft throws an IOException for a root that is not a compound; here an End root
        // gives null and any other type gives an empty compound.
        return readPayload(type, in) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public static Tag readPayload(byte type, DataInput in) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE: return new ByteTag(in.readByte());
            // Shorts come back as IntTag, so they are written again as TAG_INT; byte and long
            // arrays, which Minecraft reads, fall to the default case and throw here.
            case Tag.TAG_SHORT: return new IntTag(in.readShort());
            case Tag.TAG_INT: return new IntTag(in.readInt());
            case Tag.TAG_LONG: return new LongTag(in.readLong());
            case Tag.TAG_FLOAT: return new FloatTag(in.readFloat());
            case Tag.TAG_DOUBLE: return new DoubleTag(in.readDouble());
            case Tag.TAG_STRING: return new StringTag(in.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(readPayload(elementType, in));
                return l;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != Tag.TAG_END; ) {
                    String k = in.readUTF();
                    c.m_128365_(k, readPayload(t, in));
                }
                return c;
            }
            default: throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
