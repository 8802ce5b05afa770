// Stand-in for Minecraft's Player: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.player;

import java.util.List;

import com.mojang.authlib.GameProfile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    public final AbstractContainerMenu f_36095_; // inventoryMenu
    public AbstractContainerMenu f_36096_; // containerMenu
    private Component displayname;
    /** Host: 0 survival, 1 creative, 2 adventure, 3 spectator. */
    public int hostGameMode;
    /** While set, dropped items are collected here instead of entering the level (death drops). */
    protected List<ItemEntity> captureDrops;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        this.uuid = profile.getId();
        this.f_36095_ = new OwnMenu();
        this.f_36096_ = f_36095_;
    }

    /** The player's own inventory menu (open whenever no other menu is). */
    private static final class OwnMenu extends AbstractContainerMenu {
        OwnMenu() { super(null, 0); }
        @Override public boolean m_6875_(Player player) { return true; }
        @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
    }

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }
    @Override public Component m_7755_() { return Component.m_237113_(profile.getName()); }
    @Override public String m_6302_() { return profile.getName(); }
    public boolean m_7500_() { return hostGameMode == 1; }
    public boolean m_5833_() { return hostGameMode == 3; }

    /** Forge: rebuilds the display name through PlayerEvent.NameFormat. */
    public void refreshDisplayName() {
        PlayerEvent.NameFormat event = new PlayerEvent.NameFormat(this, m_7755_());
        MinecraftForge.EVENT_BUS.post(event);
        displayname = event.getDisplayname();
    }

    @Override
    public Component m_5446_() {
        if (displayname == null) refreshDisplayName();
        return displayname.m_6881_();
    }

    /** displayClientMessage: chat line or action bar; a ServerPlayer delivers it. */
    public void m_5661_(Component message, boolean actionBar) { }
    /** playNotifySound: a sound only this player hears; a ServerPlayer delivers it. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { }

    /** closeContainer: back to the player's own inventory menu. */
    public void m_6915_() { f_36096_ = f_36095_; }

    /** drop: throws the stack from eye height; with includeThrower the item remembers who threw it. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) { return m_7197_(stack, false, includeThrower); }

    /** drop: dropAround scatters it at the feet (death), else it leaves from eye height. */
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrower) {
        if (stack.m_41619_()) return null;
        double y = dropAround ? m_20186_() + 0.5 : m_20188_() - 0.3;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), y, m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrower) item.m_32052_(m_20148_());
        if (captureDrops != null) captureDrops.add(item);
        else m_9236_().m_7967_(item);
        return item;
    }


    // --- equipment lives in the inventory ---
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(armorIndex(slot));
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(armorIndex(slot), stack);
        }
    }

    private static int armorIndex(EquipmentSlot slot) {
        return switch (slot) { case FEET -> 0; case LEGS -> 1; case CHEST -> 2; default -> 3; };
    }

    /** Death drops: the whole inventory unless the keepInventory rule is on. */
    @Override
    protected void hostCollectDrops(List<ItemEntity> drops) {
        if (m_20194_() != null && m_20194_().m_129900_().m_46207_(GameRules.f_46133_)) return;
        captureDrops = drops;
        try {
            inventory.m_36071_();
        } finally {
            captureDrops = null;
        }
    }

    /** Host: damage of a plain hit: attack damage attribute plus the main-hand item's additive modifiers. */
    public float hostAttackDamage() {
        AttributeInstance base = m_21051_(Attributes.f_22281_);
        double dmg = base == null ? 1 : base.m_22135_();
        for (AttributeModifier m : m_21205_().m_41638_(EquipmentSlot.MAINHAND).getOrDefault(Attributes.f_22281_, List.of()))
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) dmg += m.m_22218_();
        return (float) dmg;
    }

    @Override protected int hostExperienceReward() { return 0; }
    /** Players stay in the level while dead, until they respawn. */
    @Override protected void hostAfterDeath() { }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("GameMode", hostGameMode);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        hostGameMode = tag.m_128451_("GameMode");
    }
}
