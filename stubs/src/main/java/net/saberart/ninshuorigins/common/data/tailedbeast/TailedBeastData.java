// Stand-in for the Ninshu Origins mod: the world's tailed beasts, when each respawns in the wild, not the real one.
package net.saberart.ninshuorigins.common.data.tailedbeast;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * One entry per beast (by name): ALIVE, and RESPAWN_AT, the game time of the next wild spawn. A RESPAWN_AT of 0 asks for
 * a new schedule (now + RESPAWN_DELAY); Long.MAX_VALUE never comes.
 */
public class TailedBeastData extends SavedData {
    public static final String NAME = "ninshuorigins_tailed_beasts";
    public static final long RESPAWN_DELAY = 6000L;
    public static final String[] BEASTS = {
            "Shukaku", "Matatabi", "Isobu", "Songoku", "Kukuo", "Saiken", "Chomei", "Gyuki", "Kurama" };

    public final Map<String, CompoundTag> tailedBeasts = new LinkedHashMap<>();

    public TailedBeastData() {
        for (int i = 0; i < BEASTS.length; i++) {
            CompoundTag t = new CompoundTag();
            t.m_128405_("TAILS", i + 1);
            t.m_128379_("ALIVE", false);
            t.m_128356_("RESPAWN_AT", 0L);
            tailedBeasts.put(BEASTS[i], t);
        }
    }

    public static TailedBeastData getData(ServerLevel level) {
        return level.m_8895_().m_164861_(TailedBeastData::load, TailedBeastData::new, NAME);
    }

    private static TailedBeastData load(CompoundTag tag) {
        TailedBeastData d = new TailedBeastData();
        for (String k : tag.m_128431_()) d.tailedBeasts.put(k, tag.m_128469_(k).m_6426_());
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tailedBeasts.forEach((k, v) -> tag.m_128365_(k, v.m_6426_()));
        return tag;
    }

    public static ResourceLocation typeOf(String beast) {
        return new ResourceLocation("ninshuorigins", beast.toLowerCase(Locale.ROOT));
    }

    /** Schedules and spawns wild beasts (called once a second on the overworld). */
    public void tick(ServerLevel level) {
        long now = level.m_46467_();
        for (Map.Entry<String, CompoundTag> e : tailedBeasts.entrySet()) {
            CompoundTag t = e.getValue();
            if (t.m_128471_("ALIVE")) continue;
            long at = t.m_128454_("RESPAWN_AT");
            if (at == 0L) {
                t.m_128356_("RESPAWN_AT", now + RESPAWN_DELAY);
                m_77762_();
            } else if (at != Long.MAX_VALUE && now >= at) {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.m_7745_(typeOf(e.getKey()));
                Entity beast = type == null ? null : type.m_20615_(level);
                if (beast == null) continue;
                int tails = t.m_128451_("TAILS");
                beast.m_7678_(1000.0 * tails, 100.0, 1000.0, 0f, 0f);
                level.m_7967_(beast);
                t.m_128379_("ALIVE", true);
                t.m_128359_("ENTITY", beast.m_20148_().toString());
                t.m_128356_("RESPAWN_AT", Long.MAX_VALUE);
                m_77762_();
                level.m_7654_().m_6846_().m_240416_(Component.m_237113_(e.getKey() + " has appeared in the wild!"), false);
            }
        }
    }

    /** An entity died: if it was a wild beast, that beast respawns after a new delay. */
    public void onDeath(Entity entity) {
        String id = entity.m_20148_().toString();
        for (CompoundTag t : tailedBeasts.values()) {
            if (!t.m_128471_("ALIVE") || !id.equals(t.m_128461_("ENTITY"))) continue;
            t.m_128379_("ALIVE", false);
            t.m_128356_("RESPAWN_AT", 0L);
            m_77762_();
        }
    }
}
