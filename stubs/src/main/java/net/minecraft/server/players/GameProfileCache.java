// Stand-in for Minecraft's GameProfileCache: a plain host class for running the mod here, not the real one.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Every player who ever joined, by name; kept in <run dir>/usercache.txt as "uuid name" lines. */
public class GameProfileCache {
    private final Path file;
    private final Map<String, GameProfile> byName = new LinkedHashMap<>();

    public GameProfileCache(Path file) {
        this.file = file;
        if (!Files.isRegularFile(file)) return;
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String[] p = line.trim().split(" ", 2);
                if (p.length == 2) m_10991_(new GameProfile(UUID.fromString(p[0]), p[1]));
            }
        } catch (IOException | IllegalArgumentException e) {
            System.err.println("[host] could not read " + file + ": " + e);
        }
    }

    /** add */
    public void m_10991_(GameProfile profile) { byName.put(profile.getName().toLowerCase(Locale.ROOT), profile); }

    /** get by name, case-insensitive */
    public Optional<GameProfile> m_10996_(String name) { return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT))); }

    /** save */
    public void m_11005_() {
        StringBuilder sb = new StringBuilder();
        for (GameProfile p : byName.values()) sb.append(p.getId()).append(' ').append(p.getName()).append('\n');
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[host] could not write " + file + ": " + e);
        }
    }
}
