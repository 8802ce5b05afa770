// Stand-in for Minecraft's ServerPlayer: a plain host class for running the mod here, not the real one.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
}
