// Stand-in for Minecraft's LivingEntity: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Keeps attributes, health and equipment in maps and runs a reduced hurt and death path that posts
 * Forge's attack, hurt, death and drops events.
 */
public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private LivingEntity lastHurtByMob;
    private Player lastHurtByPlayer;
    public float f_20883_; // yBodyRot
    public float f_20885_; // yHeadRot

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        if (type != null) type.hostAttributes().forEach((a, v) -> attributes.put(a, new AttributeInstance(a, v)));
        attributes.computeIfAbsent(Attributes.f_22276_, a -> new AttributeInstance(a, a.m_22082_()));
        health = m_21233_();
    }

    // --- attributes and health ---
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }
    public float m_21233_() { return (float) attributes.get(Attributes.f_22276_).m_22135_(); }
    public float m_21223_() { return health; }
    public void m_21153_(float value) { health = Math.max(0, Math.min(m_21233_(), value)); }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }

    // --- combat ---
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public void m_6703_(LivingEntity mob) { lastHurtByMob = mob; }
    /** Who gets the credit for killing this entity: the last player who hurt it, else the last mob. */
    public LivingEntity m_21232_() { return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob; }

    /** hurt: LivingAttackEvent (cancelable), LivingHurtEvent (amount), then health; at 0 the entity dies. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_20147_() && !source.m_19385_().equals("genericKill") || m_213877_() || dead || health <= 0) return false;
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living && attacker != this) {
            m_6703_(living);
            if (attacker instanceof Player p) lastHurtByPlayer = p;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        amount = hurt.getAmount();
        if (amount <= 0) return false;
        // Damage reaches health with no armor, resistance or hurt cooldown as in the game.
        m_21153_(health - amount);
        if (health <= 0) m_6667_(source);
        return true;
    }

    /** die: LivingDeathEvent (cancelable), then drops through LivingDropsEvent, then removal. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (dead || m_213877_()) return;
        dead = true;
        LivingEntity killer = m_21232_();
        if (killer != null) killer.hostAwardKill(this);
        List<ItemEntity> drops = new ArrayList<>();
        hostCollectDrops(drops);
        // Any player hit since creation or resurrection counts, where the game only counts a
        // recent player hit.
        boolean recentlyHit = lastHurtByPlayer != null;
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, recentlyHit))) {
            // Drops always spawn, without the game's mob-loot gamerule check.
            for (ItemEntity drop : drops) m_9236_().m_7967_(drop);
        }
        int xp = hostExperienceReward();
        // One orb carries the whole reward, where the game splits experience into several orbs.
        if (recentlyHit && xp > 0)
            m_9236_().m_7967_(new ExperienceOrb(m_9236_(), m_20185_(), m_20186_(), m_20189_(), xp));
        hostAfterDeath();
    }

    public boolean hostIsDead() { return dead; }
    /** Host: back to life with full health (respawn). */
    public void hostResurrect() {
        dead = false;
        lastHurtByMob = null;
        lastHurtByPlayer = null;
        health = m_21233_();
        hostRevive();
    }

    /** What the entity leaves behind: its type's loot lines and its non-empty equipment. */
    protected void hostCollectDrops(List<ItemEntity> drops) {
        for (EntityType.HostDrop d : m_6095_().hostDrops()) {
            int n = d.min() + m_217043_().m_188503_(d.max() - d.min() + 1);
            if (n > 0) drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 0.5, m_20189_(), new ItemStack(d.item(), n)));
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            if (stack.m_41619_()) continue;
            // Every non-empty equipped stack drops and its slot is emptied, with no per-slot drop
            // chance as in the game.
            drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 0.5, m_20189_(), stack.m_41777_()));
            m_8061_(slot, ItemStack.f_41583_);
        }
    }

    protected int hostExperienceReward() { return 0; }
    /** Called by m_6667_ after drops: non-players are removed as killed. */
    protected void hostAfterDeath() { m_142467_(RemovalReason.KILLED); }
    /** Called on the killer of a victim (stats for players). */
    protected void hostAwardKill(LivingEntity victim) { }

    // --- equipment ---
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    // --- saving ---
    @Override
    protected void m_7380_(CompoundTag tag) {
        // Attribute bases and equipment use this stub's own keys, not the game's Attributes list
        // or ArmorItems and HandItems lists.
        tag.m_128350_("Health", health);
        CompoundTag bases = new CompoundTag();
        attributes.forEach((a, inst) -> bases.m_128347_(a.toString(), inst.m_22115_()));
        tag.m_128365_("Attributes", bases);
        if (!equipment.isEmpty()) {
            CompoundTag eq = new CompoundTag();
            equipment.forEach((slot, stack) -> {
                if (!stack.m_41619_()) eq.m_128365_(slot.name(), stack.m_41739_(new CompoundTag()));
            });
            tag.m_128365_("Equipment", eq);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        CompoundTag bases = tag.m_128469_("Attributes");
        attributes.forEach((a, inst) -> { if (bases.m_128441_(a.toString())) inst.m_22100_(bases.m_128459_(a.toString())); });
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        CompoundTag eq = tag.m_128469_("Equipment");
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (eq.m_128441_(slot.name())) m_8061_(slot, ItemStack.m_41712_(eq.m_128469_(slot.name())));
    }
}
