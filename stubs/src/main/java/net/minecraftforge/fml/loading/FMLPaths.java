// Stand-in for Forge's FMLPaths: a plain host class for running the mod here, not the real one.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private static Path runDir = Path.of("run");
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    /** Host: sets the run directory (default "run"); the config dir is runDir/config. */
    public static void setRunDir(Path dir) { runDir = dir; }

    public Path get() {
        Path p = (relative.isEmpty() ? runDir : runDir.resolve(relative)).toAbsolutePath().normalize();
        try {
            Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }
}
