// Stand-in for Forge's IModInfo: a plain host class for running the mod here, not the real one.
package net.minecraftforge.forgespi.language;

public class IModInfo {
    /** The mod's version as declared, like Maven's ArtifactVersion; toString gives the text. */
    public record Version(String text) {
        @Override
        public String toString() { return text; }
    }

    private final String modId;
    private final Version version;

    public IModInfo(String modId, Version version) {
        this.modId = modId;
        this.version = version;
    }

    public Version getVersion() { return version; }
}
