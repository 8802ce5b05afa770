// Stand-in for Forge's ModList: a plain host class for running the mod here, not the real one.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The mods present: those declared in META-INF/mods.toml on the class path, plus the game, Forge and the other mods' stand-ins. */
public class ModList {
    private static ModList instance;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        add("minecraft", "1.20.1");
        add("forge", "47.2.0");
        for (String id : new String[] { "ninshuorigins", "ftbessentials", "ftbranks", "ftbquests" }) add(id, "standin");
        readModsToml();
        if (!mods.containsKey("valdenia")) add("valdenia", "0.0NONE");
    }

    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    public Optional<? extends ModContainer> getModContainerById(String modId) { return Optional.ofNullable(mods.get(modId)); }

    /** Host view: the loaded mod ids and versions. */
    public Map<String, ModContainer> all() { return Collections.unmodifiableMap(mods); }

    private void add(String id, String version) { mods.put(id, new ModContainer(id, version)); }

    // Each [[mods]] table gives modId="..." and version="...".
    private void readModsToml() {
        Pattern kv = Pattern.compile("^\\s*(modId|version)\\s*=\\s*\"([^\"]*)\"", Pattern.MULTILINE);
        try {
            Enumeration<URL> urls = ModList.class.getClassLoader().getResources("META-INF/mods.toml");
            while (urls.hasMoreElements()) {
                String text;
                try (InputStream in = urls.nextElement().openStream()) { text = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
                String[] tables = text.split("(?m)^\\s*\\[\\[mods]]");
                for (int i = 1; i < tables.length; i++) {
                    String table = tables[i].split("(?m)^\\s*\\[")[0];
                    String id = null, version = "0.0NONE";
                    Matcher m = kv.matcher(table);
                    while (m.find()) {
                        if (m.group(1).equals("modId")) id = m.group(2);
                        else version = m.group(2);
                    }
                    if (id != null) add(id, version);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
