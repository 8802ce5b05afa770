// Stand-in for Forge's ModContainer: a plain host class for running the mod here, not the real one.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo info;

    public ModContainer(String modId, String version) { info = new IModInfo(modId, new IModInfo.Version(version)); }

    public IModInfo getModInfo() { return info; }
}
