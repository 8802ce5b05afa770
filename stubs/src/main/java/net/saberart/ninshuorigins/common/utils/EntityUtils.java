// Stand-in for the Ninshu Origins mod: its proficiency and clan helpers, not the real one.
package net.saberart.ninshuorigins.common.utils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.saberart.ninshuorigins.common.capability.Player_Capability.PlayerVariables;
import net.saberart.ninshuorigins.common.data.Clan;
import net.saberart.ninshuorigins.common.data.Kekkai;
import net.saberart.ninshuorigins.common.data.Natures;

public final class EntityUtils {
    private EntityUtils() {}

    /** How many clans' DNA one body can carry. */
    public static final int MAX_CLAN_DNA = 2;

    public static void addNatureProficiency(PlayerVariables vars, Natures.Enum nature) {
        add(vars, "Nature_Proficiencies", nature.getID());
    }

    public static void addKGProficiency(PlayerVariables vars, Kekkai.Enum kekkei) {
        add(vars, "KG", kekkei.getID());
    }

    /** False when the player already carries the maximum of foreign clan DNA. */
    public static boolean addClanDNA(ServerPlayer player, Clan.Enum clan) {
        PlayerVariables vars = CapabilityUtils.getPlayerVariables(player);
        List<String> dna = ids(vars.ClanDNA);
        if (dna.contains(String.valueOf(clan.getID()))) return true;
        if (dna.size() >= MAX_CLAN_DNA) return false;
        add(vars, "ClanDNA", clan.getID());
        vars.sync(player);
        return true;
    }

    /** Makes a clan whose DNA the player carries the main clan. */
    public static boolean setPrimaryClan(ServerPlayer player, Clan.Enum clan) {
        if (clan == Clan.Enum.NONE || !hasClanDNA(player, clan)) return false;
        PlayerVariables vars = CapabilityUtils.getPlayerVariables(player);
        vars.setData("Clan", "java.lang.Integer", clan.getID());
        if (vars.BirthClan == 0) vars.setData("BirthClan", "java.lang.Integer", clan.getID());
        vars.sync(player);
        return true;
    }

    public static boolean hasClanDNA(Player player, Clan.Enum clan) {
        PlayerVariables vars = CapabilityUtils.getPlayerVariables(player);
        return vars != null && ids(vars.ClanDNA).contains(String.valueOf(clan.getID()));
    }

    public static Clan.Enum getMainClan(Player player) {
        PlayerVariables vars = CapabilityUtils.getPlayerVariables(player);
        return vars == null ? Clan.Enum.NONE : Clan.Enum.byId(vars.Clan);
    }

    public static Clan.Enum getBirthClan(Player player) {
        PlayerVariables vars = CapabilityUtils.getPlayerVariables(player);
        return vars == null ? Clan.Enum.NONE : Clan.Enum.byId(vars.BirthClan);
    }

    public static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) for (String s : csv.split(",")) if (!s.isBlank() && !out.contains(s.trim())) out.add(s.trim());
        return out;
    }

    private static void add(PlayerVariables vars, String key, int id) {
        List<String> l = ids((String) vars.getData(key, "java.lang.String"));
        if (l.contains(String.valueOf(id))) return;
        l.add(String.valueOf(id));
        vars.setData(key, "java.lang.String", String.join(",", l));
    }
}
