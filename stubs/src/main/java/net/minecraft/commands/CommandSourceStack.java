// Stand-in for Minecraft's CommandSourceStack: a plain host class for running the mod here, not the real one.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Who runs a command: a player (his permission level, position and level) or the console (level 4, "Server"). */
public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final Entity entity;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final boolean silent;

    private CommandSourceStack(MinecraftServer server, Entity entity, Vec3 position, ServerLevel level,
                               int permissionLevel, boolean silent) {
        this.server = server;
        this.entity = entity;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.silent = silent;
    }

    /** The source of a command typed by a player. */
    public static CommandSourceStack forPlayer(ServerPlayer player) {
        int level = 0;
        for (int i = 4; i > 0 && level == 0; i--) if (player.m_20310_(i)) level = i;
        return new CommandSourceStack(player.m_20194_(), player, player.m_20182_(), player.m_284548_(), level, false);
    }

    /** The server console's source: level 4, at the overworld's origin, output printed as "[Server] text". */
    public static CommandSourceStack forConsole(MinecraftServer server) {
        return new CommandSourceStack(server, null, new Vec3(0, 0, 0), server.m_129783_(), 4, false);
    }

    /** withPermission */
    public CommandSourceStack m_81325_(int level) {
        return new CommandSourceStack(server, entity, position, this.level, level, silent);
    }

    /** withSuppressedOutput */
    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(server, entity, position, level, permissionLevel, true);
    }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** getEntity: null for the console. */
    public Entity m_81373_() { return entity; }

    /** getPlayer: null unless a player runs the command. */
    public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** getPosition */
    public Vec3 m_81371_() { return position; }

    /** getLevel */
    public ServerLevel m_81372_() { return level; }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        if (!silent) deliver(message.get());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        if (!silent) deliver(Component.m_237113_("").m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    private void deliver(Component message) {
        if (entity instanceof ServerPlayer p) p.m_213846_(message);
        else if (entity == null) System.out.println("[Server] " + message.getString());
    }
}
