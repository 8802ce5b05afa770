// Stand-in for the FTB Ranks mod: a rank with its power and permission nodes, not the real one.
package dev.ftb.mods.ftbranks.api;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public class Rank {
    private final String id;
    private String name;
    private int power;
    private final Map<String, String> permissions = new LinkedHashMap<>();

    public Rank(String id, String name, int power) {
        this.id = id;
        this.name = name;
        this.power = power;
    }

    public String getId() { return id; }

    public int getPower() { return power; }

    /** The permission nodes this rank sets. */
    public Collection<String> getPermissions() { return permissions.keySet(); }

    /**
     * Gives the raw string or null in this stub, unlike FTB Ranks, whose Rank returns a
     * PermissionValue.
     */
    public String getPermission(String node) { return permissions.get(node); }

    public void setPermission(String node, String value) {
        if (value == null) permissions.remove(node);
        else permissions.put(node, value);
    }

    CompoundTag write() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("name", name);
        t.m_128405_("power", power);
        CompoundTag p = new CompoundTag();
        permissions.forEach(p::m_128359_);
        t.m_128365_("permissions", p);
        return t;
    }

    static Rank read(String id, CompoundTag t) {
        Rank r = new Rank(id, t.m_128461_("name"), t.m_128451_("power"));
        CompoundTag p = t.m_128469_("permissions");
        for (String k : p.m_128431_()) r.permissions.put(k, p.m_128461_(k));
        return r;
    }
}
