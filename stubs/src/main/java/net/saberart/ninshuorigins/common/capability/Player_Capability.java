// Stand-in for the Ninshu Origins mod: its per-player variables capability, not the real one.
package net.saberart.ninshuorigins.common.capability;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public final class Player_Capability {
    private Player_Capability() {}

    /** Key of the variables inside the player's persistent data (saved with the player file). */
    public static final String TAG = "NinshuPlayerVariables";

    /** What the client was last sent by sync(), per player (client and server share the JVM here). */
    public static final Map<UUID, CompoundTag> CLIENT = new ConcurrentHashMap<>();

    /**
     * The variables of one player. Every public field is one variable, read and written by name through
     * getData/setData; each write goes straight into the player's persistent data.
     */
    public static class PlayerVariables {
        public String Nature_Proficiencies = "";
        public String KG = "";
        public String ClanDNA = "";
        public String ActiveQuests = "";
        public int Clan;
        public int BirthClan;
        public int Village;
        public int FormerVillage;
        public int Ryo;
        public int Proficiency_Mask;
        public boolean Proficiency_Chosen;
        public boolean Starter_Used;
        public int Ninjutsu, Genjutsu, Taijutsu, Kenjutsu, Shurikenjutsu, Summoning, Mitejutsu, Kinjutsu, Senjutsu,
                Medical, StaminaStat;
        public boolean TaijutsuActive;
        public boolean isBlocking;
        public boolean AkadoParalyzed;
        public boolean TaijutsuSpeedTrainingActive;
        public CompoundTag BanishedVillages = new CompoundTag();
        public CompoundTag VillageReputation = new CompoundTag();

        private final CompoundTag store;

        public PlayerVariables(CompoundTag store) {
            this.store = store;
            read(store);
        }

        /** The value of variable {@code key} when its type is {@code type} (a class name), else null. */
        public Object getData(String key, String type) {
            Field f = field(key);
            if (f == null) return null;
            try {
                Object v = f.get(this);
                return v != null && v.getClass().getName().equals(type) ? v : null;
            } catch (IllegalAccessException e) {
                return null;
            }
        }

        public void setData(String key, String type, Object value) {
            Field f = field(key);
            if (f == null) throw new IllegalArgumentException("No player variable " + key);
            try {
                f.set(this, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            write(store);
        }

        /** Back to a fresh player's values. */
        public void resetToDefaults() {
            read(new CompoundTag());
            write(store);
        }

        /** Send the variables to the player's client. */
        public void sync(Entity entity) {
            write(store);
            CompoundTag copy = new CompoundTag();
            write(copy);
            CLIENT.put(entity.m_20148_(), copy);
        }

        private static Field field(String key) {
            try {
                Field f = PlayerVariables.class.getField(key);
                return Modifier.isStatic(f.getModifiers()) ? null : f;
            } catch (NoSuchFieldException e) {
                return null;
            }
        }

        private void read(CompoundTag t) {
            for (Field f : PlayerVariables.class.getFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                String k = f.getName();
                Class<?> type = f.getType();
                try {
                    if (type == String.class) f.set(this, t.m_128461_(k));
                    else if (type == int.class) f.setInt(this, t.m_128451_(k));
                    else if (type == boolean.class) f.setBoolean(this, t.m_128471_(k));
                    else f.set(this, t.m_128469_(k).m_6426_());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        private void write(CompoundTag t) {
            for (Field f : PlayerVariables.class.getFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                String k = f.getName();
                try {
                    Object v = f.get(this);
                    if (v instanceof String s) t.m_128359_(k, s);
                    else if (v instanceof Integer i) t.m_128405_(k, i);
                    else if (v instanceof Boolean b) t.m_128379_(k, b);
                    else if (v instanceof CompoundTag c) t.m_128365_(k, c.m_6426_());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
