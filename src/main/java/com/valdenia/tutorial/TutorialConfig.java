package com.valdenia.tutorial;

import com.valdenia.ValdeNia;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The step list.
 *
 * <p>If tutorial.json exists in the config folder it is used; otherwise the copy inside the jar is.
 * If the file will not parse or has no usable steps, the previously loaded steps stay in use.
 */
public final class TutorialConfig {
    private static final String RESOURCE = "/data/valdenia/tutorial_default.json";

    /** Immutable once loaded, so it must never be mutated in place. */
    private static volatile List<Step> steps = Collections.emptyList();
    /** The "enabled" flag from the loaded file. */
    public static volatile boolean enabled = true;

    private TutorialConfig() {}

    public static List<Step> steps() { return steps; }
    public static int size() { return steps.size(); }
    public static Step at(int i) {
        // The list is read into a local once, so the bounds check and the get use the same list
        // even if load swaps it meanwhile.
        List<Step> s = steps;
        return i >= 0 && i < s.size() ? s.get(i) : null;
    }
    /** Index of the step with this id, or -1. */
    public static int indexOf(String id) {
        List<Step> s = steps;
        for (int i = 0; i < s.size(); i++) {
            // Ids match regardless of case. With duplicate ids, the first one wins.
            if (s.get(i).id.equalsIgnoreCase(id)) return i;
        }
        return -1;
    }

    public static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("valdenia").resolve("tutorial.json");
    }

    /** Set by load(), true when a file in the config folder took precedence over the packaged one. */
    public static volatile boolean usingExported = false;

    /** Where the current steps came from, for messages. */
    public static String sourceName() {
        return usingExported ? file().toString() : "the copy inside the Boss Control jar";
    }

    /** Load the file. Returns any problems found so they can be reported to a player. */
    public static List<String> load() {
        List<String> problems = new ArrayList<>();
        Path path = file();
        try {
            String json;
            if (Files.exists(path)) {
                json = Files.readString(path, StandardCharsets.UTF_8);
                // The source is recorded before parsing, so a config file that fails to parse is
                // still named as the source while the old steps stay in use.
                usingExported = true;
            } else {
                json = readResource();
                usingExported = false;
                // A missing resource leaves both the steps and the enabled flag as they were.
                if (json == null) {
                    problems.add("the tutorial is missing from the jar, so no steps were loaded");
                    return problems;
                }
            }
            parse(json, problems);
        } catch (Exception e) {
            // The reported source reflects the usingExported value just set, whichever branch set
            // it.
            problems.add("could not read " + sourceName() + ": " + e);
            ValdeNia.LOGGER.warn("Tutorial could not be read", e);
        }
        return problems;
    }

    /**
     * Write the packaged tutorial out to the config folder, so it can be edited.
     *
     * @return the path written, or null if nothing was written or there was nothing to write.
     */
    public static Path export(boolean overwrite) {
        Path path = file();
        try {
            // An existing file, which may have been edited, is only replaced when overwrite is
            // asked for.
            if (Files.exists(path) && !overwrite) return null;
            String json = readResource();
            if (json == null) return null;
            // The valdenia folder may not exist yet on the first export.
            Files.createDirectories(path.getParent());
            Files.writeString(path, json, StandardCharsets.UTF_8);
            ValdeNia.LOGGER.info("Exported the tutorial to {}", path);
            return path;
        } catch (Exception e) {
            ValdeNia.LOGGER.warn("Could not export the tutorial", e);
            return null;
        }
    }

    private static void parse(String json, List<String> problems) {
        JsonObject root;
        try {
            JsonElement parsed = JsonParser.parseString(json);
            if (!parsed.isJsonObject()) {
                problems.add("the file does not contain a JSON object, so it was ignored");
                return;
            }
            root = parsed.getAsJsonObject();
        } catch (RuntimeException e) {
            problems.add("the file is not valid JSON, so the previous tutorial is still in use: "
                    + e.getMessage());
            return;
        }

        // A missing "enabled" means true. It is applied before the steps are checked, so a file
        // with no usable steps still changes it.
        enabled = !root.has("enabled") || root.get("enabled").getAsBoolean();

        if (!root.has("steps") || !root.get("steps").isJsonArray()) {
            problems.add("no steps list was found");
            return;
        }
        List<Step> loaded = new ArrayList<>();
        JsonArray arr = root.getAsJsonArray("steps");
        for (JsonElement e : arr) {
            if (!e.isJsonObject()) {
                problems.add("a step was not an object and was skipped");
                continue;
            }
            Step s = Step.fromJson(e.getAsJsonObject(), problems);
            // Steps with an empty id are dropped. Anything wrong with them is up to fromJson to
            // report.
            if (!s.id.isEmpty()) loaded.add(s);
        }
        if (loaded.isEmpty()) {
            problems.add("no usable steps were found, so the previous tutorial is still in use");
            return;
        }
        // The whole list is replaced in one write, so readers see either the old list or the new
        // one, never a partial one.
        steps = Collections.unmodifiableList(loaded);
    }

    private static String readResource() {
        try (InputStream in = TutorialConfig.class.getResourceAsStream(RESOURCE)) {
            // Both a missing resource and a read error give null, so load reports either one as
            // missing from the jar.
            if (in == null) return null;
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
