// Stand-in for Minecraft's RegistryAccess: a plain host class for running the mod here, not the real one.
package net.minecraft.core;


public interface RegistryAccess {
    interface Frozen extends RegistryAccess {}

    /** Host: the access over BuiltInRegistries (what MinecraftServer.m_206579_() can return). */
    Frozen BUILTIN = new Frozen() {};
}
