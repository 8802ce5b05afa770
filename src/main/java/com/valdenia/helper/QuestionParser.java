package com.valdenia.helper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns free text into something we can act on: the kind of question, the thing it is asking
 * about, and whether it was asked in German or English.
 *
 * <p>A question that trips no classifier falls back to item lookup.
 */
public final class QuestionParser {

    private QuestionParser() {}

    /**
     * HELP is returned only for an empty question. detect never yields it and falls back to
     * WHERE_GET instead.
     */
    public enum Intent {
        WHERE_GET,      // how do I get / where can I find / wie bekomme ich
        WHAT_DROPS,     // what drops from / was droppt
        RECIPE,         // how do I make / crafting / herstellen
        WHERE_SPAWN,    // does X spawn / where does X spawn
        WHEN_SPAWN,     // how long until X spawns / wann spawnt
        JUTSU,          // jutsu / attacks / abilities / skills
        HEALTH,         // wie bekomme ich viel Leben / how to get strong
        LIST_BOSSES,    // which bosses exist
        HELP            // an empty question
    }

    /** What a question was reduced to. */
    public record Parsed(Intent intent, String subject, boolean german, String raw) {}

    /** Words that say German rather than English, so the answer comes back in the same one. */
    private static final Set<String> GERMAN_MARKERS = words(
            "wie wo was wann welche welcher wieviel kann ich man bekomme bekommt kriege kriegt "
          + "finde findet gibt bekommen kriegen finden droppt dropt herstellen craften bauen "
          + "leben gesundheit staerke stark spawnt hilfe brauche mache");

    /** Filler that carries no subject. */
    private static final Set<String> STOP = words(
            "how do i can you we get getting obtain find where what which when why is are was the "
          + "a an to from of in on at for with does do drop drops dropped make making craft crafted "
          + "crafting recipe spawn spawns spawned it its this that there here me my mine please "
          + "help thanks much many long until does anyone know tell about item items mob boss "
          + "and or but am be have has had will would should could "
          + "wie wo woher was wann welche welcher welches wieviel viel kann koennen ich man mir mich "
          + "du er sie es der die das den dem ein eine einen einem einer von vom bei an auf "
          + "im in zu zum zur fuer mit ist sind war gibt bekomme bekommt bekommen kriege kriegt "
          + "kriegen finde findet finden droppt dropt droppen herstellen herstelle craften crafte "
          + "bauen baue rezept spawnt spawnen hilfe bitte danke denn mal noch schon auch nicht "
          + "kein keine hab habe hat haben brauche brauch machen mache lange dauert");

    // --- intent keyword sets ----------------------------------------------------

    private static final Set<String> K_CRAFT = words("craft crafts crafting make made recipe smelt "
            + "herstellen craften bauen rezept schmelzen");
    private static final Set<String> K_DROP = words("drop drops dropped dropping loot droppt dropt droppen beute");
    private static final Set<String> K_SPAWN = words("spawn spawns spawner spawnt spawnen erscheint respawn");
    private static final Set<String> K_WHEN = words("when wann long lange timer time zeit dauert often oft next naechste");
    private static final Set<String> K_WHERE = words("where wo woher");
    private static final Set<String> K_WHAT = words("what was welche welcher welches");
    private static final Set<String> K_HEALTH = words("health hp leben lebenspunkte gesundheit herzen hearts strong stark staerke damage schaden");
    private static final Set<String> K_JUTSU = words("jutsu jutsus attack attacks angriff angriffe faehigkeit faehigkeiten ability abilities skill skills");
    private static final Set<String> K_BOSS = words("boss bosses bosse gegner");
    private static final Set<String> K_LIST = words("list liste all alle every jeder available verfuegbar there gibt");

    public static Parsed parse(String question) {
        String norm = NameTable.normalize(question);
        // Guards the split, since splitting an empty string gives one empty word.
        String[] words = norm.isEmpty() ? new String[0] : norm.split(" ");
        Set<String> set = new HashSet<>(Arrays.asList(words));
        // Decided before the empty check, so an empty question comes back with german false.
        boolean german = isGerman(set);

        // Empty subject, with the raw text kept for the caller.
        if (words.length == 0) return new Parsed(Intent.HELP, "", german, question);

        Intent intent = detect(set, words);
        /* keep only the words that could plausibly name something, positional order preserved
         * so two-word names still fold together */
        StringBuilder subject = new StringBuilder();
        // Keeps word order and repeats, so a two-word name reaches the subject intact.
        for (String w : words) {
            if (STOP.contains(w)) continue;
            // Boss words are dropped only when listing bosses. Under any other intent "bosses" or
            // "gegner" stays in the subject, while "boss" itself is already a stop word.
            if (K_CRAFT.contains(w) || K_DROP.contains(w) || K_SPAWN.contains(w) || K_WHEN.contains(w)
                    || K_HEALTH.contains(w) || K_JUTSU.contains(w) || K_LIST.contains(w)
                    || (K_BOSS.contains(w) && intent == Intent.LIST_BOSSES)) continue;
            if (subject.length() > 0) subject.append(' ');
            subject.append(w);
        }
        return new Parsed(intent, subject.toString().trim(), german, question);
    }

    private static Intent detect(Set<String> set, String[] words) {
        boolean spawn = any(set, K_SPAWN);
        boolean where = any(set, K_WHERE);
        boolean what = any(set, K_WHAT);

        /* order decides ties: "what spawns at A rank" should still read as a spawn question,
         * while "what drops from the serpent" must not */
        if (any(set, K_BOSS) && (any(set, K_LIST) || words.length <= 3)) return Intent.LIST_BOSSES;
        if (spawn && any(set, K_WHEN)) return Intent.WHEN_SPAWN;
        if (spawn && where) return Intent.WHERE_SPAWN;
        if (any(set, K_JUTSU)) return Intent.JUTSU;
        if (any(set, K_HEALTH)) return Intent.HEALTH;
        if (any(set, K_CRAFT)) return Intent.RECIPE;
        // "what drops from the serpent" gives WHAT_DROPS. Any "where" or "wo" turns it into
        // WHERE_GET, even alongside "what".
        if (any(set, K_DROP)) return what && !where ? Intent.WHAT_DROPS : Intent.WHERE_GET;
        if (spawn) return Intent.WHERE_SPAWN;
        /* "how do I get a bowl of rice" and "wie bekomme ich ..." carry no other verb; if nothing
         * matched at all the person still came with a question, and item lookup is the likeliest */
        return Intent.WHERE_GET;
    }

    private static boolean isGerman(Set<String> set) {
        int hits = 0;
        // A single marker is enough to answer in German.
        for (String w : set) if (GERMAN_MARKERS.contains(w)) hits++;
        return hits > 0;
    }

    private static boolean any(Set<String> set, Set<String> keywords) {
        for (String k : keywords) if (set.contains(k)) return true;
        return false;
    }

    private static Set<String> words(String spaceSeparated) {
        Set<String> s = new HashSet<>();
        // Repeated words collapse into one entry, so STOP listing "does", "in" and "an" twice is
        // harmless.
        for (String w : spaceSeparated.split("\\s+")) { String t = w.trim(); if (!t.isEmpty()) s.add(t); }
        return s;
    }

    /** Exposed for callers that want a fragment to fuzzy-match against the name table. */
    public static List<String> contentWords(String question) {
        String norm = NameTable.normalize(question);
        if (norm.isEmpty()) return List.of();
        // Drops stop words and anything of two letters or fewer, keeping order and repeats. "wie
        // bekomme ich xp" yields an empty list.
        return Arrays.stream(norm.split(" "))
                .filter(w -> !STOP.contains(w) && w.length() > 2).toList();
    }
}
