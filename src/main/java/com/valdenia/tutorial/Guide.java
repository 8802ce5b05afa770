/*
 * Builds the compass target for a step from its guide JSON object: a type, a target name, a rank
 * number and the text shown to the player. An unknown type adds a message naming the step to the
 * caller's problems list and falls back to POINT.
 */
package com.valdenia.tutorial;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

/** A compass: where to point, and what you are pointing at. */
public class Guide {
    public Type type = Type.POINT;
    public String name = "";
    public int rank = 0;
    public String label = "";

    public enum Type { POINT, WARP, SPAWNER, QUESTGIVER }

    public static Guide fromJson(JsonObject o, String stepId, List<String> problems) {
        Guide g = new Guide();
        String raw = Step.str(o, "type", "point").trim().toLowerCase(Locale.ROOT);
        // Lowercased and stripped of underscores, so "Quest_Giver" and "questgiver" both become
        // QUESTGIVER, and "ninja" is a second spelling of SPAWNER.
        switch (raw.replace("_", "")) {
            case "point":
                g.type = Type.POINT;
                break;
            case "warp":
                g.type = Type.WARP;
                break;
            case "spawner":
            case "ninja":
                g.type = Type.SPAWNER;
                break;
            case "questgiver":
                g.type = Type.QUESTGIVER;
                break;
            default:
                problems.add("step " + stepId + " has an unknown guide type " + raw + ", treated as point");
                g.type = Type.POINT;
        }
        // The name comes from "name", else "point", else "warp", else empty.
        g.name = Step.str(o, "name", Step.str(o, "point", Step.str(o, "warp", "")));
        g.rank = Step.num(o, "rank", 0);
        // With no name and no label, the text is "your destination".
        g.label = Step.str(o, "label", g.name.isEmpty() ? "your destination" : g.name);
        return g;
    }
}
