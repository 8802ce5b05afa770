/*
 * Turns one free-text helper question into coloured chat lines and a flag saying whether anything
 * useful was found. The question is parsed once, and a matching staff note, if any, is placed at
 * the top. Then a fixed chain of checks runs: index readiness, the boss-list intent, an empty
 * subject, no name hits, and a weak best hit. Each check can end the answer early with a warning.
 * Otherwise the intent picks one section builder, which appends to the shared output list and
 * returns whether the index had data. Small helpers supply colours, clickable commands,
 * percentages and line wrapping.
 */
package com.valdenia.helper;

import com.valdenia.data.ValdeNiaSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;

/**
 * Builds the chat lines that answer one helper question, from server notes and the
 * helper index.
 */
public final class AnswerBuilder {
    /** Most rows listed for sources and drops in one answer. */
    private static final int MAX_ROWS = 8;

    /**
     * answered is false when the output holds only warnings or suggestions; the lines are returned
     * either way so the caller can always show them.
     */
    public record Result(List<Component> lines, boolean answered) {}

    private AnswerBuilder() {}

    /**
     * The order matters: the note is added first, so every early return still carries it. The boss
     * list is checked before the subject, so it works without naming anything.
     */
    public static Result answer(MinecraftServer server, String question) {
        QuestionParser.Parsed p = QuestionParser.parse(question);
        boolean de = p.german();
        List<Component> out = new ArrayList<>();

        // Staff-written server notes come first.
        HelperNote note = ValdeNiaSavedData.get(server).bestNote(QuestionParser.contentWords(question));
        if (note != null) {
            out.add(header(de ? "Hinweis vom Team: " + note.topic : "Server note: " + note.topic));
            for (String line : wrap(note.text)) {
                out.add(Component.m_237113_("  " + line).m_130940_(ChatFormatting.WHITE));
            }
        }

        HelperIndex index = HelperIndex.current();
        if (!index.isReady()) {
            // While the index is loading, a found note alone counts as a full answer and the
            // warning is left out.
            if (note != null) return new Result(out, true);
            out.add(warn(de ? "Der Helfer liest gerade den Server ein. Gleich nochmal versuchen."
                    : "The helper is still reading the server. Try again in a moment."));
            return new Result(out, false);
        }

        // This is always reported as answered, even when no bosses are configured and only a
        // warning is added.
        if (p.intent() == QuestionParser.Intent.LIST_BOSSES) {
            listBosses(index, out, de);
            return new Result(out, true);
        }

        if (p.subject().isEmpty()) {
            if (note != null) return new Result(out, true);
            out.add(warn(de ? "Ich habe nicht verstanden, worum es geht. Nenne einen Gegenstand oder Gegner."
                    : "I did not catch what that is about. Name an item or a mob."));
            return new Result(out, false);
        }

        // Hits come back in the name table's order; preferred and convincing below both treat the
        // first one as the reference.
        List<NameTable.Hit> hits = index.names().match(p.subject(), 6);
        if (hits.isEmpty()) {
            if (note != null) return new Result(out, true);
            out.add(warn(de ? "Ich kenne nichts, das \"" + p.subject() + "\" heisst."
                    : "I do not know anything called \"" + p.subject() + "\"."));
            // The two languages get different hints: German askers are pointed to the in-game
            // English name, English askers to an admin.
            out.add(hint(de ? "Versuche den englischen Namen aus dem Spiel, z.B. \"diamond\" statt \"Diamant\"."
                    : "Ask an admin if you think it should exist."));
            return new Result(out, false);
        }

        NameTable.Hit best = preferred(hits, p.intent());
        // Unlike the other early exits, this one returns false even when a server note was already
        // added, so the note shows above the suggestions.
        if (!convincing(best, hits)) {
            didYouMean(hits, out, de);
            return new Result(out, false);
        }

        // A RECIPE question only lists recipe sources. Intents without their own case fall to
        // whereGet, which decides by the subject's kind.
        boolean answered = switch (p.intent()) {
            case WHAT_DROPS -> drops(index, best.ref(), out, de);
            case WHERE_SPAWN, WHEN_SPAWN -> spawns(index, best.ref(), out, de);
            case RECIPE -> sources(index, best.ref(), out, de, Source.Kind.RECIPE);
            case HEALTH -> health(index, best.ref(), out, de);
            case JUTSU -> jutsu(index, best.ref(), out, de);
            default -> whereGet(index, best.ref(), out, de);
        };
        // A matching server note counts as an answer even when the index found nothing.
        return new Result(out, answered || note != null);
    }

    /** "where do I get <thing>" depends on what the subject is. */
    private static boolean whereGet(HelperIndex index, Ref ref, List<Component> out, boolean de) {
        // Mobs answer with spawn points and jutsu with the mobs that use them; anything else lists
        // every known source kind.
        if (ref.kind() == Ref.Kind.MOB) return spawns(index, ref, out, de);
        if (ref.kind() == Ref.Kind.JUTSU) return jutsuHolders(index, ref, out, de);
        return sources(index, ref, out, de, null);
    }

    /**
     * A null only shows all source kinds; otherwise the others are filtered out before counting,
     * so the "+N more" line counts only matching sources.
     */
    private static boolean sources(HelperIndex index, Ref ref, List<Component> out, boolean de, Source.Kind only) {
        List<Source> all = index.sourcesOf(ref.id());
        List<Source> shown = new ArrayList<>();
        for (Source s : all) {
            if (only != null && s.kind() != only) continue;
            shown.add(s);
        }
        if (shown.isEmpty()) {
            out.add(warn(de ? "Ich kenne keinen Weg, " + ref.display() + " zu bekommen."
                    : "I do not know any way to get " + ref.display() + "."));
            out.add(hint(de ? "Es kann trotzdem moeglich sein - frag einen Admin."
                    : "It may still be obtainable - ask an admin."));
            return false;
        }
        out.add(header(ref.display() + (de ? " - so bekommst du das:" : " - here is how to get it:")));
        int shownCount = 0;
        for (Source s : shown) {
            // At most MAX_ROWS rows are printed; with 11 matching sources, 8 are listed followed
            // by "+3 more".
            if (shownCount >= MAX_ROWS) break;
            out.add(sourceLine(s, de));
            shownCount++;
        }
        if (shown.size() > shownCount) {
            out.add(hint("  +" + (shown.size() - shownCount) + (de ? " weitere" : " more")));
        }
        return true;
    }

    /**
     * Recipe lines return early, so they never carry odds or the chest or staff tags added further
     * down.
     */
    private static MutableComponent sourceLine(Source s, boolean de) {
        MutableComponent line = Component.m_237113_("  - ").m_130940_(ChatFormatting.DARK_GRAY);
        if (s.kind() == Source.Kind.RECIPE) {
            return line.m_7220_(Component.m_237113_(recipeVerb(s.subject(), de)).m_130940_(ChatFormatting.WHITE))
                    .m_7220_(Component.m_237113_("  " + s.detail()).m_130940_(ChatFormatting.GRAY));
        }
        // Only block sources get a verb prefix; for other kinds the subject text alone names where
        // the item comes from.
        if (s.kind() == Source.Kind.BLOCK) {
            line.m_7220_(Component.m_237113_(de ? "Abbauen: " : "Mine ").m_130940_(ChatFormatting.WHITE));
        }
        line.m_7220_(Component.m_237113_(s.subject()).m_130940_(ChatFormatting.WHITE));
        // Exact odds are shown in aqua, estimated ones in gray.
        line.m_7220_(Component.m_237113_("  " + s.odds(de)).m_130940_(s.exact() ? ChatFormatting.AQUA : ChatFormatting.GRAY));
        if (s.kind() == Source.Kind.CHEST) {
            line.m_7220_(Component.m_237113_(de ? "  (Truhe)" : "  (chest)").m_130940_(ChatFormatting.DARK_GRAY));
        } else if (s.kind() == Source.Kind.BOSS_CONTROL_LOOT) {
            line.m_7220_(Component.m_237113_(de ? "  (vom Team gesetzt)" : "  (set by staff)").m_130940_(ChatFormatting.DARK_AQUA));
        }
        return line;
    }

    /**
     * Unknown station keys fall back to the plain crafting wording.
     */
    private static String recipeVerb(String key, boolean de) {
        return switch (key) {
            case "smelt" -> de ? "Schmelzen" : "Smelt";
            case "blast" -> de ? "Schmelzofen" : "Blast furnace";
            case "cook" -> de ? "Kochen" : "Cook";
            case "stonecutter" -> de ? "Steinsaege" : "Stonecutter";
            case "smithing" -> de ? "Schmiedetisch" : "Smithing table";
            default -> de ? "Herstellen" : "Craft";
        };
    }

    /**
     * Returns false when the mob is unknown or has no drops, so the spawn summary is shown only
     * alongside a drop list.
     */
    private static boolean drops(HelperIndex index, Ref ref, List<Component> out, boolean de) {
        MobInfo mob = index.mob(ref.id());
        if (mob == null || mob.drops.isEmpty()) {
            out.add(warn(de ? ref.display() + " hat bei mir keine bekannten Drops."
                    : "I have no known drops for " + ref.display() + "."));
            return false;
        }
        out.add(header(ref.display() + (de ? " laesst fallen:" : " drops:")));
        int shown = 0;
        for (MobInfo.Drop d : mob.drops) {
            // The counter increments before the comparison, so exactly MAX_ROWS drops print. With
            // 10 drops, 8 are listed and the overflow line says "+2 more".
            if (shown++ >= MAX_ROWS) break;
            MutableComponent line = Component.m_237113_("  - ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_(d.display()).m_130940_(ChatFormatting.WHITE));
            // Estimated chances go through a throwaway Source only to reuse its rarity wording;
            // exact chances are printed as a percentage.
            String odds = d.exact() ? pct(d.chance())
                    : new Source(Source.Kind.MOB_DROP, "", "", d.chance(), false, 1).rarity(de);
            line.m_7220_(Component.m_237113_("  " + odds).m_130940_(d.exact() ? ChatFormatting.AQUA : ChatFormatting.GRAY));
            // A quantity range is shown only when more than one can drop, for example "x1-3".
            if (d.max() > 1) {
                line.m_7220_(Component.m_237113_("  x" + d.min() + "-" + d.max()).m_130940_(ChatFormatting.DARK_GRAY));
            }
            // Exact chances are the ones marked as set by staff, matching the aqua colour used for
            // the odds.
            if (d.exact()) {
                line.m_7220_(Component.m_237113_(de ? "  (vom Team gesetzt)" : "  (set by staff)").m_130940_(ChatFormatting.DARK_AQUA));
            }
            out.add(line);
        }
        if (mob.drops.size() > MAX_ROWS) {
            out.add(hint("  +" + (mob.drops.size() - MAX_ROWS) + (de ? " weitere" : " more")));
        }
        appendSpawnSummary(mob, out, de);
        return true;
    }

    /**
     * Unlike sources and drops, spawn points are not capped, so a mob with many points produces a
     * long answer.
     */
    private static boolean spawns(HelperIndex index, Ref ref, List<Component> out, boolean de) {
        MobInfo mob = index.mob(ref.id());
        if (mob == null || mob.spawns.isEmpty()) {
            out.add(warn(de ? "Fuer " + ref.display() + " gibt es keinen festen Spawnpunkt."
                    : "There is no fixed spawn point for " + ref.display() + "."));
            // Even when there is no spawn point, the answer still steers the asker to a drop
            // question if drops exist, but it reports false.
            if (mob != null && !mob.drops.isEmpty()) {
                out.add(hint(de ? "Aber ich weiss, was er fallen laesst - frag: was droppt " + ref.display()
                        : "I do know its drops though - ask: what does " + ref.display() + " drop"));
            }
            return false;
        }
        out.add(header(ref.display() + (de ? " - Spawnpunkte:" : " - spawn points:")));
        for (MobInfo.SpawnPoint s : mob.spawns) {
            MutableComponent line = Component.m_237113_("  - ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_(s.x() + ", " + s.y() + ", " + s.z()).m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_(" (" + s.dimension() + ")").m_130940_(ChatFormatting.DARK_GREEN));
            // Zero or negative intervals and health values are treated as unset and left off the
            // line.
            if (s.intervalMinutes() > 0) {
                line.m_7220_(Component.m_237113_(de ? "  alle " + s.intervalMinutes() + " Min"
                        : "  every " + s.intervalMinutes() + " min").m_130940_(ChatFormatting.YELLOW));
            }
            if (s.health() > 0) {
                line.m_7220_(Component.m_237113_("  " + s.health() + " HP").m_130940_(ChatFormatting.RED));
            }
            if (s.paused()) {
                line.m_7220_(Component.m_237113_(de ? "  [pausiert]" : "  [paused]").m_130940_(ChatFormatting.DARK_RED));
            }
            out.add(line);
        }
        if (!mob.jutsu.isEmpty()) {
            out.add(hint("  Jutsu: " + String.join(", ", mob.jutsu)));
        }
        return true;
    }

    /**
     * A jutsu subject is answered by who uses it; a mob subject is answered by the jutsu it uses.
     */
    private static boolean jutsu(HelperIndex index, Ref ref, List<Component> out, boolean de) {
        if (ref.kind() == Ref.Kind.JUTSU) return jutsuHolders(index, ref, out, de);
        MobInfo mob = index.mob(ref.id());
        if (mob == null || mob.jutsu.isEmpty()) {
            out.add(warn(de ? ref.display() + " hat keine gesetzten Jutsu." : ref.display() + " has no jutsu configured."));
            return false;
        }
        out.add(header(ref.display() + (de ? " benutzt:" : " uses:")));
        for (String j : mob.jutsu) {
            out.add(Component.m_237113_("  - ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_(j).m_130940_(ChatFormatting.LIGHT_PURPLE)));
        }
        return true;
    }

    private static boolean jutsuHolders(HelperIndex index, Ref ref, List<Component> out, boolean de) {
        List<MobInfo> holders = new ArrayList<>();
        for (MobInfo m : index.mobs().values()) {
            for (String j : m.jutsu) {
                // Both names are normalised, so differences in case or formatting that normalize
                // removes do not prevent a match. The break keeps a mob from being listed twice
                // when several of its jutsu match.
                if (NameTable.normalize(j).equals(NameTable.normalize(ref.display()))) {
                    holders.add(m);
                    break;
                }
            }
        }
        if (holders.isEmpty()) {
            out.add(warn(de ? "Kein Gegner auf dem Server benutzt " + ref.display() + "."
                    : "No mob on this server uses " + ref.display() + "."));
            return false;
        }
        out.add(header(ref.display() + (de ? " - benutzt von:" : " - used by:")));
        for (MobInfo m : holders) {
            MutableComponent line = Component.m_237113_("  - ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_(m.display).m_130940_(ChatFormatting.WHITE));
            // Only the first spawn point is shown here, and only as coordinates, without dimension
            // or interval.
            if (!m.spawns.isEmpty()) {
                MobInfo.SpawnPoint s = m.spawns.get(0);
                line.m_7220_(Component.m_237113_("  " + s.x() + ", " + s.y() + ", " + s.z())
                        .m_130940_(ChatFormatting.GREEN));
            }
            out.add(line);
        }
        return true;
    }

    private static boolean health(HelperIndex index, Ref ref, List<Component> out, boolean de) {
        MobInfo mob = index.mob(ref.id());
        // A health of zero or below is treated as not configured.
        if (mob == null || mob.health <= 0) {
            out.add(warn(de ? "Fuer " + ref.display() + " ist kein besonderes Leben gesetzt."
                    : "No custom health is set for " + ref.display() + "."));
            return false;
        }
        // header returns a mutable component, so the red HP value is appended to the same gold
        // line.
        out.add(header(ref.display() + ": ").m_7220_(Component.m_237113_(mob.health + " HP").m_130940_(ChatFormatting.RED)));
        appendSpawnSummary(mob, out, de);
        return true;
    }

    /**
     * Each boss name is clickable and runs the drop question for that boss. The list stops at 12
     * rows, and the rest are summarised as "+N more".
     */
    private static void listBosses(HelperIndex index, List<Component> out, boolean de) {
        List<MobInfo> mobs = index.configuredMobs();
        if (mobs.isEmpty()) {
            out.add(warn(de ? "Es sind noch keine besonderen Gegner eingerichtet." : "No custom bosses are set up yet."));
            return;
        }
        out.add(header(de ? "Eingerichtete Gegner (" + mobs.size() + "):" : "Configured bosses (" + mobs.size() + "):"));
        int shown = 0;
        for (MobInfo m : mobs) {
            if (shown++ >= 12) break;
            MutableComponent line = Component.m_237113_("  - ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(clickable(m.display, "/helper what does " + m.display + " drop"));
            if (m.health > 0) line.m_7220_(Component.m_237113_("  " + m.health + " HP").m_130940_(ChatFormatting.RED));
            if (!m.spawns.isEmpty()) {
                MobInfo.SpawnPoint s = m.spawns.get(0);
                line.m_7220_(Component.m_237113_("  " + s.x() + ", " + s.y() + ", " + s.z()).m_130940_(ChatFormatting.GREEN));
            }
            out.add(line);
        }
        if (mobs.size() > 12) {
            out.add(hint("  +" + (mobs.size() - 12) + (de ? " weitere" : " more")));
        }
    }

    /**
     * Uses only the first spawn point; mobs without spawns get no summary line at all.
     */
    private static void appendSpawnSummary(MobInfo mob, List<Component> out, boolean de) {
        if (mob.spawns.isEmpty()) return;
        MobInfo.SpawnPoint s = mob.spawns.get(0);
        MutableComponent line = Component.m_237113_(de ? "  Spawnt bei " : "  Spawns at ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(s.x() + ", " + s.y() + ", " + s.z()).m_130940_(ChatFormatting.GREEN))
                .m_7220_(Component.m_237113_(" (" + s.dimension() + ")").m_130940_(ChatFormatting.DARK_GREEN));
        if (s.intervalMinutes() > 0) {
            line.m_7220_(Component.m_237113_(de ? ", alle " + s.intervalMinutes() + " Min"
                    : ", every " + s.intervalMinutes() + " min").m_130940_(ChatFormatting.YELLOW));
        }
        out.add(line);
    }

    /**
     * Shows up to 5 hits. Mobs link to a drop question and everything else links to a "how do i
     * get" question, so one click re-asks with an exact name.
     */
    private static void didYouMean(List<NameTable.Hit> hits, List<Component> out, boolean de) {
        out.add(header(de ? "Meintest du:" : "Did you mean:"));
        int i = 0;
        for (NameTable.Hit h : hits) {
            if (i++ >= 5) break;
            String cmd = h.ref().kind() == Ref.Kind.MOB
                    ? "/helper what does " + h.ref().display() + " drop"
                    : "/helper how do i get " + h.ref().display();
            out.add(Component.m_237113_("  - ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(clickable(h.ref().display(), cmd))
                    .m_7220_(Component.m_237113_("  " + h.ref().kindLabel(de)).m_130940_(ChatFormatting.DARK_GRAY)));
        }
        out.add(hint(de ? "Klicke eine Zeile an." : "Click one of them."));
    }

    /**
     * Refuses a weak match, so a fuzzy hit is not answered as if it were certain.
     */
    private static boolean convincing(NameTable.Hit best, List<NameTable.Hit> hits) {
        // A score of at least 600 is accepted at once, and below 450 it is always refused.
        if (best.score() >= 600) return true;
        if (best.score() < 450) return false;
        // A moderate match is only believable if nothing else comes close.
        int runnerUp = 0;
        for (NameTable.Hit h : hits) {
            if (h != best && h.score() > runnerUp) runnerUp = h.score();
        }
        return best.score() - runnerUp >= 80;
    }

    /**
     * "what does X drop" should resolve to a creature, a recipe question to an item. Within
     * 120 points of the top hit the intent decides.
     */
    private static NameTable.Hit preferred(List<NameTable.Hit> hits, QuestionParser.Intent intent) {
        // Only these intents prefer a kind; any other intent keeps the first hit.
        Ref.Kind want = switch (intent) {
            case WHAT_DROPS, WHERE_SPAWN, WHEN_SPAWN, HEALTH -> Ref.Kind.MOB;
            case RECIPE -> Ref.Kind.ITEM;
            default -> null;
        };
        if (want != null) {
            NameTable.Hit top = hits.get(0);
            // Returns the first hit in list order that has the wanted kind and lies within 120 of
            // the first hit. For a drop question with an item at 700 and a mob at 590, the mob is
            // chosen; a mob at 570 is passed over. If the chosen hit scores below both 600 and the
            // first hit, convincing then refuses it, because the first hit counts as its
            // runner-up.
            for (NameTable.Hit h : hits) {
                if (h.ref().kind() == want && h.score() >= top.score() - 120) return h;
            }
        }
        return hits.get(0);
    }

    /** Formats a chance as a percentage, with one decimal for fractional values below 10%. */
    private static String pct(float chance) {
        // A chance of 0.25 prints as "25%" and 0.025 as "2.5%". Locale.ROOT keeps the decimal
        // point a dot whatever the server's locale is.
        float p = chance * 100f;
        return (p >= 10 || p == Math.round(p))
                ? Math.round(p) + "%"
                : String.format(Locale.ROOT, "%.1f%%", p);
    }

    /**
     * Clicking runs the command as if the player had typed it, and hovering shows the same command
     * text in gray.
     */
    private static MutableComponent clickable(String label, String command) {
        return Component.m_237113_(label).m_130938_(s -> s.m_131140_(ChatFormatting.WHITE).m_131162_(true)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                        Component.m_237113_(command).m_130940_(ChatFormatting.GRAY))));
    }

    /**
     * Headers are gold, warnings yellow and hints dark gray, so every answer keeps the same colour
     * scheme.
     */
    private static MutableComponent header(String text) {
        return Component.m_237113_(text).m_130940_(ChatFormatting.GOLD);
    }

    private static MutableComponent warn(String text) {
        return Component.m_237113_(text).m_130940_(ChatFormatting.YELLOW);
    }

    private static MutableComponent hint(String text) {
        return Component.m_237113_(text).m_130940_(ChatFormatting.DARK_GRAY);
    }

    /** Wraps server-authored text to chat width at word boundaries. */
    private static List<String> wrap(String text) {
        List<String> out = new ArrayList<>();
        if (text == null || text.isBlank()) return out;
        int width = 58;
        StringBuilder line = new StringBuilder();
        for (String word : text.split("\\s+")) {
            if (line.length() + word.length() + 1 > width) {
                out.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        // The last partial line is flushed here, because the loop only emits a line when the next
        // word overflows it.
        if (line.length() > 0) out.add(line.toString());
        return out;
    }
}
