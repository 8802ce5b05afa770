// Stand-in for Minecraft's ServerLevel: a plain host class for running the mod here, not the real one.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
}
