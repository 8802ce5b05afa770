/*
 * Keeps the mod's saved state in one object attached to the overworld's data storage, which either
 * loads it from the tag written last time or creates it empty. Spawners, per-type loot, per-type
 * jutsu, helper notes and the helper ask log live in maps on this instance. Many other settings
 * live in static fields of other classes: load writes them and the save method reads them back
 * under fixed keys. Config mutators go through configChanged so changeStamp and the dirty mark
 * move together, while the ask log and the dormancy toggles only mark the data dirty.
 */
package com.valdenia.data;

import com.valdenia.announce.Announcer;
import com.valdenia.boss.BossDamage;
import com.valdenia.clear.ClearLag;
import com.valdenia.dormant.Dormancy;
import com.valdenia.helper.AskRecord;
import com.valdenia.helper.HelperNote;
import com.valdenia.helper.NameTable;
import com.valdenia.jutsu.JutsuBans;
import com.valdenia.jutsu.JutsuConfig;
import com.valdenia.jutsu.JutsuTuning;
import com.valdenia.jutsu.StatScaling;
import com.valdenia.loot.AutoLoot;
import com.valdenia.loot.EntityLoot;
import com.valdenia.loot.LootEntry;
import com.valdenia.ninshu.BanishmentGuard;
import com.valdenia.ninshu.BeastSpawns;
import com.valdenia.ninshu.ClanWatch;
import com.valdenia.ninshu.StarterRules;
import com.valdenia.ninshu.Unstick;
import com.valdenia.quest.NinjaQuests;
import com.valdenia.quest.QuestGiverIndex;
import com.valdenia.rank.RankDisplay;
import com.valdenia.rank.TabInfo;
import com.valdenia.ryo.RyoFeatures;
import com.valdenia.stat.Leaderboard;
import com.valdenia.tebex.TebexQueue;
import com.valdenia.tutorial.Tutorial;
import com.valdenia.warp.FirstJoinSpawn;
import com.valdenia.warp.VillageRespawn;
import com.valdenia.warp.WarpGate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ValdeNiaSavedData extends SavedData {

    /**
     * Storage key under which the data is kept in the overworld's data storage; changing it makes
     * existing saves load as empty data.
     */
    private static final String NAME = "valdenia_data";

    /**
     * Keys are always lower-cased ids, both here and in load, so lookups by id ignore case and two
     * ids that differ only in case share one slot.
     */
    private final Map<String, SpawnerEntry> spawners = new LinkedHashMap<>();
    private final Map<ResourceLocation, List<LootEntry>> typeLoot = new LinkedHashMap<>();
    private final Map<ResourceLocation, JutsuConfig> typeJutsu = new LinkedHashMap<>();
    private final Map<String, HelperNote> notes = new LinkedHashMap<>();
    /** Distinct helper questions, keyed by normalized text. Capped by {@link #MAX_ASKS}. */
    private final Map<String, AskRecord> asks = new LinkedHashMap<>();
    /**
     * Once the log grows past this count, recordAsk evicts one entry, so it holds at most 500
     * entries after each call.
     */
    private static final int MAX_ASKS = 500;

    /**
     * Bumped whenever any configuration changes. Not persisted.
     */
    public static volatile long changeStamp = 0;

    /** Count + persist in one step, so no config mutator below can forget either. */
    private void configChanged() {
        // Readers can compare this value to one they stored earlier to see that some config
        // changed; it starts at 0 on each run because it is never saved.
        changeStamp++;
        m_77762_();
    }

    public static ValdeNiaSavedData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        // Callers must wait until the overworld is loaded, since all of the mod's data hangs off
        // that level's storage.
        if (overworld == null) {
            throw new IllegalStateException("Overworld not loaded");
        }
        DimensionDataStorage storage = overworld.m_8895_();
        // Returns the instance already held by the storage, or builds one with load when a saved
        // tag exists, or with the no-arg constructor otherwise.
        return storage.m_164861_(ValdeNiaSavedData::load, ValdeNiaSavedData::new, NAME);
    }

    // === Spawners ===

    public Map<String, SpawnerEntry> getSpawners() {
        // Live map, not a copy: edits made through it neither bump changeStamp nor mark the data
        // dirty.
        return spawners;
    }

    public SpawnerEntry getSpawner(String id) {
        // Lower-cases the id to match how keys are stored, so "Forest" and "forest" find the same
        // entry.
        return spawners.get(id.toLowerCase());
    }

    public void putSpawner(SpawnerEntry entry) {
        // An entry with an existing id replaces the old one in the same insertion position of the
        // linked map.
        spawners.put(entry.id.toLowerCase(), entry);
        configChanged();
    }

    public SpawnerEntry removeSpawner(String id) {
        // Only a real removal counts as a change; removing an unknown id leaves the stamp and
        // dirty flag alone.
        SpawnerEntry removed = spawners.remove(id.toLowerCase());
        if (removed != null) {
            configChanged();
        }
        return removed;
    }

    // === Per-type loot (key = entity type id, e.g. "minecraft:zombie") ===

    public List<LootEntry> getTypeLoot(ResourceLocation typeId) {
        List<LootEntry> list = typeLoot.get(typeId);
        // A missing type yields a fresh empty list, and adding to that list stores nothing here;
        // use setTypeLoot to save entries.
        return list == null ? new ArrayList<>() : list;
    }

    public boolean hasTypeLoot(ResourceLocation typeId) {
        List<LootEntry> list = typeLoot.get(typeId);
        return list != null && !list.isEmpty();
    }

    public void setTypeLoot(ResourceLocation typeId, List<LootEntry> entries) {
        // Keeps copies of the valid entries only, so later edits to the caller's objects do not
        // leak in; e.g. three entries with one invalid store two copies.
        List<LootEntry> valid = new ArrayList<>();
        for (LootEntry entry : entries) {
            if (entry.isValid()) {
                valid.add(entry.copy());
            }
        }
        // An empty result removes the type, so hasTypeLoot then reports false instead of finding
        // an empty list.
        if (valid.isEmpty()) {
            typeLoot.remove(typeId);
        } else {
            typeLoot.put(typeId, valid);
        }
        configChanged();
    }

    public Map<ResourceLocation, List<LootEntry>> getAllTypeLoot() {
        return typeLoot;
    }

    // === Per-type jutsu (key = entity type id) ===

    public JutsuConfig getJutsuType(ResourceLocation typeId) {
        return typeJutsu.get(typeId);
    }

    public void setJutsuType(ResourceLocation typeId, JutsuConfig cfg) {
        // Null or empty configs remove the type, so getJutsuType returns null for it, and a stored
        // config is a copy of the argument.
        if (cfg == null || cfg.isEmpty()) {
            typeJutsu.remove(typeId);
        } else {
            typeJutsu.put(typeId, cfg.copy());
        }
        configChanged();
    }

    public Map<ResourceLocation, JutsuConfig> getAllTypeJutsu() {
        return typeJutsu;
    }

    // === Helper notes ===

    public Map<String, HelperNote> getNotes() {
        return notes;
    }

    public void putNote(HelperNote note) {
        // Notes are keyed by lower-cased topic, so putting a topic again in any case replaces the
        // old note.
        notes.put(note.topic.toLowerCase(), note);
        configChanged();
    }

    public HelperNote removeNote(String topic) {
        HelperNote removed = notes.remove(topic.toLowerCase());
        if (removed != null) {
            configChanged();
        }
        return removed;
    }

    /** Best-scoring note for a question, or null if nothing reaches the score threshold. */
    public HelperNote bestNote(List<String> questionWords) {
        HelperNote best = null;
        // Starting at 0 means notes that score 0 or less are never picked, and an empty note map
        // returns null.
        int bestScore = 0;
        for (HelperNote n : notes.values()) {
            int s = n.score(questionWords);
            // Strictly greater keeps the first note in insertion order when two share the top
            // score.
            if (s > bestScore) {
                bestScore = s;
                best = n;
            }
        }
        // The winner must also reach 120; e.g. a best score of 119 returns null, while 120 returns
        // that note.
        return bestScore >= 120 ? best : null;
    }

    // === General toggles ===

    public void setDefaultWakeRange(double blocks) {
        // Writes the static default in Dormancy and marks the data dirty, which the save method
        // stores under DefaultWakeRange; changeStamp is not bumped.
        Dormancy.defaultWakeRange = blocks;
        m_77762_();
    }

    public void setDefaultDormant(boolean on) {
        Dormancy.defaultDormant = on;
        m_77762_();
    }

    // === Helper ask log ===

    public Map<String, AskRecord> getAsks() {
        return asks;
    }

    public void recordAsk(String question, String player, boolean answered) {
        // Questions are grouped by normalized text, so different spellings that normalize the same
        // share one record; text that normalizes to empty is dropped before anything is stored.
        String key = NameTable.normalize(question);
        if (key.isEmpty()) return;
        AskRecord rec = asks.computeIfAbsent(key, AskRecord::new);
        rec.record(player, answered);
        // Cap the log: over the limit, drop the single least-asked entry.
        if (asks.size() > MAX_ASKS) {
            evictRarestAsk();
        }
        // The ask log only marks the data dirty and does not bump changeStamp.
        m_77762_();
    }

    private void evictRarestAsk() {
        String worstKey = null;
        int worstCount = Integer.MAX_VALUE;
        for (Map.Entry<String, AskRecord> e : asks.entrySet()) {
            // Strictly less means that among entries tied at the lowest count, the earliest
            // inserted one is evicted.
            if (e.getValue().count < worstCount) {
                worstCount = e.getValue().count;
                worstKey = e.getKey();
            }
        }
        if (worstKey != null) asks.remove(worstKey);
    }

    public void clearAsks() {
        asks.clear();
        m_77762_();
    }

    // === Serialization ===

    public static ValdeNiaSavedData load(CompoundTag tag) {
        // Besides filling this instance's maps, loading overwrites static settings in many other
        // classes, so it replaces whatever those held before.
        ValdeNiaSavedData data = new ValdeNiaSavedData();

        ListTag spawnerList = tag.m_128437_("Spawners", 10);
        for (int i = 0; i < spawnerList.size(); i++) {
            SpawnerEntry entry = SpawnerEntry.load(spawnerList.m_128728_(i));
            // Entries with no id are skipped, and an id that repeats in another case overwrites
            // the earlier one after lower-casing.
            if (entry.id == null || entry.id.isEmpty()) {
                continue;
            }
            data.spawners.put(entry.id.toLowerCase(), entry);
        }

        CompoundTag typeLootTag = tag.m_128469_("TypeLoot");
        for (String key : typeLootTag.m_128431_()) {
            ListTag list = typeLootTag.m_128437_(key, 10);
            // Each key is the entity type id as text, turned back into a ResourceLocation to match
            // the keys written by the save method.
            data.typeLoot.put(new ResourceLocation(key), EntityLoot.loadList(list));
        }

        CompoundTag typeJutsuTag = tag.m_128469_("TypeJutsu");
        for (String key : typeJutsuTag.m_128431_()) {
            data.typeJutsu.put(new ResourceLocation(key), JutsuConfig.load(typeJutsuTag.m_128469_(key)));
        }

        ListTag noteList = tag.m_128437_("HelperNotes", 10);
        for (int i = 0; i < noteList.size(); i++) {
            HelperNote n = HelperNote.load(noteList.m_128728_(i));
            if (n.topic == null || n.topic.isEmpty()) continue;
            data.notes.put(n.topic.toLowerCase(), n);
        }

        // The pattern "absent or true" makes the flag default to on: a save without DefaultDormant
        // loads as true, and a saved false stays false.
        Dormancy.defaultDormant = !tag.m_128441_("DefaultDormant") || tag.m_128471_("DefaultDormant");
        // An absent key reads as 0, so older saves without this value load a wake range of zero.
        Dormancy.defaultWakeRange = tag.m_128459_("DefaultWakeRange");

        JutsuTuning.load(tag.m_128469_("JutsuTuning"));
        RankDisplay.tabSort = !tag.m_128441_("TabSort") || tag.m_128471_("TabSort");
        RankDisplay.tabInvert = tag.m_128471_("TabInvert");
        NinjaQuests.enabled = !tag.m_128441_("NinjaQuests") || tag.m_128471_("NinjaQuests");
        RyoFeatures.autoDeposit = !tag.m_128441_("RyoAuto") || tag.m_128471_("RyoAuto");
        RyoFeatures.tabDisplay = !tag.m_128441_("RyoTab") || tag.m_128471_("RyoTab");
        RyoFeatures.tabShort = !tag.m_128441_("RyoTabShort") || tag.m_128471_("RyoTabShort");
        RyoFeatures.bankInventory = !tag.m_128441_("RyoBankInv") || tag.m_128471_("RyoBankInv");
        // Only overwritten when present, so an absent key keeps whatever bankMaxUnit already held.
        if (tag.m_128441_("RyoBankUnit")) RyoFeatures.bankMaxUnit = tag.m_128451_("RyoBankUnit");
        BanishmentGuard.enabled = !tag.m_128441_("BanishGuard") || tag.m_128471_("BanishGuard");
        StarterRules.enabled = !tag.m_128441_("StarterRules") || tag.m_128471_("StarterRules");
        WarpGate.load(tag.m_128469_("WarpGate"));
        VillageRespawn.load(tag.m_128469_("VillageRespawn"));
        StatScaling.load(tag.m_128469_("StatScaling"));
        FirstJoinSpawn.load(tag.m_128469_("FirstJoin"));
        AutoLoot.load(tag.m_128469_("AutoLoot"));
        BeastSpawns.load(tag.m_128469_("BeastSpawns"));
        JutsuBans.load(tag.m_128469_("JutsuBans"));
        Unstick.load(tag.m_128469_("Unstick"));
        TabInfo.load(tag.m_128469_("TabInfo"));
        ClanWatch.load(tag.m_128469_("ClanWatch"));
        Leaderboard.load(tag.m_128469_("Leaderboard"));
        BossDamage.load(tag.m_128469_("BossDamage"));
        Announcer.load(tag.m_128469_("Announcer"));
        Tutorial.load(tag.m_128469_("Tutorial"));
        QuestGiverIndex.load(tag.m_128469_("QuestGivers"));
        TebexQueue.load(tag.m_128469_("TebexQueue"));
        ClearLag.enabled = !tag.m_128441_("ClearOn") || tag.m_128471_("ClearOn");
        // Defaults to 180 seconds when absent, and fire radius below defaults to 8 chunks in the
        // same way.
        ClearLag.intervalSeconds = tag.m_128441_("ClearEvery") ? tag.m_128451_("ClearEvery") : 180;
        ClearLag.clearItems = !tag.m_128441_("ClearItems") || tag.m_128471_("ClearItems");
        ClearLag.clearXp = !tag.m_128441_("ClearXp") || tag.m_128471_("ClearXp");
        ClearLag.clearProjectiles = !tag.m_128441_("ClearProj") || tag.m_128471_("ClearProj");
        // Mob culling is opt-in: default off; the saved value counts only from data version 2 on.
        int clearVer = tag.m_128451_("ClearVer");
        ClearLag.clearMobs = clearVer >= ClearLag.CONFIG_VERSION && tag.m_128471_("ClearMobs");
        ClearLag.clearFire = !tag.m_128441_("ClearFire") || tag.m_128471_("ClearFire");
        ClearLag.fireRadiusChunks = tag.m_128441_("ClearFireR") ? tag.m_128451_("ClearFireR") : 8;

        ListTag askList = tag.m_128437_("HelperAsks", 10);
        for (int i = 0; i < askList.size(); i++) {
            AskRecord r = AskRecord.load(askList.m_128728_(i));
            if (r.question == null || r.question.isEmpty()) continue;
            // Asks are keyed by the question text exactly as saved, with no second normalization.
            data.asks.put(r.question, r);
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Writes the same keys that load reads, so a key added here needs a matching read in load,
        // or it is lost on the next restart.
        ListTag spawnerList = new ListTag();
        for (SpawnerEntry entry : spawners.values()) {
            spawnerList.add(entry.save());
        }
        tag.m_128365_("Spawners", spawnerList);

        CompoundTag typeLootTag = new CompoundTag();
        for (Map.Entry<ResourceLocation, List<LootEntry>> entry : typeLoot.entrySet()) {
            typeLootTag.m_128365_(entry.getKey().toString(), EntityLoot.saveList(entry.getValue()));
        }
        tag.m_128365_("TypeLoot", typeLootTag);

        CompoundTag typeJutsuTag = new CompoundTag();
        for (Map.Entry<ResourceLocation, JutsuConfig> entry : typeJutsu.entrySet()) {
            typeJutsuTag.m_128365_(entry.getKey().toString(), entry.getValue().save());
        }
        tag.m_128365_("TypeJutsu", typeJutsuTag);

        ListTag noteList = new ListTag();
        for (HelperNote n : notes.values()) noteList.add(n.save());
        tag.m_128365_("HelperNotes", noteList);

        ListTag askList = new ListTag();
        for (AskRecord r : asks.values()) askList.add(r.save());
        tag.m_128365_("HelperAsks", askList);

        tag.m_128379_("DefaultDormant", Dormancy.defaultDormant);
        tag.m_128347_("DefaultWakeRange", Dormancy.defaultWakeRange);
        tag.m_128365_("JutsuTuning", JutsuTuning.save());
        tag.m_128379_("TabSort", RankDisplay.tabSort);
        tag.m_128379_("TabInvert", RankDisplay.tabInvert);
        tag.m_128379_("NinjaQuests", NinjaQuests.enabled);
        tag.m_128379_("RyoAuto", RyoFeatures.autoDeposit);
        tag.m_128379_("RyoTab", RyoFeatures.tabDisplay);
        tag.m_128379_("RyoTabShort", RyoFeatures.tabShort);
        tag.m_128379_("RyoBankInv", RyoFeatures.bankInventory);
        tag.m_128405_("RyoBankUnit", RyoFeatures.bankMaxUnit);
        tag.m_128379_("BanishGuard", BanishmentGuard.enabled);
        tag.m_128379_("StarterRules", StarterRules.enabled);
        tag.m_128365_("WarpGate", WarpGate.save());
        tag.m_128365_("VillageRespawn", VillageRespawn.save());
        tag.m_128365_("StatScaling", StatScaling.save());
        tag.m_128365_("FirstJoin", FirstJoinSpawn.save());
        tag.m_128365_("AutoLoot", AutoLoot.save());
        tag.m_128365_("BeastSpawns", BeastSpawns.save());
        tag.m_128365_("JutsuBans", JutsuBans.save());
        tag.m_128365_("Unstick", Unstick.save());
        tag.m_128365_("TabInfo", TabInfo.save());
        tag.m_128365_("ClanWatch", ClanWatch.save());
        tag.m_128365_("Leaderboard", Leaderboard.save());
        tag.m_128365_("BossDamage", BossDamage.save());
        tag.m_128365_("Announcer", Announcer.save());
        tag.m_128365_("Tutorial", Tutorial.save());
        tag.m_128365_("QuestGivers", QuestGiverIndex.save());
        tag.m_128365_("TebexQueue", TebexQueue.save());
        tag.m_128379_("ClearOn", ClearLag.enabled);
        tag.m_128405_("ClearEvery", ClearLag.intervalSeconds);
        tag.m_128379_("ClearItems", ClearLag.clearItems);
        tag.m_128379_("ClearXp", ClearLag.clearXp);
        tag.m_128379_("ClearProj", ClearLag.clearProjectiles);
        tag.m_128379_("ClearMobs", ClearLag.clearMobs);
        // Always writes the current version, so after one save the ClearMobs value written beside
        // it is honored on the next load.
        tag.m_128405_("ClearVer", ClearLag.CONFIG_VERSION);
        tag.m_128379_("ClearFire", ClearLag.clearFire);
        tag.m_128405_("ClearFireR", ClearLag.fireRadiusChunks);
        return tag;
    }
}
