// Stand-in for Minecraft's CommandBuildContext: a plain host class for running the mod here, not the real one.
package net.minecraft.commands;

public interface CommandBuildContext {
}
