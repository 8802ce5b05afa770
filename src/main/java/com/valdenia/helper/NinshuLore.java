/*
 * Answers a chat question about the Ninshu mod by scoring it against a fixed list of topics and
 * rendering the winner as chat lines. `answer` normalizes the question through
 * `NameTable.normalize`, splits it into words and counts keyword hits per topic. Words that belong
 * to exactly one topic and are not in `GENERIC` count as distinct and can carry a match alone. The
 * winning topic's renderer builds gold, gray and dark-gray components through `head`, `line` and
 * `tip`. Some renderers add a per-player line from the bridge classes when a player is given; the
 * rank tables feed both ninja topics.
 */
package com.valdenia.helper;

import com.valdenia.jutsu.JutsuBans;
import com.valdenia.jutsu.JutsuTags;
import com.valdenia.jutsu.StatScaling;
import com.valdenia.ninshu.ProficiencyBridge;
import com.valdenia.ninshu.Unstick;
import com.valdenia.ryo.RyoBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Answers common questions about the Ninshu mod by matching a chat question against a fixed set
 * of topics and turning the best one into a short list of facts.
 */
public final class NinshuLore {

    /**
     * Never instantiated; every member is static and shared by all callers.
     */
    private NinshuLore() {}

    /**
     * `keywords` are compared against whole normalized words of the question, so a multi-word
     * keyword could never match.
     */
    private record Topic(String id, List<String> keywords, Renderer render) {}

    @FunctionalInterface
    private interface Renderer {
        /**
         * Renderers receive `who` exactly as `answer` got it and test it for null themselves
         * before adding any per-player line.
         */
        List<Component> lines(MinecraftServer server, ServerPlayer who);
    }

    /* ───────────────────────── ninja rank reference ─────────────────────────
     *
     * Spawn weight of each rank, with the ninja xp range and the JP/SP range a kill of that
     * rank pays. Insertion order is the display order, weakest first. */
    private static final Map<String, Integer> RANK_WEIGHT = new LinkedHashMap<>();
    /**
     * Display strings only, never parsed. `ninjaRanks` looks them up with the keys of
     * `RANK_WEIGHT`, so every rank there needs an entry here or the table prints "null".
     */
    private static final Map<String, String> RANK_XP      = new LinkedHashMap<>();
    /**
     * Same rule as `RANK_XP`: keys must mirror `RANK_WEIGHT`.
     */
    private static final Map<String, String> RANK_JP      = new LinkedHashMap<>();
    static {
        // The weights sum to 998. E alone is 400/998, about 40.1%, and Z is 3/998, about 0.3%.
        // Adding a rank here changes every percentage shown.
        RANK_WEIGHT.put("E", 400); RANK_XP.put("E", "2-6");    RANK_JP.put("E", "1-10");
        RANK_WEIGHT.put("D", 250); RANK_XP.put("D", "6-12");   RANK_JP.put("D", "11-18");
        RANK_WEIGHT.put("C", 160); RANK_XP.put("C", "12-20");  RANK_JP.put("C", "19-27");
        RANK_WEIGHT.put("B", 100); RANK_XP.put("B", "20-35");  RANK_JP.put("B", "28-40");
        RANK_WEIGHT.put("A",  50); RANK_XP.put("A", "35-55");  RANK_JP.put("A", "40-60");
        RANK_WEIGHT.put("S",  25); RANK_XP.put("S", "55-85");  RANK_JP.put("S", "60-80");
        RANK_WEIGHT.put("SS", 10); RANK_XP.put("SS","85-140"); RANK_JP.put("SS", "100-200");
        RANK_WEIGHT.put("Z",   3); RANK_XP.put("Z", "140-220"); RANK_JP.put("Z", "300-500");
    }

    /**
     * List order matters. On an exact tie `answer` keeps the earlier topic, because it only
     * replaces the leader on a strictly higher score.
     */
    private static final List<Topic> TOPICS = new ArrayList<>();
    static {
        // "ninja" and "rank" also appear under ninja-ranks, so neither is distinct and neither
        // decides a question alone.
        TOPICS.add(new Topic("ninja-spawn", List.of("ninja", "ninjas", "starter", "erank", "rank",
                "wild", "find", "where", "spawn", "spawns", "spawner", "spawners", "farm", "farming", "hunt"),
                NinshuLore::ninjaSpawn));
        TOPICS.add(new Topic("ninja-ranks", List.of("rank", "ranks", "strongest", "hardest", "easiest",
                "toughest", "z", "ss", "difference", "worth", "best", "ninja"),
                NinshuLore::ninjaRanks));
        TOPICS.add(new Topic("ninja-xp", List.of("xp", "exp", "experience", "level", "levels",
                "levelling", "leveling", "ninjaxp", "grind", "jp", "sp", "points", "faster"),
                NinshuLore::ninjaXp));
        TOPICS.add(new Topic("stats", List.of("stat", "stats", "ninjutsu", "genjutsu", "shurikenjutsu",
                "summoning", "mitejutsu", "kinjutsu", "medical", "stamina", "senjutsu", "chakra",
                "spend", "damage"),
                NinshuLore::stats));
        // "atm" is also a ryo keyword, so it is shared rather than distinct.
        TOPICS.add(new Topic("stuck", List.of("right", "click", "rightclick", "cant", "cannot", "stuck",
                "broken", "atm", "open", "throw", "shuriken", "use", "working", "frozen"),
                NinshuLore::stuck));
        // "akimichi" is listed here and under banned, so it cannot settle a question by itself.
        TOPICS.add(new Topic("clans", List.of("clan", "clans", "learner", "akimichi", "uchiha", "hatake",
                "kaguya", "hozuki", "akado", "hagoromo", "kamizuru"),
                NinshuLore::clans));
        TOPICS.add(new Topic("kekkei", List.of("kekkei", "genkai", "kg", "steel", "explosion", "swift",
                "dark", "boil", "magnet", "bloodline"),
                NinshuLore::kekkei));
        TOPICS.add(new Topic("kenjutsu", List.of("kenjutsu", "sword", "swords", "katana", "blade", "weapon"),
                NinshuLore::kenjutsu));
        TOPICS.add(new Topic("ryo", List.of("ryo", "yen", "money", "cash", "coin", "coins", "bank", "atm",
                "balance", "rich", "currency"),
                NinshuLore::ryo));
        TOPICS.add(new Topic("beasts", List.of("tailed", "beast", "beasts", "biju", "bijuu", "kurama",
                "shukaku", "gyuki", "matatabi", "isobu", "songoku", "kukuo", "saiken", "chomei",
                "jinchuriki"),
                NinshuLore::beasts));
        TOPICS.add(new Topic("banned", List.of("multi", "size", "multisize", "banned", "ban", "disabled",
                "cooldown", "akimichi"),
                NinshuLore::banned));
    }

    /* Words too vague to carry a question on their own, even where only one topic lists them. */
    private static final Set<String> GENERIC = Set.of("where", "find", "get", "best", "worth", "item",
            "use", "open", "spend", "points", "damage", "difference", "working", "throw", "faster",
            "hunt", "farm", "farming", "wild", "starter", "cant", "cannot", "broken", "all");

    /** Words that mean one topic and one topic only, so a single one of them is enough. */
    private static final Set<String> DISTINCT = new HashSet<>();
    static {
        // Counts how many topic lists each keyword appears in. A word repeated inside a single
        // list would also count above one and lose its distinct status.
        Map<String, Integer> seen = new HashMap<>();
        for (Topic t : TOPICS) for (String k : t.keywords())
            seen.merge(k, 1, Integer::sum);
        // A word becomes distinct only when it appears exactly once across all topics and is not
        // in `GENERIC`.
        for (var e : seen.entrySet())
            if (e.getValue() == 1 && !GENERIC.contains(e.getKey())) DISTINCT.add(e.getKey());
    }

    /**
     * @return lines to send to {@code who}, or an empty list when nothing matches well enough.
     */
    public static List<Component> answer(MinecraftServer server, ServerPlayer who, String question) {
        // An empty normalized question yields no answer rather than a default topic.
        String norm = NameTable.normalize(question);
        if (norm.isEmpty()) return List.of();
        // Kept as a list, not a set, so a repeated word scores once per occurrence: "rank rank"
        // gives ninja-ranks a score of 2.
        List<String> words = List.of(norm.split(" "));

        Topic best = null;
        int bestScore = 0;
        boolean bestDistinct = false;
        // Each topic is scored independently. Its score is the count of question words found in
        // its keywords, and `distinct` records whether any of those words is distinct.
        for (Topic t : TOPICS) {
            int score = 0;
            boolean distinct = false;
            for (String w : words) {
                if (!t.keywords().contains(w)) continue;
                score++;
                if (DISTINCT.contains(w)) distinct = true;
            }
            if (score == 0) continue;
            /* a topic hit by a distinct word beats one hit by any number of shared words;
             * between equals, the higher score wins */
            boolean better = distinct != bestDistinct ? distinct : score > bestScore;
            // Example: "ninja rank" scores 2 for ninja-spawn and 2 for ninja-ranks, and neither
            // hit is distinct. The tie keeps ninja-spawn, which comes first, and a score of 2 is
            // enough to answer.
            if (better) { bestScore = score; bestDistinct = distinct; best = t; }
        }
        /*
         * Demand more than one overlap unless a distinct word matched. A single shared word
         * such as "ninja" is not enough to decide what the question is about.
         */
        if (best != null && (bestScore >= 2 || bestDistinct)) return best.render().lines(server, who);
        return List.of();
    }

    /* ─────────────────────────────────────────────────────────────────── topics ─ */

    private static List<Component> ninjaSpawn(MinecraftServer server, ServerPlayer who) {
        // With the current weights this is 998, so `ePct` is `Math.round(40.08)`, which is 40.
        int total = RANK_WEIGHT.values().stream().mapToInt(Integer::intValue).sum();
        int ePct = Math.round(100f * RANK_WEIGHT.get("E") / total);
        List<Component> out = new ArrayList<>();
        head(out, "Where to find ninja");
        line(out, "You do not go to them - they come to you. Wild ninja spawn around every "
                + "player in the overworld, between 32 and 96 blocks away.");
        line(out, "The check runs every 5 seconds with about a 50% chance, and stops once 6 wild "
                + "ninja are near you. None will appear within 24 blocks, so stand still in the open "
                + "and let them walk in.");
        line(out, "They need surface ground: solid block, air above it, no water, no magma. A "
                + "roofed base or a cave will not spawn any.");
        line(out, "Rank is rolled each time, so about " + ePct + "% of what appears is E rank - "
                + "the starter ninja. There is no separate E rank spawner to look for.");
        tip(out, "Overworld only. Nothing spawns in the nether or the end.");
        return out;
    }

    private static List<Component> ninjaRanks(MinecraftServer server, ServerPlayer who) {
        // Recomputed on each call, so the table always reflects `RANK_WEIGHT` as it stands.
        int total = RANK_WEIGHT.values().stream().mapToInt(Integer::intValue).sum();
        List<Component> out = new ArrayList<>();
        head(out, "Ninja ranks");
        line(out, "rank   how often   ninja xp   jp or sp");
        for (String r : RANK_WEIGHT.keySet()) {
            // Insertion order of the `LinkedHashMap` gives the weakest-first display.
            // `Locale.ROOT` keeps the decimal point a dot, so Z prints as "0.3%".
            float pct = 100f * RANK_WEIGHT.get(r) / total;
            line(out, String.format(Locale.ROOT, "%-6s %5.1f%%       %-9s %s",
                    r, pct, RANK_XP.get(r), RANK_JP.get(r)));
        }
        // These ratios are fixed text and are not derived from the tables, so changing the tables
        // leaves this line unchanged.
        line(out, "A Z rank is worth about 35 E ranks of xp and turns up roughly 130 times less "
                + "often, so hunting rank beats hunting numbers.");
        tip(out, "Every kill also rolls JP or SP - a coin flip decides which, and the whole amount "
                + "goes to one of them.");
        return out;
    }

    private static List<Component> ninjaXp(MinecraftServer server, ServerPlayer who) {
        List<Component> out = new ArrayList<>();
        head(out, "Ninja levels");
        // Worked figure: 100 x 25 + 25 = 2525. This is written into the text, not computed.
        line(out, "Each level costs level x 25 + 25 xp, so level 100 needs 2525 for the next one.");
        line(out, "Kill xp never scales with your level. An E rank is 2-6 xp whether you are "
                + "level 5 or level 500, so at high level that is roughly 600 kills a level.");
        line(out, "Quests do not have that problem: they pay a flat 15 to 1000 each, and two are "
                + "worth 1000 on their own. Past the early levels quests beat killing by a distance.");
        line(out, "Every 5th level gives 1 MP. Each level also gives 2 + level/25 x 2 JP or SP, "
                + "again decided by a coin flip.");
        return out;
    }

    private static List<Component> stats(MinecraftServer server, ServerPlayer who) {
        List<Component> out = new ArrayList<>();
        head(out, "What the stats do");
        line(out, "Ninjutsu   max chakra, 100 + 5 each. Also unlocks Substitution at 10.");
        line(out, "Stamina    max stamina, 100 + 5 each.");
        line(out, "Senjutsu   max nature chakra, 5 each.");
        line(out, "Genjutsu   contested against a defender for Sharingan and Ketsuryugan.");
        line(out, "Medical    eye grapple and eye pluck outcomes.");
        line(out, "Mitejutsu and Kinjutsu are read nowhere in the mod. Points in them do nothing.");
        line(out, "On this server Boss Control adds damage on top: every 20 points is +0.01x "
                + "against NPCs, so 2000 points is double damage. Ninjutsu drives jutsu, Taijutsu "
                + "hand to hand, Kenjutsu swords, Shurikenjutsu thrown weapons, Summoning your "
                + "summons.");
        // Skipped when there is no player. The multiplier is formatted to three decimals with a
        // dot whatever the server locale.
        if (who != null) line(out, "Yours: " + StatScaling.statOf(who, StatScaling.Lane.NINJUTSU)
                + " Ninjutsu, x" + String.format(Locale.ROOT, "%.3f",
                StatScaling.bonusFor(who, StatScaling.Lane.NINJUTSU)) + " jutsu damage.");
        return out;
    }

    private static List<Component> stuck(MinecraftServer server, ServerPlayer who) {
        List<Component> out = new ArrayList<>();
        head(out, "Right click stopped working");
        line(out, "Almost always fighting mode. While it is on, the mod cancels attack and use "
                + "input completely - no ATM, no stat points, no throwing anything - whatever you "
                + "are holding. Press the fighting mode key to turn it off.");
        line(out, "Blocking, an eye grapple that never ended and Akado paralysis do the same thing.");
        line(out, "Leaving a taijutsu speed training session early is the usual way to get stuck, "
                + "because the session is what turns fighting mode back off.");
        if (who != null) {
            // An empty list means nothing was found holding the player, which picks the reassuring
            // wording below.
            List<String> held = Unstick.diagnose(who);
            line(out, held.isEmpty() ? "Right now nothing is holding you, so your right click "
                    + "should work." : "Right now you are held by: " + String.join(", ", held) + ".");
        }
        tip(out, "An admin can free anyone instantly with /valdenia unstick <player>.");
        return out;
    }

    private static List<Component> clans(MinecraftServer server, ServerPlayer who) {
        List<Component> out = new ArrayList<>();
        head(out, "Clans");
        line(out, "The Starter Item rolls one clan, and on this server it can only be one that "
                + "actually works: Akado, Hagoromo, Akimichi, Hatake, Uchiha, Hozuki, Kamizuru, "
                + "Kaguya.");
        line(out, "You get that clan's release item with it. That release is what the clan's "
                + "abilities are used from - hold it and right click. Without it a clan does "
                + "nothing.");
        line(out, "You only ever have one clan. The other 50-odd clans in the mod have no working "
                + "ability set, which is why the roll is restricted.");
        if (who != null) {
            // A null clan just omits the personal line; the general text still goes out.
            String clan = ProficiencyBridge.clanOf(who, false);
            if (clan != null) line(out, "Yours is " + clan + ".");
        }
        return out;
    }

    private static List<Component> kekkei(MinecraftServer server, ServerPlayer who) {
        List<Component> out = new ArrayList<>();
        head(out, "Kekkei genkai");
        line(out, "Six are allowed here: Steel, Explosion, Swift, Dark, Boil, Magnet.");
        line(out, "Each is built from two chakra natures and you only keep it if you hold both. "
                + "Boil is water and fire, Explosion is lightning and earth, and so on - one on "
                + "its own is not enough.");
        line(out, "Anything outside that six is removed, because the rest have no working "
                + "abilities.");
        return out;
    }

    private static List<Component> kenjutsu(MinecraftServer server, ServerPlayer who) {
        List<Component> out = new ArrayList<>();
        head(out, "Kenjutsu");
        line(out, "Sword damage scales with the Kenjutsu stat, but the mod's own bonus stops at "
                + "300 points. Everything past that does nothing for it.");
        line(out, "Boss Control's damage scaling has no such cap, so points beyond 300 still "
                + "count.");
        line(out, "You cannot spend SP into Kenjutsu - it has no button on the stats page. Only "
                + "an operator can set it, with /stat set <player> Kenjutsu <number>.");
        line(out, "Kenjutsu levels are also three times slower than every other skill: level x 75 "
                + "+ 25 per level instead of x 25.");
        tip(out, "Sword attacks only go through the kenjutsu path while fighting mode is on and a "
                + "weapon is in your main hand.");
        return out;
    }

    private static List<Component> ryo(MinecraftServer server, ServerPlayer who) {
        List<Component> out = new ArrayList<>();
        head(out, "Ryo");
        line(out, "Coins bank themselves. Picking one up, or simply having one in your inventory, "
                + "puts it into your balance within a second - you never need an ATM to deposit.");
        line(out, "Your balance is the number beside your name in the tab list, shortened: 1.2M "
                + "means 1,200,000. It always rounds down.");
        if (who != null) {
            // The balance is concatenated as returned, without the shortened form the line above
            // describes for the tab list.
            line(out, "Yours is " + RyoBridge.getRyo(who) + " Ryo.");
        }
        return out;
    }

    private static List<Component> beasts(MinecraftServer server, ServerPlayer who) {
        List<Component> out = new ArrayList<>();
        head(out, "Tailed beasts");
        line(out, "There are nine: Shukaku, Matatabi, Isobu, Songoku, Kukuo, Saiken, Chomei, "
                + "Gyuki and Kurama.");
        line(out, "They no longer appear in the world on their own. An operator spawns them, so "
                + "there is nothing to hunt for and no timer to wait out.");
        line(out, "Sealing and jinchuriki still work exactly as the mod intends once one is out.");
        return out;
    }

    /**
     * Built from {@link com.valdenia.jutsu.JutsuBans}, so it lists whatever is banned right now.
     */
    private static List<Component> banned(MinecraftServer server, ServerPlayer who) {
        List<Component> out = new ArrayList<>();
        head(out, "Banned abilities");
        // Read fresh on every call rather than cached.
        List<String> banned = JutsuBans.all();
        // Returning early keeps the Multi-Size sentence out of the reply when nothing is banned.
        if (banned.isEmpty()) {
            line(out, "Nothing is banned right now.");
            return out;
        }
        line(out, "These are switched off on this server and always report as on cooldown:");
        // Each tag is shown through `JutsuTags.pretty` and indented two spaces under the heading.
        for (String tag : banned) line(out, "  " + JutsuTags.pretty(tag));
        line(out, "Akimichi Multi-Size is the main one - it corrupts the player's size and breaks "
                + "the session, so it is held shut rather than left to bite people.");
        return out;
    }

    /* ────────────────────────────────────────────────────────────────── output ─ */

    private static void head(List<Component> out, String text) {
        // Every renderer calls this first, so the gold bold heading is always the first component
        // of a reply.
        out.add(Component.m_237113_(text).m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
    }

    private static void line(List<Component> out, String text) {
        // Plain gray body text used for most facts, including table rows.
        out.add(Component.m_237113_(text).m_130940_(ChatFormatting.GRAY));
    }

    private static void tip(List<Component> out, String text) {
        // Dark-gray italic text that renderers place as a closing note after the body lines.
        out.add(Component.m_237113_(text).m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
