// Stand-in host helper for Minecraft's language table: a plain host class for running the mod here, not the real one.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** en_us table from every assets/<ns>/lang/en_us.json on the class path, loaded once. */
public final class Lang {
    private static Map<String, String> table;
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    private Lang() {}

    public static synchronized Map<String, String> table() {
        if (table != null) return table;
        table = new HashMap<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            try {
                Path p = Path.of(entry);
                if (Files.isDirectory(p)) {
                    Path assets = p.resolve("assets");
                    if (!Files.isDirectory(assets)) continue;
                    try (var dirs = Files.list(assets)) {
                        for (Path ns : (Iterable<Path>) dirs::iterator) {
                            Path f = ns.resolve("lang/en_us.json");
                            if (Files.isRegularFile(f)) try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) { load(r); }
                        }
                    }
                } else if (Files.isRegularFile(p) && entry.endsWith(".jar")) {
                    try (JarFile jar = new JarFile(p.toFile())) {
                        for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                            JarEntry je = en.nextElement();
                            if (je.getName().matches("assets/[^/]+/lang/en_us\\.json"))
                                try (Reader r = new InputStreamReader(jar.getInputStream(je), StandardCharsets.UTF_8)) { load(r); }
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println("[lang] cannot read " + entry + ": " + e);
            }
        }
        return table;
    }

    private static void load(Reader r) {
        JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
        for (var e : o.entrySet()) if (e.getValue().isJsonPrimitive()) table.put(e.getKey(), e.getValue().getAsString());
    }

    public static boolean has(String key) { return table().containsKey(key); }

    /** The key's English text with %s / %d / %1$s filled from args (components render as their text); the key itself if unknown. */
    public static String format(String key, Object... args) {
        String pattern = table().get(key);
        if (pattern == null) return key;
        StringBuilder sb = new StringBuilder();
        Matcher m = ARG.matcher(pattern);
        int next = 0, last = 0;
        while (m.find()) {
            sb.append(pattern, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) { sb.append('%'); continue; }
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            sb.append(i >= 0 && i < args.length ? render(args[i]) : "");
        }
        return sb.append(pattern.substring(last)).toString();
    }

    private static String render(Object o) { return o instanceof Component c ? c.getString() : String.valueOf(o); }
}
