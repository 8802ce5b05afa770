// Stand-in for the FTB Ranks mod: the ranks and which players hold them, not the real one.
package dev.ftb.mods.ftbranks.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public class RankManager extends SavedData {
    public static final String NAME = "ftbranks";

    private final Map<String, Rank> ranks = new LinkedHashMap<>();
    private final Map<UUID, Set<String>> players = new LinkedHashMap<>();

    public static String idOf(String name) {
        return name.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
    }

    public Collection<Rank> getAllRanks() {
        List<Rank> all = new ArrayList<>(ranks.values());
        all.sort(Comparator.comparingInt(Rank::getPower).reversed());
        return all;
    }

    public Rank getRank(String id) {
        return ranks.get(idOf(id));
    }

    /** The ranks the player holds, highest power first. */
    public List<Rank> getRanks(ServerPlayer player) {
        // Only ranks given with add count here, unlike FTB Ranks, which also applies a rank
        // whenever its condition holds, such as its op-based default rank.
        List<Rank> out = new ArrayList<>();
        for (String id : players.getOrDefault(player.m_20148_(), Set.of())) {
            Rank r = ranks.get(id);
            if (r != null) out.add(r);
        }
        out.sort(Comparator.comparingInt(Rank::getPower).reversed());
        return out;
    }

    public Rank createRank(String name, int power) {
        String id = idOf(name);
        if (ranks.containsKey(id)) return null;
        Rank r = new Rank(id, name, power);
        ranks.put(id, r);
        m_77762_();
        return r;
    }

    public boolean deleteRank(String id) {
        Rank r = ranks.remove(idOf(id));
        if (r == null) return false;
        players.values().forEach(s -> s.remove(r.getId()));
        m_77762_();
        return true;
    }

    public boolean add(UUID player, Rank rank) {
        boolean added = players.computeIfAbsent(player, k -> new LinkedHashSet<>()).add(rank.getId());
        if (added) m_77762_();
        return added;
    }

    public boolean remove(UUID player, Rank rank) {
        Set<String> held = players.get(player);
        boolean removed = held != null && held.remove(rank.getId());
        if (removed) m_77762_();
        return removed;
    }

    public void setPermission(Rank rank, String node, String value) {
        rank.setPermission(node, value);
        m_77762_();
    }

    public static RankManager read(CompoundTag tag) {
        RankManager m = new RankManager();
        CompoundTag r = tag.m_128469_("ranks");
        for (String id : r.m_128431_()) m.ranks.put(id, Rank.read(id, r.m_128469_(id)));
        CompoundTag p = tag.m_128469_("players");
        for (String uuid : p.m_128431_()) {
            m.players.put(UUID.fromString(uuid), new LinkedHashSet<>(p.m_128469_(uuid).m_128431_()));
        }
        return m;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag r = new CompoundTag();
        ranks.forEach((id, rank) -> r.m_128365_(id, rank.write()));
        tag.m_128365_("ranks", r);
        CompoundTag p = new CompoundTag();
        players.forEach((uuid, held) -> {
            CompoundTag ids = new CompoundTag();
            for (String id : held) ids.m_128379_(id, true);
            p.m_128365_(uuid.toString(), ids);
        });
        tag.m_128365_("players", p);
        return tag;
    }
}
