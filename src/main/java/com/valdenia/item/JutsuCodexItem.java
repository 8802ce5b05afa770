package com.valdenia.item;

import com.valdenia.jutsu.JutsuBridge;
import com.valdenia.jutsu.JutsuConfig;
import com.valdenia.jutsu.JutsuStore;
import com.valdenia.loot.LootScope;
import com.valdenia.menu.JutsuCodexMenu;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * {@code Scope} in the item's NBT is which mob its loadout applies to — this one
 * or everything of the same type. Right-clicking a mob opens the codex GUI.
 * Requires op level 2 and the jutsu registry (NinshuOrigins) to be present.
 */
public class JutsuCodexItem extends Item {

    /**
     * The scope is stored as the LootScope ordinal, so reordering the enum's constants changes the
     * meaning of scopes already saved on items.
     */
    private static final String TAG_SCOPE = "Scope";

    public JutsuCodexItem(Properties properties) {
        super(properties);
    }

    public static LootScope getScope(ItemStack stack) {
        return LootScope.byOrdinal(stack.m_41784_().m_128451_(TAG_SCOPE));
    }

    public static void setScope(ItemStack stack, LootScope scope) {
        stack.m_41784_().m_128405_(TAG_SCOPE, scope.ordinal());
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Always CONSUME, on both sides and whatever the outcome.
        handleEntity(stack, player, target, hand);
        // CONSUME keeps the click from falling through to the mob's own interaction, even when the
        // checks below refuse.
        return InteractionResult.CONSUME;
    }

    /**
     * Server side only: checks the operator permission and the jutsu registry,
     * then opens the codex for the target with the item's scope.
     */
    public static void handleEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Client calls do nothing. Permission and registry messages are sent only from the server.
        if (player.m_9236_().f_46443_) return;
        if (!player.m_20310_(2)) {
            player.m_5661_(Component.m_237113_("[Boss Control] Operator permission required.")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        if (!JutsuBridge.available()) {
            player.m_5661_(Component.m_237113_(
                    "[Boss Control] Needs the NinshuOrigins mod (no jutsu registry found).")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        // The cast is done only after the client-side return above.
        open((ServerPlayer) player, target, getScope(stack));
    }

    /**
     * Opens the codex GUI for the target, loaded with the stored config for the
     * given scope or a fresh one if none is stored.
     */
    public static void open(ServerPlayer player, LivingEntity target, LootScope scope) {
        MinecraftServer server = player.m_20194_();
        ResourceLocation type = EntityType.m_20613_(target.m_6095_());

        // ENTITY_TYPE loads the config shared by the target's type. Every other scope loads the
        // config stored on this one mob.
        JutsuConfig current = scope == LootScope.ENTITY_TYPE
                ? JutsuStore.getType(server, type)
                : JutsuStore.getEntity(target);
        // Without a stored config the menu starts from a new, empty one. Nothing here saves it.
        final JutsuConfig cfg = current != null ? current : new JutsuConfig();

        MenuProvider provider = new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_("container.valdenia.jutsu_codex");
            }

            @Override
            public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                // The menu receives the target's numeric entity id, not the entity itself. The
                // same id, scope, type and config go into the open packet.
                return JutsuCodexMenu.forServer(id, inv, target.m_19879_(), scope, cfg);
            }
        };
        NetworkHooks.openScreen(player, provider,
                buf -> JutsuCodexMenu.writeOpen(buf, target.m_19879_(), scope, type, cfg));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("item.valdenia.jutsu_codex.desc1").m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237115_("item.valdenia.jutsu_codex.desc2").m_130940_(ChatFormatting.DARK_GRAY));
        LootScope sc = getScope(stack);
        tip.add(Component.m_237110_("item.valdenia.jutsu_codex.scope",
                Component.m_237113_(sc == LootScope.THIS_ENTITY ? "only this mob" : "all of this type")
                        .m_130940_(ChatFormatting.YELLOW)).m_130940_(ChatFormatting.GRAY));
        if (!JutsuBridge.available()) {
            tip.add(Component.m_237115_("item.valdenia.jutsu_codex.missing").m_130940_(ChatFormatting.RED));
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
