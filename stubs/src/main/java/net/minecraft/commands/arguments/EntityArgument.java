// Stand-in for Minecraft's EntityArgument: a plain host class for running the mod here, not the real one.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** A single player: a name, or the selectors @s (the source), @p (nearest) and @r (random). */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    /** The parsed text, resolved against a source when the command runs. */
    public record Selector(char kind, String name) {
        ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
            ServerPlayer found = switch (kind) {
                case 's' -> source.m_230896_();
                case 'p' -> nearest(source);
                case 'r' -> {
                    List<ServerPlayer> all = source.m_81377_().m_6846_().m_11314_();
                    yield all.isEmpty() ? null : all.get(ThreadLocalRandom.current().nextInt(all.size()));
                }
                default -> source.m_81377_().m_6846_().m_11255_(name);
            };
            if (found == null) throw new CommandSyntaxException("No player was found");
            return found;
        }

        private static ServerPlayer nearest(CommandSourceStack source) {
            ServerPlayer best = null;
            double bestDist = Double.MAX_VALUE;
            for (ServerPlayer p : source.m_81377_().m_6846_().m_11314_()) {
                if (p.m_284548_() != source.m_81372_()) continue;
                double d = p.m_20182_().m_82554_(source.m_81371_());
                if (d < bestDist) { bestDist = d; best = p; }
            }
            return best;
        }
    }

    private EntityArgument() { }

    /** player() */
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Selector.class).findSinglePlayer(context.getSource());
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            switch (kind) {
                case 's', 'p', 'r' -> { }
                // For a player argument Minecraft's message reads "Only one player is allowed…";
                // this stub says entity instead.
                case 'a' -> { reader.setCursor(start); throw reader.error("Only one entity is allowed, but the provided selector allows more than one"); }
                case 'e' -> { reader.setCursor(start); throw reader.error("Only players may be affected by this command, but the provided selector includes entities"); }
                default -> { reader.setCursor(start); throw reader.error("Unknown selector type '@" + kind + "'"); }
            }
            // Selector arguments such as @p[distance=..5] are rejected in this stub, whereas
            // Minecraft accepts them.
            if (reader.canRead() && reader.peek() == '[') throw reader.error("Selector arguments are not supported here");
            return new Selector(kind, null);
        }
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String name = reader.getString().substring(start, reader.getCursor());
        // Only a name of 1 to 16 characters is taken here, so a player's UUID, which Minecraft
        // also accepts, fails as too long.
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw reader.error("Invalid name or UUID");
        }
        return new Selector('n', name);
    }
}
