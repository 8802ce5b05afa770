// Stand-in for the Ninshu Origins mod: its main class, registration, network channel, ticking and commands, not the real one.
package net.saberart.ninshuorigins;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.RegistryManager;
import net.saberart.ninshuorigins.client.gui.screens.ATMScreen;
import net.saberart.ninshuorigins.client.network.CSMenuButtonPacket;
import net.saberart.ninshuorigins.client.network.CSProficiencyChoicePacket;
import net.saberart.ninshuorigins.client.network.SCJutsuSyncPacket;
import net.saberart.ninshuorigins.client.network.SCOpenProficiencyPacket;
import net.saberart.ninshuorigins.common.NinshuEntities;
import net.saberart.ninshuorigins.common.block.ATMBlock;
import net.saberart.ninshuorigins.common.capability.Player_Capability.PlayerVariables;
import net.saberart.ninshuorigins.common.data.Clan;
import net.saberart.ninshuorigins.common.data.Natures;
import net.saberart.ninshuorigins.common.data.Village;
import net.saberart.ninshuorigins.common.data.Villages;
import net.saberart.ninshuorigins.common.data.tailedbeast.TailedBeastData;
import net.saberart.ninshuorigins.common.entity.NinjaEntity;
import net.saberart.ninshuorigins.common.item.NinshuItems;
import net.saberart.ninshuorigins.common.item.dna.eyes.EyeGrappleSystem;
import net.saberart.ninshuorigins.common.item.misc.ATMItem;
import net.saberart.ninshuorigins.common.jutsu.Jutsu;
import net.saberart.ninshuorigins.common.jutsu.NinshuJutsus;
import net.saberart.ninshuorigins.common.menu.ATMMenu;
import net.saberart.ninshuorigins.common.utils.CapabilityUtils;
import net.saberart.ninshuorigins.common.utils.EntityUtils;
import net.saberart.ninshuorigins.common.utils.QuestUtil;

public final class NinshuOrigins {
    public static final String MODID = "ninshuorigins";
    private static final String VERSION = "1";

    public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MODID, MODID), () -> VERSION, VERSION::equals, VERSION::equals);

    static {
        PACKET_HANDLER.registerMessage(0, SCJutsuSyncPacket.class, SCJutsuSyncPacket::encode, SCJutsuSyncPacket::decode, SCJutsuSyncPacket::handle);
        PACKET_HANDLER.registerMessage(1, SCOpenProficiencyPacket.class, SCOpenProficiencyPacket::encode, SCOpenProficiencyPacket::decode,
                SCOpenProficiencyPacket::handle);
        PACKET_HANDLER.registerMessage(2, CSProficiencyChoicePacket.class, CSProficiencyChoicePacket::encode, CSProficiencyChoicePacket::decode,
                CSProficiencyChoicePacket::handle);
        PACKET_HANDLER.registerMessage(3, CSMenuButtonPacket.class, CSMenuButtonPacket::encode, CSMenuButtonPacket::decode,
                CSMenuButtonPacket::handle);
    }

    private static int ticks;

    private NinshuOrigins() {}

    /** Called once by the host: registers items, the ATM, entity types, the jutsu registry, the ATM menu and screen, and the event hooks. */
    public static void bootstrap() {
        NinshuItems.register();
        ATMBlock atm = new ATMBlock();
        BuiltInRegistries.BLOCK.register(new ResourceLocation(MODID, "atm"), atm);
        BuiltInRegistries.ITEM.register(new ResourceLocation(MODID, "atm"), new ATMItem(atm, new Item.Properties()));
        NinshuEntities.register();
        NinshuJutsus.register();
        BuiltInRegistries.MENU.register(new ResourceLocation(MODID, "atm"), ATMMenu.TYPE);
        MenuScreens.m_96206_(ATMMenu.TYPE, ATMScreen::new);
        MinecraftForge.EVENT_BUS.register(NinshuOrigins.class);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            CompoundTag data = sp.getPersistentData();
            for (Jutsu j : NinshuJutsus.ALL) {
                int cd = data.m_128451_(j.cooldownTag);
                if (cd > 0) data.m_128405_(j.cooldownTag, cd - 1);
            }
            long until = data.m_128454_("NinshuAkadoParalyzedUntil");
            if (until > 0 && until <= sp.m_9236_().m_46467_()) {
                data.m_128473_("NinshuAkadoParalyzedUntil");
                PlayerVariables vars = CapabilityUtils.getPlayerVariables(sp);
                vars.setData("AkadoParalyzed", "java.lang.Boolean", false);
                vars.sync(sp);
            }
        }
        EyeGrappleSystem.tick(server);
        if (++ticks % 20 == 0) TailedBeastData.getData(server.m_129783_()).tick(server.m_129783_());
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_ || event.getEntity().m_20194_() == null) return;
        TailedBeastData.getData(event.getEntity().m_20194_().m_129783_()).onDeath(event.getEntity());
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer)) return;
        QuestUtil.onKill(killer, EntityType.m_20613_(event.getEntity().m_6095_()));
        if (event.getEntity() instanceof NinjaEntity ninja && ninja.village() > 0) Villages.onNinjaKilled(killer, ninja.village());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        PlayerVariables vars = CapabilityUtils.getPlayerVariables(event.getEntity());
        if (vars != null) vars.sync(event.getEntity());
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        d.register(Commands.m_82127_("jutsu")
                .then(Commands.m_82129_("jutsu", ResourceLocationArgument.m_106984_())
                        .suggests((c, b) -> SharedSuggestionProvider.m_82970_(
                                RegistryManager.ACTIVE.getRegistry(NinshuJutsus.REGISTRY).getKeys().stream().map(ResourceLocation::toString).toList(), b))
                        .executes(NinshuOrigins::castCommand)));
        d.register(Commands.m_82127_("clan").executes(NinshuOrigins::clanCommand));
        d.register(Commands.m_82127_("ninshuorigins").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("get").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("variable", StringArgumentType.word()).suggests(VARIABLES).executes(NinshuOrigins::getCommand))))
                .then(Commands.m_82127_("set").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("variable", StringArgumentType.word()).suggests(VARIABLES)
                                .then(Commands.m_82129_("value", StringArgumentType.greedyString()).executes(NinshuOrigins::setCommand)))))
                .then(Commands.m_82127_("paralyze").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1)).executes(NinshuOrigins::paralyzeCommand)))));
    }

    private static final SuggestionProvider<CommandSourceStack> VARIABLES = (c, b) -> SharedSuggestionProvider.m_82970_(
            Arrays.stream(PlayerVariables.class.getFields()).filter(f -> !Modifier.isStatic(f.getModifiers())
                    && f.getType() != CompoundTag.class).map(Field::getName).toList(), b);

    private static Field variable(CommandContext<CommandSourceStack> ctx) {
        try {
            Field f = PlayerVariables.class.getField(StringArgumentType.getString(ctx, "variable"));
            if (!Modifier.isStatic(f.getModifiers()) && f.getType() != CompoundTag.class) return f;
        } catch (NoSuchFieldException ignored) {}
        ctx.getSource().m_81352_(Component.m_237113_("Unknown player variable " + StringArgumentType.getString(ctx, "variable")));
        return null;
    }

    private static String typeName(Field f) {
        return f.getType() == int.class ? "java.lang.Integer" : f.getType() == boolean.class ? "java.lang.Boolean" : "java.lang.String";
    }

    private static int getCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        Field f = variable(ctx);
        if (f == null) return 0;
        Object v = CapabilityUtils.getPlayerVariables(player).getData(f.getName(), typeName(f));
        ctx.getSource().m_288197_(() -> Component.m_237113_(player.m_36316_().getName() + " " + f.getName() + " = " + v), false);
        return 1;
    }

    private static int setCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        Field f = variable(ctx);
        if (f == null) return 0;
        String raw = StringArgumentType.getString(ctx, "value");
        Object value;
        try {
            value = f.getType() == int.class ? (Object) Integer.parseInt(raw) : f.getType() == boolean.class ? (Object) Boolean.parseBoolean(raw) : raw;
        } catch (NumberFormatException e) {
            ctx.getSource().m_81352_(Component.m_237113_("Not a number: " + raw));
            return 0;
        }
        PlayerVariables vars = CapabilityUtils.getPlayerVariables(player);
        vars.setData(f.getName(), typeName(f), value);
        vars.sync(player);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Set " + f.getName() + " of " + player.m_36316_().getName() + " to " + value), true);
        return 1;
    }

    /** What an Akado's paralysis does to its victim. */
    private static int paralyzeCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        int seconds = IntegerArgumentType.getInteger(ctx, "seconds");
        player.getPersistentData().m_128356_("NinshuAkadoParalyzedUntil", player.m_9236_().m_46467_() + seconds * 20L);
        PlayerVariables vars = CapabilityUtils.getPlayerVariables(player);
        vars.setData("AkadoParalyzed", "java.lang.Boolean", true);
        vars.sync(player);
        player.m_213846_(Component.m_237113_("You are paralyzed!"));
        ctx.getSource().m_288197_(() -> Component.m_237113_("Paralyzed " + player.m_36316_().getName() + " for " + seconds + " s"), true);
        return 1;
    }

    /** The jutsu key binding's stand-in: the player casts a jutsu. */
    private static int castCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ResourceLocation id = ResourceLocationArgument.m_107011_(ctx, "jutsu");
        Object jutsu = RegistryManager.ACTIVE.getRegistry(NinshuJutsus.REGISTRY).getValue(id);
        if (!(jutsu instanceof Jutsu j)) {
            ctx.getSource().m_81352_(Component.m_237113_("Unknown jutsu " + id));
            return 0;
        }
        j.executeJutsu(player, player.m_9236_(), 1.0f);
        return 1;
    }

    private static int clanCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Player player = ctx.getSource().m_81375_();
        PlayerVariables vars = CapabilityUtils.getPlayerVariables(player);
        List<String> natures = new ArrayList<>();
        for (String id : EntityUtils.ids(vars.Nature_Proficiencies)) natures.add(pretty(Natures.Enum.byId(Integer.parseInt(id)).name()));
        Village village = Village.get(vars.Village);
        String text = "Clan: " + pretty(Clan.Enum.byId(vars.Clan).name()) + ", village: " + pretty(village == null ? "NONE" : village.name())
                + ", natures: " + (natures.isEmpty() ? "none" : String.join(", ", natures)) + ", Ryo: " + vars.Ryo;
        ctx.getSource().m_288197_(() -> Component.m_237113_(text), false);
        return 1;
    }

    private static String pretty(String enumName) {
        String s = enumName.toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
