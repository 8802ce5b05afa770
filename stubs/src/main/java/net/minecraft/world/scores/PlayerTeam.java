// Stand-in for Minecraft's PlayerTeam: a plain host class for running the mod here, not the real one.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam extends Team {
    private final String name;
    public final Set<String> players = new LinkedHashSet<>();
    public boolean allowFriendlyFire = true;
    public boolean seeFriendlyInvisibles = true;
    public CollisionRule collisionRule = CollisionRule.ALWAYS;
    public Visibility nameTagVisibility = Visibility.ALWAYS;

    public PlayerTeam(String name) { this.name = name; }

    @Override public String m_5758_() { return name; }

    /**
     * Only sets the field in this stub; Minecraft's setters also notify the scoreboard.
     */
    public void m_83355_(boolean allow) { allowFriendlyFire = allow; }

    public void m_83362_(boolean see) { seeFriendlyInvisibles = see; }

    public void m_83344_(CollisionRule rule) { collisionRule = rule; }

    public void m_83346_(Visibility visibility) { nameTagVisibility = visibility; }
}
