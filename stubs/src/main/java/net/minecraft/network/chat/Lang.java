// Stand-in host helper for Minecraft's language table: a plain host class for running the mod here, not the real one.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraftforge.fml.ModList;

/** en_us table from the loaded mods' assets/<modid>/lang/en_us.json on the class path, loaded once. */
public final class Lang {
    private static Map<String, String> table;
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    private Lang() {}

    public static synchronized Map<String, String> table() {
        if (table != null) return table;
        table = new HashMap<>();
        // As the game's resource manager does: each loaded mod's assets/<modid>/lang/en_us.json.
        for (String ns : ModList.get().all().keySet()) {
            try {
                Enumeration<URL> urls = Lang.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) { load(r); }
                }
            } catch (Exception e) {
                System.err.println("[lang] cannot read the " + ns + " language file: " + e);
            }
        }
        return table;
    }

    private static void load(Reader r) {
        JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
        for (var e : o.entrySet()) if (e.getValue().isJsonPrimitive()) table.put(e.getKey(), e.getValue().getAsString());
    }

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
