/*
 * Parses one walkthrough step from a JSON object, copying text, timing values and command lists,
 * and hands the nested wait, skipIf and guide objects to Trigger.fromJson and Guide.fromJson with
 * the step id. Trouble is written to the caller's problems list rather than thrown. str, num and
 * dbl give a fallback for any missing or mistyped key; Guide uses str and num too.
 */
package com.valdenia.tutorial;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a walkthrough. A step reads top to bottom the way it happens:
 * a line of chat, a pause, another line, and then it waits on something
 * (the player arriving somewhere, the menu opening, a minute passing) before
 * the next step starts.
 */
public class Step {
    public String id = "";
    public String title = "";
    public String subtitle = "";
    public final List<String> chat = new ArrayList<>();
    public String sound = "";
    public String actionBar = "";
    public int delayTicks = 20;
    public int lineSpacingTicks = 20;
    /**
     * With no wait object the step keeps Trigger.none(); skipIf and guide stay null when absent.
     */
    public Trigger wait = Trigger.none();
    public Guide guide = null;
    public final List<String> onStart = new ArrayList<>();
    public final List<String> onComplete = new ArrayList<>();
    public Trigger skipIf = null;
    public int timeoutTicks = 0;
    public String buttonCommand = "";
    public String buttonLabel = "";

    public static Step fromJson(JsonObject o, List<String> problems) {
        Step s = new Step();
        s.id = str(o, "id", "");
        // An empty id only adds a problem entry here; the step is still built and returned.
        if (s.id.isEmpty()) {
            problems.add("a step has no id and was skipped");
        }
        s.title = str(o, "title", "");
        s.subtitle = str(o, "subtitle", "");
        s.sound = str(o, "sound", "");
        s.actionBar = str(o, "actionBar", "");
        // Negative delays become 0, and line spacing is at least one tick, so a spacing of 0 or -5
        // becomes 1.
        s.delayTicks = Math.max(0, num(o, "delayTicks", 20));
        s.lineSpacingTicks = Math.max(1, num(o, "lineSpacingTicks", 20));
        s.timeoutTicks = Math.max(0, num(o, "timeoutTicks", 0));

        // chat may be an array or a single value; array elements that are objects or arrays are
        // left out.
        if (o.has("chat") && o.get("chat").isJsonArray()) {
            JsonArray arr = o.getAsJsonArray("chat");
            for (JsonElement e : arr) {
                if (e.isJsonPrimitive()) {
                    s.chat.add(e.getAsString());
                }
            }
        } else if (o.has("chat")) {
            s.chat.add(o.get("chat").getAsString());
        }

        // onComplete and onStart are read only as arrays; a single string there is ignored.
        if (o.has("onComplete") && o.get("onComplete").isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray("onComplete")) {
                if (e.isJsonPrimitive()) {
                    s.onComplete.add(e.getAsString());
                }
            }
        }
        if (o.has("onStart") && o.get("onStart").isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray("onStart")) {
                if (e.isJsonPrimitive()) {
                    s.onStart.add(e.getAsString());
                }
            }
        }
        if (o.has("button") && o.get("button").isJsonObject()) {
            JsonObject b = o.getAsJsonObject("button");
            s.buttonCommand = str(b, "command", "");
            // With no label, the button shows its own command text.
            s.buttonLabel = str(b, "label", s.buttonCommand);
        }
        if (o.has("wait") && o.get("wait").isJsonObject()) {
            s.wait = Trigger.fromJson(o.getAsJsonObject("wait"), s.id, problems);
        }
        if (o.has("skipIf") && o.get("skipIf").isJsonObject()) {
            s.skipIf = Trigger.fromJson(o.getAsJsonObject("skipIf"), s.id, problems);
        }
        if (o.has("guide") && o.get("guide").isJsonObject()) {
            s.guide = Guide.fromJson(o.getAsJsonObject("guide"), s.id, problems);
        }
        return s;
    }

    /**
     * Missing keys, objects, arrays and JSON null give the fallback; a number such as 5 comes back
     * as the string "5".
     */
    static String str(JsonObject o, String key, String fallback) {
        try {
            return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * A value such as "abc" makes getAsInt throw NumberFormatException, which is caught, so the
     * fallback is returned.
     */
    static int num(JsonObject o, String key, int fallback) {
        try {
            return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsInt() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Same rules as num, for decimal values: "abc" gives the fallback, and 2 gives 2.0.
     */
    static double dbl(JsonObject o, String key, double fallback) {
        try {
            return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsDouble() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
