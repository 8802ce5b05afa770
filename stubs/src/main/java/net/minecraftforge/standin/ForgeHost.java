// Stand-in for Forge's mod loader: a plain host class for running the mod here, not the real one.
package net.minecraftforge.standin;

import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

/** What FML does at start-up, for the console: construct the mod, register its subscribers, run registration and client setup. */
public final class ForgeHost {
    private ForgeHost() {}

    public static IEventBus modBus() { return FMLJavaModLoadingContext.get().getModEventBus(); }

    /** The run directory (default "run"); FMLPaths.CONFIGDIR is runDir/config. */
    public static void setRunDir(Path runDir) { FMLPaths.setRunDir(runDir); }

    public static Object constructMod(Class<?> modClass) {
        if (!modClass.isAnnotationPresent(Mod.class)) throw new IllegalArgumentException(modClass + " is not a @Mod class");
        try {
            return modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause() != null ? e.getCause() : e);
        }
    }

    /**
     * Registers the static @SubscribeEvent methods of a @Mod.EventBusSubscriber class on its bus (MOD or FORGE),
     * if its Dist list holds this process's dist (CLIENT: client and server in one process). Returns whether it did.
     */
    public static boolean registerSubscriber(Class<?> cls) {
        Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
        if (sub == null || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) return false;
        (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus() : MinecraftForge.EVENT_BUS).register(cls);
        return true;
    }

    /** Fires a RegisterEvent on the MOD bus for each registry, so DeferredRegisters fill BuiltInRegistries. */
    public static void fireRegistration() {
        net.minecraftforge.registries.RegisterEvent.fireAll(modBus());
    }

    /** Fires FMLClientSetupEvent on the MOD bus (screens get registered in MenuScreens there). */
    public static void fireClientSetup() { modBus().post(new FMLClientSetupEvent()); }

    /**
     * The player whose client this process shows (Minecraft's local player and level): sendToServer messages come
     * from them, server-to-client messages reach the client when sent to them.
     */
    public static void setClientPlayer(ServerPlayer player) {
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91074_ = player;
        mc.f_91073_ = player == null ? null : player.m_9236_();
    }

    public static ServerPlayer clientPlayer() { return Minecraft.m_91087_().f_91074_ instanceof ServerPlayer sp ? sp : null; }
}
