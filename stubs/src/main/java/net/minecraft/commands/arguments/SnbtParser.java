// Stand-in for Minecraft's SNBT reading (TagParser): a plain host class for running the mod here, not the real one.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** Reads stringified NBT: compounds, lists, [I;..] arrays, typed numbers (b s l f d), booleans and strings. */
public final class SnbtParser {
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE_PLAIN = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);

    private SnbtParser() { }

    public static CompoundTag readCompound(StringReader reader) throws CommandSyntaxException {
        reader.skipWhitespace();
        reader.expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            int start = reader.getCursor();
            String key = reader.readString();
            if (key.isEmpty()) {
                reader.setCursor(start);
                throw reader.error("Expected key");
            }
            reader.skipWhitespace();
            reader.expect(':');
            tag.m_128365_(key, readValue(reader));
            if (!separator(reader)) break;
            if (!reader.canRead()) throw reader.error("Expected key");
        }
        reader.skipWhitespace();
        reader.expect('}');
        return tag;
    }

    private static boolean separator(StringReader reader) {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    private static Tag readValue(StringReader reader) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw reader.error("Expected value");
        char c = reader.peek();
        if (c == '{') return readCompound(reader);
        if (c == '[') return readListOrArray(reader);
        if (StringReader.isQuotedStringStart(c)) return new StringTag(reader.readQuotedString());
        int start = reader.getCursor();
        String token = reader.readUnquotedString();
        if (token.isEmpty()) {
            reader.setCursor(start);
            throw reader.error("Expected value");
        }
        return typed(token);
    }

    private static Tag typed(String s) {
        try {
            if (FLOAT.matcher(s).matches()) return new FloatTag(Float.parseFloat(s.substring(0, s.length() - 1)));
            if (BYTE.matcher(s).matches()) return new ByteTag(Byte.parseByte(s.substring(0, s.length() - 1)));
            if (LONG.matcher(s).matches()) return new LongTag(Long.parseLong(s.substring(0, s.length() - 1)));
            // This host has no ShortTag: a short keeps its value as an int tag.
            if (SHORT.matcher(s).matches()) return new IntTag(Short.parseShort(s.substring(0, s.length() - 1)));
            if (INT.matcher(s).matches()) return new IntTag(Integer.parseInt(s));
            if (DOUBLE.matcher(s).matches()) return new DoubleTag(Double.parseDouble(s.substring(0, s.length() - 1)));
            if (DOUBLE_PLAIN.matcher(s).matches()) return new DoubleTag(Double.parseDouble(s));
        } catch (NumberFormatException ignored) {
            // out of range: kept as a string, as the game does
        }
        if (s.equalsIgnoreCase("true")) return new ByteTag((byte) 1);
        if (s.equalsIgnoreCase("false")) return new ByteTag((byte) 0);
        return new StringTag(s);
    }

    private static Tag readListOrArray(StringReader reader) throws CommandSyntaxException {
        reader.expect('[');
        if (reader.canRead(2) && reader.peek(1) == ';' && !StringReader.isQuotedStringStart(reader.peek())) {
            char kind = reader.read();
            reader.skip();
            // Byte (B) and long (L) arrays fail here, while Minecraft's reader also builds [B;...]
            // and [L;...] arrays.
            if (kind != 'I') throw reader.error("Only int arrays ([I;...]) are supported here, not '" + kind + "'");
            List<Integer> values = new ArrayList<>();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                int start = reader.getCursor();
                // Because shorts become int tags in this stub, [I;1s] is accepted here, though
                // Minecraft rejects a short in an int array.
                if (!(readValue(reader) instanceof IntTag t)) {
                    reader.setCursor(start);
                    throw reader.error("Can't insert that into an int array");
                }
                values.add(t.m_7047_());
                if (!separator(reader)) break;
            }
            reader.skipWhitespace();
            reader.expect(']');
            return new IntArrayTag(values.stream().mapToInt(Integer::intValue).toArray());
        }
        ListTag list = new ListTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            int start = reader.getCursor();
            Tag value = readValue(reader);
            // For the same reason, a list such as [1s,2] passes this type check here, while
            // Minecraft rejects it as mixed.
            if (!list.isEmpty() && list.get(0).m_7060_() != value.m_7060_()) {
                reader.setCursor(start);
                throw reader.error("Can't insert that into a list of another type");
            }
            list.add(value);
            if (!separator(reader)) break;
        }
        reader.skipWhitespace();
        reader.expect(']');
        return list;
    }
}
