package com.valdenia.ninshu;

import com.valdenia.ValdeNia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps players on the implemented content:
 *
 *   - clans: only the clans in ALLOWED_CLANS. A queued player whose main clan is outside
 *     that list is swapped to a random allowed clan.
 *
 *   - kekkei: only those in ALLOWED_KG, and only when the required natures are held;
 *     anything else is revoked.
 *
 *   - kenjutsu: the kenjutsu bit of Proficiency_Mask is cleared.
 *
 *   - one clan: the ClanDNA store and BirthClan are collapsed to the single kept clan, and
 *     foreign clan DNA and nature release items are removed from the inventory.
 */
public final class StarterRules {

    /**
     * Friendly clan names, compared with the lowercase names ProficiencyBridge produces. Insertion
     * order is the order clanList() shows.
     */
    private static final Set<String> ALLOWED_CLANS = new LinkedHashSet<>(List.of(
            "akado", "hagoromo", "akimichi", "hatake", "uchiha", "hozuki", "kamizuru", "kaguya"));

    /**
     * Friendly kekkei names. pruneKekkei revokes any held kekkei outside this set.
     */
    private static final Set<String> ALLOWED_KG = new LinkedHashSet<>(List.of(
            "steel", "explosion", "swift", "dark", "boil", "magnet"));

    /**
     * Bit value 2 in Proficiency_Mask. Clearing it turns a mask of 7 into 5.
     */
    private static final int KENJUTSU_BIT = 2;
    private static final String KEY_MASK = "Proficiency_Mask";

    private static final String KEY_BIRTH_CLAN = "BirthClan";
    private static final String KEY_CLAN_DNA = "ClanDNA";

    /** When false, the rules leave gameplay untouched. */
    public static volatile boolean enabled = true;

    /**
     * Entries are UUIDs, so the player is looked up at tick time and one who has left is skipped.
     * Being concurrent, the set can take additions while tick() works through its copy.
     */
    private static final Set<UUID> pending = ConcurrentHashMap.newKeySet();
    /**
     * Only advances on ticks where the rules are enabled and the bridge is available.
     */
    private static int timer;

    private StarterRules() {}

    /** Queues the player for a clan check on the next tick. */
    public static void markStarterUsed(ServerPlayer player) {
        if (!enabled || player == null) return;
        pending.add(player.m_20148_());
    }

    public static void forget(UUID id) { pending.remove(id); }

    public static void tick(MinecraftServer server) {
        // Queued players stay queued while the rules are disabled or the bridge is unavailable.
        if (server == null || !enabled || !ProficiencyBridge.available()) return;

        if (!pending.isEmpty()) {
            // iterate over a copy so ids queued meanwhile are kept for the next tick
            for (UUID id : new ArrayList<>(pending)) {
                pending.remove(id);
                ServerPlayer sp = server.m_6846_().m_11259_(id);
                if (sp != null) fixClan(sp);
            }
        }

        // The kenjutsu and kekkei checks run every 20th tick, once a second at the normal 20 ticks
        // per second.
        if (++timer < 20) return;
        timer = 0;

        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            stripKenjutsu(sp);
            pruneKekkei(sp);
        }
    }

    private static void fixClan(ServerPlayer player) {
        String current = ProficiencyBridge.clanOf(player, false); // main clan
        // clanOf returns a lowercase friendly name or a sentinel such as "none" or "unknown".
        // Sentinels are not in ALLOWED_CLANS, so they fall through to a random pick.
        if (current != null && ALLOWED_CLANS.contains(current.toLowerCase(Locale.ROOT))) {
            // Allowed clan: collapse to it alone and hand over its release item.
            ProficiencyBridge.Choice keep = ProficiencyBridge.resolve(ProficiencyBridge.Kind.CLAN, current);
            if (keep != null) normaliseToOneClan(player, keep);
            giveLearner(player, current);
            return;
        }
        if (current == null) return;

        ProficiencyBridge.Choice pick = randomAllowedClan(player);
        if (pick == null) return;

        // Only OK and ALREADY lead to the collapse. With DNA_FULL or FAILED, the player's clan
        // data is left as it is.
        ProficiencyBridge.ClanResult result = ProficiencyBridge.setClan(player, pick);
        if (result == ProficiencyBridge.ClanResult.OK || result == ProficiencyBridge.ClanResult.ALREADY) {
            normaliseToOneClan(player, pick);
            giveLearner(player, pick.friendly());
            player.m_213846_(Component.m_237113_("Your clan is " + pick.friendly() + ".")
                    .m_130940_(ChatFormatting.AQUA));
            ValdeNia.LOGGER.info("Starter rolled an unimplemented clan ({}) for {}; swapped to {}.",
                    current, player.m_36316_().getName(), pick.friendly());
        } else {
            ValdeNia.LOGGER.debug("Starter clan swap for {} returned {}",
                    player.m_36316_().getName(), result);
        }
    }

    /**
     * Collapse the player back to their current main clan.
     *
     * @return the friendly name of the kept clan, or {@code null} if it could not be resolved.
     */
    public static String repairOneClan(ServerPlayer player) {
        String current = ProficiencyBridge.clanOf(player, false);
        // "none" and "unknown" pass this check but fail to resolve below, which returns null.
        if (current == null) return null;
        ProficiencyBridge.Choice keep = ProficiencyBridge.resolve(ProficiencyBridge.Kind.CLAN, current);
        if (keep == null) return null;
        normaliseToOneClan(player, keep);
        return keep.friendly();
    }

    /**
     * Rewrite the ClanDNA store and BirthClan to the single given clan, and remove foreign clan
     * DNA and nature release items from the inventory. Logs only when something was changed.
     */
    public static void normaliseToOneClan(ServerPlayer player, ProficiencyBridge.Choice clan) {
        String id = String.valueOf(clan.id());
        String dna = ProficiencyBridge.getString(player, KEY_CLAN_DNA);
        // A missing ClanDNA counts as "", so it is rewritten. For clan id 4, a stored " 4 "
        // already counts as clean.
        boolean alreadyClean = id.equals(dna == null ? "" : dna.trim());
        if (!alreadyClean) ProficiencyBridge.setString(player, KEY_CLAN_DNA, id);
        // BirthClan is written every time, even when ClanDNA was already clean.
        ProficiencyBridge.setInt(player, KEY_BIRTH_CLAN, clan.id());
        int taken = purgeForeignClanDna(player, clan.friendly());
        taken += purgeNatureReleases(player);
        // Logs only when ClanDNA changed or items were removed. The BirthClan write alone does not
        // log.
        if (!alreadyClean || taken > 0) {
            ValdeNia.LOGGER.info("Trimmed {} back to the single clan {} (dna history was '{}', removed {} foreign dna item(s)).",
                    player.m_36316_().getName(), clan.friendly(), dna, taken);
        }
    }

    /**
     * Remove every nature release item ({@code release_<nature>}) from the inventory.
     *
     * @return the number of items removed
     */
    private static int purgeNatureReleases(ServerPlayer player) {
        Set<String> natureItems = new LinkedHashSet<>();
        for (ProficiencyBridge.Choice n : ProficiencyBridge.choices(ProficiencyBridge.Kind.NATURE)) {
            // A nature with friendly name "fire" matches any item whose registry path is
            // "release_fire", in any namespace.
            natureItems.add("release_" + n.friendly().toLowerCase(Locale.ROOT));
        }
        if (natureItems.isEmpty()) return 0;
        int taken = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack st = player.m_150109_().m_8020_(i);
            if (st.m_41619_()) continue;
            ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(st.m_41720_());
            if (key == null || !natureItems.contains(key.m_135815_())) continue;
            // The whole slot is cleared, and its full count is added to the total.
            taken += st.m_41613_();
            player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        }
        return taken;
    }

    /**
     * Remove every {@code dna_clan_*} item other than {@code keepClan}'s from the inventory.
     *
     * @return the number of items removed
     */
    private static int purgeForeignClanDna(ServerPlayer player, String keepClan) {
        String keep = "dna_clan_" + keepClan.toLowerCase(Locale.ROOT);
        int taken = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack st = player.m_150109_().m_8020_(i);
            if (st.m_41619_()) continue;
            ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(st.m_41720_());
            String path = key == null ? "" : key.m_135815_();
            // Stacks without a registry key get an empty path and are kept. Paths match in any
            // namespace.
            if (!path.startsWith("dna_clan_") || path.equals(keep)) continue;
            taken += st.m_41613_();
            player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        }
        return taken;
    }

    /** Give the player the clan's release item, unless one is already in the main inventory. */
    private static void giveLearner(ServerPlayer player, String clanName) {
        ProficiencyBridge.Choice clan = ProficiencyBridge.resolve(ProficiencyBridge.Kind.CLAN, clanName);
        if (clan == null) return;
        ItemStack st = ProficiencyBridge.releaseItemOf(clan);
        if (st == null || st.m_41619_()) return;
        // Hand it over only once.
        for (ItemStack held : player.m_150109_().f_35974_) {
            if (!held.m_41619_() && held.m_41720_() == st.m_41720_()) return;
        }
        if (!player.m_150109_().m_36054_(st)) player.m_36176_(st, false);
        player.m_213846_(Component.m_237113_("You received your " + clanName
                + " release - right click it to use your clan.").m_130940_(ChatFormatting.AQUA));
    }

    private static ProficiencyBridge.Choice randomAllowedClan(ServerPlayer player) {
        List<ProficiencyBridge.Choice> pool = new ArrayList<>();
        for (ProficiencyBridge.Choice c : ProficiencyBridge.choices(ProficiencyBridge.Kind.CLAN)) {
            if (ALLOWED_CLANS.contains(c.friendly())) pool.add(c);
        }
        if (pool.isEmpty()) return null;
        // Uniform pick using the player's random source. The pool follows enum order.
        return pool.get(player.m_217043_().m_188503_(pool.size()));
    }

    private static void pruneKekkei(ServerPlayer player) {
        List<String> held = ProficiencyBridge.held(player, ProficiencyBridge.Kind.KEKKEI);
        if (held.isEmpty()) return;
        // Natures are read only when at least one kekkei is held.
        List<String> natures = ProficiencyBridge.held(player, ProficiencyBridge.Kind.NATURE);
        for (String name : held) {
            ProficiencyBridge.Choice kg = ProficiencyBridge.resolve(ProficiencyBridge.Kind.KEKKEI, name);
            if (kg == null) continue;
            String why = null;
            if (!ALLOWED_KG.contains(kg.friendly())) {
                why = "it has no abilities implemented";
            } else if (!natures.containsAll(ProficiencyBridge.requiredNatures(kg))) {
                why = "you do not have " + String.join(" and ", ProficiencyBridge.requiredNatures(kg));
            }
            // The chat message goes out only when revoke actually removed the id.
            if (why != null && ProficiencyBridge.revoke(player, ProficiencyBridge.Kind.KEKKEI, kg)) {
                player.m_213846_(Component.m_237113_("Removed " + kg.friendly() + " release - " + why + ".")
                        .m_130940_(ChatFormatting.GRAY));
            }
        }
    }

    private static void stripKenjutsu(ServerPlayer player) {
        int mask = ProficiencyBridge.getInt(player, KEY_MASK);
        // Writes only when the bit is set, so the once-a-second scan does not rewrite and sync
        // unchanged masks.
        if ((mask & KENJUTSU_BIT) == 0) return;
        // clear only the kenjutsu bit, leaving the others as they are
        ProficiencyBridge.setInt(player, KEY_MASK, mask & ~KENJUTSU_BIT);
    }

    /** human-readable list for a chat deny, e.g. {@code akado, hagoromo, ...} */
    public static String clanList() { return String.join(", ", ALLOWED_CLANS); }

    public static String kekkeiList() { return String.join(", ", ALLOWED_KG); }

    /**
     * Read-only views over the live sets.
     */
    public static Set<String> allowedClans() { return Collections.unmodifiableSet(ALLOWED_CLANS); }

    public static Set<String> allowedKekkei() { return Collections.unmodifiableSet(ALLOWED_KG); }
}
