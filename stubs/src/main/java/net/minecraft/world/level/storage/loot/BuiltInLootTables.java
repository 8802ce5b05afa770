// Stand-in for Minecraft's BuiltInLootTables: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.storage.loot;

public class BuiltInLootTables {
}
