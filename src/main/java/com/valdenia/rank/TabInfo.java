/*
 * Builds extra per-player tab-list text from six toggleable fields: ryo, kills, deaths, play time,
 * clan and village. The volatile flags and the COLORS map are shared settings. set and setColor
 * change them, and suffixFor and suffixComponentFor read them to join the enabled parts in that
 * fixed order as plain or coloured text. save and load persist flags and colours in an NBT
 * compound, and its version decides which saved values load applies.
 */
package com.valdenia.rank;

import com.valdenia.ninshu.ProficiencyBridge;
import com.valdenia.ryo.RyoFeatures;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;

public final class TabInfo {
    public static volatile boolean showRyo = true;
    public static volatile boolean showKills = false;
    public static volatile boolean showDeaths = false;
    public static volatile boolean showTime = false;
    public static volatile boolean showClan = true;
    public static volatile boolean showVillage = false;

    /**
     * Tags saved with a Version below 3 keep only Ryo and Clan; load turns the other four flags
     * off and skips the saved colours.
     */
    private static final int CONFIG_VERSION = 3;


    /**
     * The keys are fixed to the six field names because setColor only replaces existing keys;
     * insertion order sets the order save writes them in.
     */
    private static final java.util.Map<String, ChatFormatting> COLORS = new java.util.LinkedHashMap<>();
    static {
        defaults();
    }

    /**
     * Clearing first makes resetColors restore exactly these six defaults.
     */
    private static void defaults() {
        COLORS.clear();
        COLORS.put("ryo",     ChatFormatting.GOLD);
        COLORS.put("kills",   ChatFormatting.GREEN);
        COLORS.put("deaths",  ChatFormatting.RED);
        COLORS.put("time",    ChatFormatting.AQUA);
        COLORS.put("clan",    ChatFormatting.LIGHT_PURPLE);
        COLORS.put("village", ChatFormatting.YELLOW);
    }

    public static void resetColors() {
        defaults();
    }

    /**
     * Ignores case; a null or unknown field gives WHITE.
     */
    public static ChatFormatting colorOf(String field) {
        ChatFormatting c = COLORS.get(field == null ? "" : field.toLowerCase(java.util.Locale.ROOT));
        return c == null ? ChatFormatting.WHITE : c;
    }

    /**
     * Returns false and changes nothing for an unknown field, for a name that resolves to no
     * formatting, or for one that fails the check colorNames filters on, so only listed colours
     * are stored.
     */
    public static boolean setColor(String field, String colorName) {
        String f = field == null ? "" : field.toLowerCase(java.util.Locale.ROOT);
        if (!COLORS.containsKey(f)) return false;
        ChatFormatting c = ChatFormatting.m_126657_(colorName);
        if (c == null || !c.m_126664_()) return false;
        COLORS.put(f, c);
        return true;
    }

    public static java.util.List<String> colorNames() {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (ChatFormatting c : ChatFormatting.values()) if (c.m_126664_()) out.add(c.m_126666_());
        return out;
    }

    private TabInfo() {}

    public static boolean anyOn() {
        return showRyo || showKills || showDeaths || showTime || showClan || showVillage;
    }


    /**
     * Sum of two statistic counters from the player's stats.
     */
    public static int killsOf(ServerPlayer sp) {
        return sp.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12936_))
                + sp.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12938_));
    }

    public static int deathsOf(ServerPlayer sp) {
        return sp.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_));
    }

    public static int playTicksOf(ServerPlayer sp) {
        return sp.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_144255_));
    }

    /**
     * Converts ticks at 20 per second to whole minutes, then shows the two largest units and drops
     * minutes once there are days. Example: 180000 ticks is 150 minutes, giving "2h30m"; 1728000
     * ticks is 1440 minutes, giving "1d"; negative input gives "0m".
     */
    public static String playtime(long ticks) {
        long minutes = Math.max(0, ticks) / 20 / 60;
        long days = minutes / 1440;
        long hours = (minutes % 1440) / 60;
        long mins = minutes % 60;
        if (days > 0) return hours > 0 ? (days + "d" + hours + "h") : (days + "d");
        if (hours > 0) return mins > 0 ? (hours + "h" + mins + "m") : (hours + "h");
        return mins + "m";
    }


    /**
     * Joins the enabled parts with two spaces; returns null when all flags are off or every
     * enabled part was unavailable, such as when only ryo is on and there is no ryo text.
     */
    public static String suffixFor(ServerPlayer sp) {
        if (sp == null || !anyOn()) return null;
        java.util.List<String> parts = new java.util.ArrayList<>(4);
        if (showRyo) { String ryo = RyoFeatures.tabRyoFor(sp); if (ryo != null) parts.add(ryo); }
        if (showKills) parts.add(killsOf(sp) + "k");
        if (showDeaths) parts.add(deathsOf(sp) + "d");
        if (showTime) parts.add(playtime(playTicksOf(sp)));
        if (showClan) { String c = clanOf(sp); if (c != null) parts.add(c); }
        if (showVillage) { String v = villageOf(sp); if (v != null) parts.add(v); }
        return parts.isEmpty() ? null : String.join("  ", parts);
    }

    /**
     * The same suffix as {@link #suffixFor}, but as one colored component, so each metric keeps
     * its own colour (ryo gold, kills green, deaths red, …). Returns null when nothing is shown.
     */
    public static net.minecraft.network.chat.MutableComponent suffixComponentFor(ServerPlayer sp) {
        if (sp == null || !anyOn()) return null;
        net.minecraft.network.chat.MutableComponent out = net.minecraft.network.chat.Component.m_237119_();
        // Tracks whether any part was added, so the two-space gap goes only between parts and null
        // is returned when none was.
        boolean any = false;
        if (showRyo) { String ryo = RyoFeatures.tabRyoFor(sp); if (ryo != null) any = append(out, any, ryo, colorOf("ryo")); }
        if (showKills) any = append(out, any, killsOf(sp) + "k", colorOf("kills"));
        if (showDeaths) any = append(out, any, deathsOf(sp) + "d", colorOf("deaths"));
        if (showTime) any = append(out, any, playtime(playTicksOf(sp)), colorOf("time"));
        if (showClan) { String c = clanOf(sp); if (c != null) any = append(out, any, c, colorOf("clan")); }
        if (showVillage) { String v = villageOf(sp); if (v != null) any = append(out, any, v, colorOf("village")); }
        return any ? out : null;
    }

    /**
     * The gap sits inside the same styled literal, so it takes that field's colour; always
     * returning true lets callers set their flag in one assignment.
     */
    private static boolean append(net.minecraft.network.chat.MutableComponent out, boolean any, String text, ChatFormatting color) {
        out.m_7220_(net.minecraft.network.chat.Component.m_237113_((any ? "  " : "") + text).m_130940_(color));
        return true;
    }

    public static String describe() {
        java.util.List<String> on = new java.util.ArrayList<>();
        if (showRyo) on.add("ryo (" + colorOf("ryo").m_126666_() + ")");
        if (showKills) on.add("kills (" + colorOf("kills").m_126666_() + ")");
        if (showDeaths) on.add("deaths (" + colorOf("deaths").m_126666_() + ")");
        if (showTime) on.add("time (" + colorOf("time").m_126666_() + ")");
        if (showClan) on.add("clan (" + colorOf("clan").m_126666_() + ")");
        if (showVillage) on.add("village (" + colorOf("village").m_126666_() + ")");
        return on.isEmpty() ? "nothing" : String.join(", ", on);
    }

    /**
     * Ignores case; an unknown field returns false and leaves every flag unchanged.
     */
    public static boolean set(String what, boolean on) {
        switch (what == null ? "" : what.toLowerCase(java.util.Locale.ROOT)) {
            case "ryo" -> showRyo = on;
            case "kills" -> showKills = on;
            case "deaths" -> showDeaths = on;
            case "time" -> showTime = on;
            case "clan" -> showClan = on;
            case "village" -> showVillage = on;
            default -> { return false; }
        }
        return true;
    }

    public static java.util.List<String> fields() { return java.util.List.of("ryo", "kills", "deaths", "time", "clan", "village"); }


    /**
     * Null when the bridge is unavailable or reports a blank or placeholder value (none, unknown
     * or unavailable, in any case).
     */
    public static String clanOf(ServerPlayer sp) {
        if (!ProficiencyBridge.available()) return null;
        String c = ProficiencyBridge.clanOf(sp, false);
        return blank(c) ? null : c;
    }

    public static String villageOf(ServerPlayer sp) { return Villages.of(sp); }

    private static boolean blank(String s) {
        return s == null || s.isBlank() || s.equalsIgnoreCase("none") || s.equalsIgnoreCase("unknown") || s.equalsIgnoreCase("unavailable");
    }


    /**
     * Writes the current Version so a later load applies every flag and the colours.
     */
    public static CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128379_("Ryo", showRyo);
        t.m_128379_("Kills", showKills);
        t.m_128379_("Deaths", showDeaths);
        t.m_128379_("Time", showTime);
        t.m_128379_("Clan", showClan);
        t.m_128379_("Village", showVillage);
        t.m_128405_("Version", CONFIG_VERSION);
        CompoundTag colors = new CompoundTag();
        for (java.util.Map.Entry<String, ChatFormatting> e : COLORS.entrySet()) {
            colors.m_128359_(e.getKey(), e.getValue().m_126666_());
        }
        t.m_128365_("Colors", colors);
        return t;
    }

    /**
     * An empty tag keeps the current settings. Ryo and Clan default to on when their keys are
     * missing, and the other fields are read only from current-version tags.
     */
    public static void load(CompoundTag t) {
        if (t.m_128456_()) return;
        showRyo = !t.m_128441_("Ryo") || t.m_128471_("Ryo");
        showClan = !t.m_128441_("Clan") || t.m_128471_("Clan");
        if (t.m_128451_("Version") < CONFIG_VERSION) {
            showKills = false; showDeaths = false; showTime = false; showVillage = false;
            return;
        }
        showKills = t.m_128471_("Kills");
        showDeaths = t.m_128471_("Deaths");
        showTime = t.m_128471_("Time");
        showVillage = t.m_128471_("Village");

        if (!t.m_128441_("Colors")) return;
        CompoundTag colors = t.m_128469_("Colors");
        // Colours missing from the tag keep their current values; setColor skips unknown keys and
        // invalid names.
        for (String key : colors.m_128431_()) setColor(key, colors.m_128461_(key));
    }
}
