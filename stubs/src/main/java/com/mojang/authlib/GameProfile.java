// Stand-in for Mojang authlib's GameProfile: a plain host class for running the mod here, not the real one.
package com.mojang.authlib;

public class GameProfile {
}
