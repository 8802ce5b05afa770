// Stand-in for Forge's NetworkDirection: a plain host class for running the mod here, not the real one.
package net.minecraftforge.network;

/** Where a message is handled: on the server (sent by a client) or on the client. */
public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }
