// Stand-in for Minecraft's Team: a plain host class for running the mod here, not the real one.
package net.minecraft.world.scores;

public abstract class Team {
    public abstract String m_5758_();

    public enum CollisionRule { ALWAYS, NEVER, PUSH_OTHER_TEAMS, PUSH_OWN_TEAM }

    public enum Visibility { ALWAYS, NEVER, HIDE_FOR_OTHER_TEAMS, HIDE_FOR_OWN_TEAM }
}
