// Stand-in for Forge's PacketDistributor: a plain host class for running the mod here, not the real one.
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** Who a server-to-client message goes to. */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(s -> p -> p == s.get());
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(s -> p -> true);

    private final Function<Supplier<T>, Predicate<ServerPlayer>> reach;

    private PacketDistributor(Function<Supplier<T>, Predicate<ServerPlayer>> reach) { this.reach = reach; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(reach.apply(input)); }

    public PacketTarget noArg() { return new PacketTarget(reach.apply(() -> null)); }

    public static class PacketTarget {
        private final Predicate<ServerPlayer> reaches;

        PacketTarget(Predicate<ServerPlayer> reaches) { this.reaches = reaches; }

        /** Whether a message sent to this target reaches that player. */
        public boolean reaches(ServerPlayer player) { return reaches.test(player); }
    }
}
