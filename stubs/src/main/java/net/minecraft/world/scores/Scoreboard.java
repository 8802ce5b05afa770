// Stand-in for Minecraft's Scoreboard: a plain host class for running the mod here, not the real one.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Scoreboard {
    public final Map<String, Objective> objectives = new LinkedHashMap<>();
    public final Map<String, Map<Objective, Score>> scores = new LinkedHashMap<>();
    public final Objective[] displaySlots = new Objective[19];
    public final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    public final Map<String, PlayerTeam> teamOf = new LinkedHashMap<>();

    public Objective m_83477_(String name) { return objectives.get(name); }

    public Objective m_83436_(String name, ObjectiveCriteria criteria, Component displayName, ObjectiveCriteria.RenderType renderType) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        Objective o = new Objective(name, criteria, displayName, renderType);
        objectives.put(name, o);
        return o;
    }

    public void m_83502_(Objective objective) {
        objectives.remove(objective.name);
        for (int i = 0; i < displaySlots.length; i++) if (displaySlots[i] == objective) displaySlots[i] = null;
        for (Map<Objective, Score> m : scores.values()) m.remove(objective);
    }

    public Objective m_83416_(int slot) { return displaySlots[slot]; }

    public void m_7136_(int slot, Objective objective) { displaySlots[slot] = objective; }

    public Score m_83471_(String owner, Objective objective) {
        return scores.computeIfAbsent(owner, k -> new LinkedHashMap<>()).computeIfAbsent(objective, o -> new Score(owner, o));
    }

    public PlayerTeam m_83489_(String name) { return teams.get(name); }

    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam t = new PlayerTeam(name);
        teams.put(name, t);
        return t;
    }

    public Collection<PlayerTeam> m_83491_() { return teams.values(); }

    public PlayerTeam m_83500_(String entry) { return teamOf.get(entry); }

    public boolean m_6546_(String entry, PlayerTeam team) {
        PlayerTeam old = teamOf.get(entry);
        if (old != null) old.players.remove(entry);
        teamOf.put(entry, team);
        team.players.add(entry);
        return true;
    }

    public void m_83475_(PlayerTeam team) {
        teams.remove(team.m_5758_());
        for (String entry : team.players) teamOf.remove(entry);
        // Clearing the removed team's own entry set happens only in this stub; Minecraft drops the
        // entry-to-team links but leaves that set as it was.
        team.players.clear();
    }
}
