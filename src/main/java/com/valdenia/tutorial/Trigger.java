/*
 * Holds the condition a tutorial step waits on before it advances. fromJson builds it from a JSON
 * object: parse normalises the type text, fields are read with fallback keys and clamped, and
 * problems are appended to a caller-supplied list instead of thrown. describe and rankName turn
 * the result into a short phrase.
 */
package com.valdenia.tutorial;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

/**
 * What the tutorial waits for before it moves on.
 */
public class Trigger {

    /**
     * Each constant is reached from several spellings accepted by parse.
     */
    public enum Type {
        NONE, QUEST, CLAN, PROFICIENCIES, MENU, MONEY, NEAR_POINT, WARP, ITEM,
        NEAR_SPAWNER, KILLS, STAT_SPENT, QUEST_TAKEN, NEAR_QUESTGIVER, MANUAL, NO_VILLAGE
    }

    /**
     * A freshly constructed Trigger waits on nothing until fromJson sets a type.
     */
    public Type type = Type.NONE;
    /** quest id, menu key, item match text. */
    public String match = "";
    /** a warp keyword, a place name. */
    public String name = "";
    /** how close counts, in blocks. */
    public double radius = 12.0;
    /** how many kills. */
    public int count = 1;
    /** rank index, -1 for any. */
    public int rank = -1;

    public static Trigger none() {
        return new Trigger();
    }

    public boolean isNone() {
        return type == Type.NONE;
    }

    /**
     * An unknown or incomplete definition still yields a usable Trigger; the issues go into
     * problems, so the list must be mutable.
     */
    public static Trigger fromJson(JsonObject o, String stepId, List<String> problems) {
        Trigger t = new Trigger();
        // Locale.ROOT keeps the lowercasing the same under any default locale, so the case labels
        // in parse still match.
        String raw = Step.str(o, "type", "none").trim().toLowerCase(Locale.ROOT);
        Type parsed = parse(raw);
        if (parsed == null) {
            problems.add("step " + stepId + " has an unknown wait type " + raw + ", treated as none");
            parsed = Type.NONE;
        }
        t.type = parsed;
        // The keys are tried in order: "match", then "quest", then "item". For example,
        // {"quest":"q1","item":"x"} gives a match of "q1".
        t.match = Step.str(o, "match", Step.str(o, "quest", Step.str(o, "item", "")));
        // The same precedence applies here: "name", then "warp", then "point".
        t.name = Step.str(o, "name", Step.str(o, "warp", Step.str(o, "point", "")));
        // A radius below one block is raised to 1.0, so 0.5 becomes 1.0.
        t.radius = Math.max(1.0, Step.dbl(o, "radius", 12.0));
        // A count of 0 or below becomes 1.
        t.count = Math.max(1, Step.num(o, "count", 1));
        // Rank is not clamped; rankName shows any value outside 0–7 as "any".
        t.rank = Step.num(o, "rank", -1);

        // These checks only warn, and the trigger is still returned with its empty field.
        if (t.type == Type.QUEST && t.match.isEmpty())
            problems.add("step " + stepId + " waits on a quest but no quest id was given");
        if ((t.type == Type.NEAR_POINT || t.type == Type.WARP) && t.name.isEmpty())
            problems.add("step " + stepId + " waits on a place but no name was given");
        return t;
    }

    private static Type parse(String raw) {
        // Underscores, hyphens and spaces are stripped, so "near_point", "near-point" and "near
        // point" all reach "nearpoint". The input is already lowercase.
        switch (raw.replace("_", "").replace("-", "").replace(" ", "")) {
            case "": case "none": return Type.NONE;
            case "quest": return Type.QUEST;
            case "clan": case "starter": case "starteritem": return Type.CLAN;
            case "proficiencies": case "proficiency": case "prof": return Type.PROFICIENCIES;
            case "menu": case "screen": case "gui": return Type.MENU;
            case "money": case "balance": case "ryo": return Type.MONEY;
            case "nearpoint": case "point": case "near": return Type.NEAR_POINT;
            case "warp": case "atwarp": return Type.WARP;
            case "item": case "hasitem": return Type.ITEM;
            case "nearspawner": case "spawner": return Type.NEAR_SPAWNER;
            case "kills": case "kill": return Type.KILLS;
            case "statspent": case "stat": case "statpoint": return Type.STAT_SPENT;
            case "questtaken": case "ninjaquest": case "tookquest": return Type.QUEST_TAKEN;
            case "nearquestgiver": case "questgiver": return Type.NEAR_QUESTGIVER;
            case "manual": return Type.MANUAL;
            case "novillage": case "hasnovillage": return Type.NO_VILLAGE;
            // Null tells fromJson the text was unrecognised, which is different from an explicit
            // "none".
            default: return null;
        }
    }

    /** A short phrase saying what is being waited for. */
    public String describe() {
        // The phrase reads the fields that matter for the type: match for QUEST, MENU and ITEM,
        // name for places, and rank and count for kills.
        switch (type) {
            case QUEST: return "quest " + match;
            case CLAN: return "using the starter item";
            case PROFICIENCIES: return "choosing two proficiencies";
            case MENU: return "opening the " + match + " screen";
            case MONEY: return "moving money";
            case NEAR_POINT: return "reaching the point " + name;
            case WARP: return "arriving at warp " + name;
            case ITEM: return "getting an item matching " + match;
            case NEAR_SPAWNER: return "reaching a rank " + rankName(rank) + " spawner";
            case KILLS: return count + " rank " + rankName(rank) + " kills";
            case STAT_SPENT: return "spending a stat point";
            case QUEST_TAKEN: return "taking a quest from a quest giver";
            case NEAR_QUESTGIVER: return "reaching a quest giver";
            case MANUAL: return "an operator to move them on";
            case NO_VILLAGE: return "having no village";
            default: return "nothing";
        }
    }

    /**
     * Index 0 gives "E" and 7 gives "Z". Both -1 and 8 give "any".
     */
    public static String rankName(int rank) {
        String[] names = {"E", "D", "C", "B", "A", "S", "SS", "Z"};
        return rank >= 0 && rank < names.length ? names[rank] : "any";
    }
}
