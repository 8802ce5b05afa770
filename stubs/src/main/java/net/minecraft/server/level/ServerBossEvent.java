// Stand-in for Minecraft's ServerBossEvent: a plain host class for running the mod here, not the real one.
package net.minecraft.server.level;

import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
}
