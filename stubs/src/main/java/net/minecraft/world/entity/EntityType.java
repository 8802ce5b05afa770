// Stand-in for Minecraft's EntityType: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Lang;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Registers a few vanilla types under minecraft ids with a size, base attributes and simple loot
 * lines, whereas the game builds types with EntityType.Builder, supplies attributes separately and
 * drops loot from loot tables.
 */
public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    final float width, height;
    private final Map<Attribute, Double> attributes = new LinkedHashMap<>();
    private final List<HostDrop> drops = new ArrayList<>();

    /** Host: a plain loot line, min..max of the item on death. */
    public record HostDrop(Item item, int min, int max) {}

    public static final EntityType<Player> PLAYER = EntityType.<Player>register("player", null, 0.6f, 1.8f)
            .attribute(Attributes.f_22276_, 20).attribute(Attributes.f_22281_, 1);
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, 0.6f, 1.95f)
            .attribute(Attributes.f_22276_, 20).attribute(Attributes.f_22281_, 3).drop(Items.ROTTEN_FLESH, 0, 2);
    public static final EntityType<Mob> SKELETON = register("skeleton", Mob::new, 0.6f, 1.99f)
            .attribute(Attributes.f_22276_, 20).attribute(Attributes.f_22281_, 2)
            .drop(Items.BONE, 0, 2).drop(Items.ARROW, 0, 2);
    public static final EntityType<TamableAnimal> WOLF = register("wolf", TamableAnimal::new, 0.6f, 0.85f)
            .attribute(Attributes.f_22276_, 8).attribute(Attributes.f_22281_, 2);
    public static final EntityType<AbstractVillager> VILLAGER = register("villager", AbstractVillager::new, 0.6f, 1.95f)
            .attribute(Attributes.f_22276_, 20);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new, 0.5f, 1.975f)
            .attribute(Attributes.f_22276_, 20);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25f, 0.25f);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, 0.5f, 0.5f);
    public static final EntityType<AbstractArrow> ARROW = register("arrow", AbstractArrow::new, 0.5f, 0.5f);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", FallingBlockEntity::new, 0.98f, 0.98f);
    public static final EntityType<Boat> BOAT = register("boat", Boat::new, 1.375f, 0.5625f);
    public static final EntityType<AbstractMinecart> MINECART = register("minecart", AbstractMinecart::new, 0.98f, 0.7f);

    /** Host: a type with its factory (null when it cannot be created from a level) and size. */
    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /** Host: registers a vanilla type as minecraft:id. Other mods register theirs into BuiltInRegistries.f_256780_. */
    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, float w, float h) {
        EntityType<T> type = new EntityType<>(factory, w, h);
        BuiltInRegistries.f_256780_.register(new ResourceLocation("minecraft", id), type);
        StringBuilder english = new StringBuilder();
        // English names are built from the id, so armor_stand becomes Armor Stand, stored only if
        // no entry exists; the game reads names from language files.
        for (String word : id.split("_")) english.append(english.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        Lang.table().putIfAbsent("entity.minecraft." + id, english.toString());
        return type;
    }

    /** Host: declares a default attribute value; living entities of this type start with it. */
    public EntityType<T> attribute(Attribute attribute, double base) {
        attributes.put(attribute, base);
        return this;
    }

    public Map<Attribute, Double> hostAttributes() { return attributes; }

    /** Host: adds a loot line dropped when a living entity of this type dies. */
    public EntityType<T> drop(Item item, int min, int max) {
        drops.add(new HostDrop(item, min, max));
        return this;
    }

    public List<HostDrop> hostDrops() { return drops; }

    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }

    public static ResourceLocation m_20613_(EntityType<?> type) { return BuiltInRegistries.f_256780_.m_7981_(type); }

    public String m_20675_() {
        ResourceLocation id = m_20613_(this);
        return id == null ? "entity.unregistered" : "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    public Component m_20676_() { return Component.m_237115_(m_20675_()); }

    public ResourceLocation m_20677_() {
        ResourceLocation id = m_20613_(this);
        return new ResourceLocation(id.m_135827_(), "entities/" + id.m_135815_());
    }

    @Override
    public String toString() {
        ResourceLocation id = m_20613_(this);
        return id == null ? "EntityType[?]" : id.toString();
    }
}
