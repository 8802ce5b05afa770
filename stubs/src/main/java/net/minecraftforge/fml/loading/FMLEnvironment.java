// Stand-in for Forge's FMLEnvironment: a plain host class for running the mod here, not the real one.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The host runs client and server in one process, as single player does. */
    public static final Dist dist = Dist.CLIENT;
}
