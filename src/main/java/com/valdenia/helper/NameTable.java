package com.valdenia.helper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every searchable name (items, mobs, jutsu) and a fuzzy lookup over them. Scores run up to 700:
 * an exact name scores 700, a plural 650, a name that contains the subject as whole words 450 to
 * 600 by how much of it is covered, and a misspelling 600 times its similarity.
 */
public final class NameTable {

    /** One candidate for a subject, with its score on the scale above. */
    public record Hit(Ref ref, int score) {}

    /** Hits below this are not worth offering at all. */
    private static final int MIN_SCORE = 300;

    /** Normalized name to every Ref that carries it; an item and a mob may share one. */
    private final Map<String, List<Ref>> byName = new LinkedHashMap<>();
    private int size;

    public void add(Ref ref) {
        String key = normalize(ref.display());
        if (key.isEmpty()) return;
        byName.computeIfAbsent(key, k -> new ArrayList<>()).add(ref);
        size++;
    }

    public int size() {
        return size;
    }

    /** The best {@code max} hits for {@code subject}, best first; empty when nothing fits. */
    public List<Hit> match(String subject, int max) {
        String s = normalize(subject);
        List<Hit> hits = new ArrayList<>();
        if (s.isEmpty()) return hits;
        for (Map.Entry<String, List<Ref>> e : byName.entrySet()) {
            int score = score(s, e.getKey());
            if (score < MIN_SCORE) continue;
            for (Ref ref : e.getValue()) hits.add(new Hit(ref, score));
        }
        // Stable sort: equal scores keep the order the names were added in.
        hits.sort(Comparator.comparingInt(Hit::score).reversed());
        return hits.size() > max ? new ArrayList<>(hits.subList(0, max)) : hits;
    }

    private static int score(String s, String name) {
        if (s.equals(name)) return 700;
        if (name.equals(s + "s") || s.equals(name + "s")) return 650;
        if ((" " + name + " ").contains(" " + s + " ")) {
            return 450 + 150 * s.length() / name.length();
        }
        int d = distance(s, name);
        return 600 * (Math.max(s.length(), name.length()) - d) / Math.max(s.length(), name.length());
    }

    /** Levenshtein distance. */
    private static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1];
        int[] cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int sub = prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                cur[j] = Math.min(sub, Math.min(prev[j], cur[j - 1]) + 1);
            }
            int[] t = prev; prev = cur; cur = t;
        }
        return prev[b.length()];
    }

    /**
     * Lower case, umlauts and sharp s spelt out (ae oe ue ss), apostrophes dropped, every other
     * non-letter a word break, single spaces between words. Never null; "" for blank input.
     */
    public static String normalize(String text) {
        if (text == null) return "";
        String s = text.toLowerCase(Locale.ROOT)
                .replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("ß", "ss")
                .replace("'", "").replace("\u2019", "");
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c)) out.append(c);
            else if (out.length() > 0 && out.charAt(out.length() - 1) != ' ') out.append(' ');
        }
        return out.toString().trim();
    }
}
