// Stand-in for Forge's SubscribeEvent: a plain host class for running the mod here, not the real one.
package net.minecraftforge.eventbus.api;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface SubscribeEvent {
}
