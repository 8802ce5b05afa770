// Stand-in for Minecraft's BlockPosArgument: a plain host class for running the mod here, not the real one.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;


import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** "x y z", each absolute (an integer) or relative to the source's position ("~" or "~offset"). */
public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    private static final int WORLD_LIMIT = 30_000_000;

    public record Coordinate(boolean relative, double value) {
        double get(double base) { return relative ? base + value : value; }
    }

    public record Coordinates(Coordinate x, Coordinate y, Coordinate z) {
        public BlockPos getBlockPos(CommandSourceStack source) {
            Vec3 at = source.m_81371_();
            return new BlockPos((int) Math.floor(x.get(at.f_82479_)), (int) Math.floor(y.get(at.f_82480_)),
                    (int) Math.floor(z.get(at.f_82481_)));
        }
    }

    /** blockPos() */
    public static BlockPosArgument m_118239_() { return new BlockPosArgument(); }

    /** getBlockPos: resolved against the source; outside the world border it fails like the game. */
    public static BlockPos m_174395_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        BlockPos pos = context.getArgument(name, Coordinates.class).getBlockPos(context.getSource());
        // Fixed limits stand in for the level here: Minecraft checks y against the level's build
        // height, treats exactly 30,000,000 as outside, and also fails on an unloaded position,
        // none of which this stub does.
        if (Math.abs(pos.m_123341_()) > WORLD_LIMIT || Math.abs(pos.m_123343_()) > WORLD_LIMIT
                || Math.abs(pos.m_123342_()) > 20_000_000) {
            throw new CommandSyntaxException("That position is out of this world!");
        }
        return pos;
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Coordinate x = coordinate(reader);
        separator(reader, start);
        Coordinate y = coordinate(reader);
        separator(reader, start);
        Coordinate z = coordinate(reader);
        return new Coordinates(x, y, z);
    }

    private static void separator(StringReader reader, int start) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == ' ') {
            reader.skip();
            return;
        }
        reader.setCursor(start);
        throw reader.error("Incomplete (expected 3 coordinates)");
    }

    private static Coordinate coordinate(StringReader reader) throws CommandSyntaxException {
        // Minecraft accepts local ^ coordinates, which this stub rejects.
        if (reader.canRead() && reader.peek() == '^') throw reader.error("Local coordinates (^) are not supported here");
        if (reader.canRead() && reader.peek() == '~') {
            reader.skip();
            boolean more = reader.canRead() && reader.peek() != ' ';
            return new Coordinate(true, more ? reader.readDouble() : 0);
        }
        if (!reader.canRead() || reader.peek() == ' ') throw reader.error("Expected a coordinate");
        return new Coordinate(false, reader.readInt());
    }
}
